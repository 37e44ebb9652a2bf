/*
 * Holds typed references to the views of the dialer layout, so callers read fields instead of
 * looking views up by id. inflate builds the layout without attaching it, adds it to a parent if
 * asked, and passes the root to bind. bind looks up every required child by id in a fixed order.
 * It then either builds the binding through the private constructor or throws, naming the first id
 * that was not found. All fields are final and set once, so a binding only reflects the hierarchy
 * it was built from and must be rebuilt if the layout is inflated again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;

/**
 * Binding for activity_dialer. Every public field is non-null once built. The pitch buttons keep
 * their rb_* ids, which ActivityDialer compares against.
 */
public final class ActivityDialerBinding {

    /**
     * Private and exposed only through getRoot; typed FrameLayout because bind casts the root view
     * to that class.
     */
    private final FrameLayout rootView;

    /**
     * Comes from bt_dialer_hangup, while hangupButton comes from ll_dialer_hangup; these are two
     * separate views.
     */
    public final Button endCallButton;

    public final TextView numberInput;

    public final GridView soundsList;

    /**
     * A Button bound from ib_dialer_keypad. keypadPanel is a LinearLayout from ll_dialer_keypad,
     * and keypadButton is a LinearLayout from ll_dialer_keypad_holder.
     */
    public final Button keypadToggle;

    public final Button speakerButton;

    public final ImageView avatar;

    public final LinearLayout controlsPanel;

    public final LinearLayout hangupButton;

    public final LinearLayout keypadPanel;

    public final LinearLayout keypadButton;

    public final LinearLayout muteButton;

    public final ProgressBar soundProgress;

    public final ImageButton rbHigh;

    public final ImageButton rbHighest;

    public final ImageButton rbLow;

    public final ImageButton rbLowest;

    public final ImageButton rbNormal;

    public final TextView callStatus;

    public final TextView contactName;

    public final TextView labelHigh;

    public final TextView labelHighest;

    public final TextView labelLow;

    public final TextView labelLowest;

    /**
     * Bound from tv_regular, not tv_normal, although every other label shares its id suffix with
     * an rb_* button.
     */
    public final TextView labelNormal;

    /**
     * Typed as plain View, so any view class carrying v_proximity_overlay passes bind without a
     * cast failure.
     */
    public final View proximityOverlay;

    /**
     * btKeyAsterisk is required by bind but not kept; ActivityDialer only compares its id.
     */
    private ActivityDialerBinding(final FrameLayout rootView, final Button endCallButton,
            final Button btKeyAsterisk, final TextView numberInput, final GridView soundsList,
            final Button keypadToggle, final Button speakerButton, final ImageView avatar,
            final LinearLayout controlsPanel, final LinearLayout hangupButton, final LinearLayout keypadPanel,
            final LinearLayout keypadButton, final LinearLayout muteButton, final ProgressBar soundProgress,
            final ImageButton rbHigh, final ImageButton rbHighest, final ImageButton rbLow,
            final ImageButton rbLowest, final ImageButton rbNormal, final TextView callStatus,
            final TextView contactName, final TextView labelHigh, final TextView labelHighest,
            final TextView labelLow, final TextView labelLowest, final TextView labelNormal,
            final View proximityOverlay) {
        // Arguments are stored as given with no null checks, because bind has already rejected
        // every null lookup before calling this constructor.
        this.rootView = rootView;
        this.endCallButton = endCallButton;
        this.numberInput = numberInput;
        this.soundsList = soundsList;
        this.keypadToggle = keypadToggle;
        this.speakerButton = speakerButton;
        this.avatar = avatar;
        this.controlsPanel = controlsPanel;
        this.hangupButton = hangupButton;
        this.keypadPanel = keypadPanel;
        this.keypadButton = keypadButton;
        this.muteButton = muteButton;
        this.soundProgress = soundProgress;
        this.rbHigh = rbHigh;
        this.rbHighest = rbHighest;
        this.rbLow = rbLow;
        this.rbLowest = rbLowest;
        this.rbNormal = rbNormal;
        this.callStatus = callStatus;
        this.contactName = contactName;
        this.labelHigh = labelHigh;
        this.labelHighest = labelHighest;
        this.labelLow = labelLow;
        this.labelLowest = labelLowest;
        this.labelNormal = labelNormal;
        this.proximityOverlay = proximityOverlay;
    }

    /**
     * Returns the root view.
     */
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Bind an inflated view to this class.
     */
    public static ActivityDialerBinding bind(final View view) {
        int id;
        // id names the lookup in progress, so the exception reports the first missing view in this
        // order.
        missingId: {
            id = R.id.bt_dialer_hangup;
            // findChildViewById's result is cast to the declared local type, so a view that has
            // the right id but another class fails here with ClassCastException, not with the
            // missing-view message.
            final Button endCallButton = ViewBindings.findChildViewById(view, R.id.bt_dialer_hangup);
            if (endCallButton == null) {
                break missingId;
            }
            id = R.id.bt_key_asterisk;
            final Button btKeyAsterisk = ViewBindings.findChildViewById(view, R.id.bt_key_asterisk);
            if (btKeyAsterisk == null) {
                break missingId;
            }
            id = R.id.et_dialer_number;
            final TextView numberInput = ViewBindings.findChildViewById(view, R.id.et_dialer_number);
            if (numberInput == null) {
                break missingId;
            }
            id = R.id.gv_dialer_sounds;
            final GridView soundsList = ViewBindings.findChildViewById(view, R.id.gv_dialer_sounds);
            if (soundsList == null) {
                break missingId;
            }
            id = R.id.ib_dialer_keypad;
            final Button keypadToggle = ViewBindings.findChildViewById(view, R.id.ib_dialer_keypad);
            if (keypadToggle == null) {
                break missingId;
            }
            id = R.id.ib_dialer_speaker;
            final Button speakerButton = ViewBindings.findChildViewById(view, R.id.ib_dialer_speaker);
            if (speakerButton == null) {
                break missingId;
            }
            id = R.id.iv_dialer_avatar;
            final ImageView avatar = ViewBindings.findChildViewById(view, R.id.iv_dialer_avatar);
            if (avatar == null) {
                break missingId;
            }
            id = R.id.ll_dialer_controls;
            final LinearLayout controlsPanel = ViewBindings.findChildViewById(view, R.id.ll_dialer_controls);
            if (controlsPanel == null) {
                break missingId;
            }
            id = R.id.ll_dialer_hangup;
            final LinearLayout hangupButton = ViewBindings.findChildViewById(view, R.id.ll_dialer_hangup);
            if (hangupButton == null) {
                break missingId;
            }
            id = R.id.ll_dialer_keypad;
            final LinearLayout keypadPanel = ViewBindings.findChildViewById(view, R.id.ll_dialer_keypad);
            if (keypadPanel == null) {
                break missingId;
            }
            id = R.id.ll_dialer_keypad_holder;
            final LinearLayout keypadButton = ViewBindings.findChildViewById(view, R.id.ll_dialer_keypad_holder);
            if (keypadButton == null) {
                break missingId;
            }
            id = R.id.ll_dialer_mute;
            final LinearLayout muteButton = ViewBindings.findChildViewById(view, R.id.ll_dialer_mute);
            if (muteButton == null) {
                break missingId;
            }
            id = R.id.pb_dialer_sound;
            final ProgressBar soundProgress = ViewBindings.findChildViewById(view, R.id.pb_dialer_sound);
            if (soundProgress == null) {
                break missingId;
            }
            // The rb_* lookups run high, highest, low, lowest, normal, which is alphabetical by id
            // rather than by pitch; this order decides which missing button is reported first.
            id = R.id.rb_high;
            final ImageButton rbHigh = ViewBindings.findChildViewById(view, R.id.rb_high);
            if (rbHigh == null) {
                break missingId;
            }
            id = R.id.rb_highest;
            final ImageButton rbHighest = ViewBindings.findChildViewById(view, R.id.rb_highest);
            if (rbHighest == null) {
                break missingId;
            }
            id = R.id.rb_low;
            final ImageButton rbLow = ViewBindings.findChildViewById(view, R.id.rb_low);
            if (rbLow == null) {
                break missingId;
            }
            id = R.id.rb_lowest;
            final ImageButton rbLowest = ViewBindings.findChildViewById(view, R.id.rb_lowest);
            if (rbLowest == null) {
                break missingId;
            }
            id = R.id.rb_normal;
            final ImageButton rbNormal = ViewBindings.findChildViewById(view, R.id.rb_normal);
            if (rbNormal == null) {
                break missingId;
            }
            id = R.id.tv_dialer_call_status;
            final TextView callStatus = ViewBindings.findChildViewById(view, R.id.tv_dialer_call_status);
            if (callStatus == null) {
                break missingId;
            }
            id = R.id.tv_dialer_contact_name;
            final TextView contactName = ViewBindings.findChildViewById(view, R.id.tv_dialer_contact_name);
            if (contactName == null) {
                break missingId;
            }
            // The tv_* labels follow the same alphabetical id order, so tv_regular comes after
            // tv_lowest.
            id = R.id.tv_high;
            final TextView labelHigh = ViewBindings.findChildViewById(view, R.id.tv_high);
            if (labelHigh == null) {
                break missingId;
            }
            id = R.id.tv_highest;
            final TextView labelHighest = ViewBindings.findChildViewById(view, R.id.tv_highest);
            if (labelHighest == null) {
                break missingId;
            }
            id = R.id.tv_low;
            final TextView labelLow = ViewBindings.findChildViewById(view, R.id.tv_low);
            if (labelLow == null) {
                break missingId;
            }
            id = R.id.tv_lowest;
            final TextView labelLowest = ViewBindings.findChildViewById(view, R.id.tv_lowest);
            if (labelLowest == null) {
                break missingId;
            }
            id = R.id.tv_regular;
            final TextView labelNormal = ViewBindings.findChildViewById(view, R.id.tv_regular);
            if (labelNormal == null) {
                break missingId;
            }
            id = R.id.v_proximity_overlay;
            final View proximityOverlay = ViewBindings.findChildViewById(view, R.id.v_proximity_overlay);
            if (proximityOverlay == null) {
                break missingId;
            }
            // The root must be a FrameLayout, otherwise this cast throws ClassCastException
            // instead of the missing-view exception.
            return new ActivityDialerBinding((FrameLayout) view, endCallButton, btKeyAsterisk, numberInput,
                    soundsList, keypadToggle, speakerButton, avatar, controlsPanel, hangupButton, keypadPanel,
                    keypadButton, muteButton, soundProgress, rbHigh, rbHighest, rbLow, rbLowest, rbNormal,
                    callStatus, contactName, labelHigh, labelHighest, labelLow, labelLowest, labelNormal,
                    proximityOverlay);
        }
        // Reached only through a break, because the return inside the block skips it.
        // getResourceName turns the numeric id into its package:type/entry form for the message,
        // and throws Resources.NotFoundException if the id has no resource.
        final String resourceName = view.getResources().getResourceName(id);
        // An unchecked exception, so neither bind nor inflate needs a throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static ActivityDialerBinding inflate(final LayoutInflater layoutInflater) {
        // Passing a null parent means the root's own layout_ attributes are not turned into layout
        // params at inflate time.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static ActivityDialerBinding inflate(final LayoutInflater layoutInflater,
            final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is always false here, so bind gets the layout root and not the parent.
        // Attaching with a null parent fails at addView.
        final View root = layoutInflater.inflate(R.layout.activity_dialer, parent, false);
        // The parent serves twice: during inflate it supplies the root's layout params, and here
        // it receives the root. bind therefore sees the same root whether or not it is attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the inflated layout root, so its FrameLayout cast depends on the root
        // element of activity_dialer.
        return bind(root);
    }
}
