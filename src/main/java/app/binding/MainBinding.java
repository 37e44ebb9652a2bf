/*
 * Ties the activity_main layout to typed view references. inflate builds the view tree from that
 * layout without attaching it, optionally adds it to a parent, and hands the root to bind. bind
 * looks up every required descendant by id in a fixed order and throws at the first one that is
 * absent. Otherwise it passes all of them to the private constructor, which keeps the root and the
 * views exposed as public fields. Instances come only from bind, so every stored reference is
 * non-null and lies inside the same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;
import com.milavia.funcalls.views.NotSwipeableViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * All references are final and fixed at construction, so there is no rebinding; a freshly inflated
 * layout needs a new instance from inflate or bind.
 */
public final class MainBinding {

    /**
     * This is the view passed to bind, cast to RelativeLayout; getRoot returns it, and bind also
     * passes the same object as the mainLayout argument.
     */
    private final RelativeLayout rootView;

    /**
     * Each public field below is assigned once in the constructor from a view that bind has
     * already null-checked, so callers can use them without null checks for as long as the binding
     * lives.
     */
    public final FloatingActionButton btCall;

    public final FloatingActionButton btKeyboard;

    public final EditText etCallNum;

    public final Button ibTestCall;

    public final TextView ivCountry;

    public final LinearLayout llMainCallHolder;

    public final ImageButton rbHigh;

    public final ImageButton rbHighest;

    public final ImageButton rbLow;

    public final ImageButton rbLowest;

    public final ImageButton rbNormal;

    public final Spinner spinnerSelectCountry;

    public final SwitchCompat swRecord;

    public final SwipeRefreshLayout swipeRefresh;

    public final TabLayout tlTabBottomHolder;

    public final TextView tvHigh;

    public final TextView tvHighest;

    public final TextView tvLow;

    public final TextView tvLowest;

    public final TextView tvPrefix;

    public final TextView tvRecordsLeft;

    public final TextView tvRegular;

    public final TextView tvTimeLeft;

    public final View vBackgroundTrans;

    /**
     * The view with id vp_suggestions_holder must be a NotSwipeableViewPager or a subclass; any
     * other type makes the typed assignment in bind fail with ClassCastException rather than the
     * missing-view exception.
     */
    public final NotSwipeableViewPager vpSuggestionsHolder;

    /**
     * Receives every view that bind found, including the key buttons, image views and container
     * layouts, but stores only the root and the public fields. The other arguments are not stored,
     * yet bind still requires each of them, so removing any of those views from the layout makes
     * bind throw.
     */
    private MainBinding(final RelativeLayout rootView, final FloatingActionButton btCall,
            final Button btKey0, final Button btKey1, final Button btKey2, final Button btKey3,
            final Button btKey4, final Button btKey5, final Button btKey6, final Button btKey7,
            final Button btKey8, final Button btKey9, final Button btKeyDel, final Button btKeyPlus,
            final FloatingActionButton btKeyboard, final EditText etCallNum, final Button ibTestCall,
            final ImageView imageView, final ImageView imageView2, final ImageView ivActionButton,
            final TextView ivCountry, final LinearLayout llKeyboardHolder, final RelativeLayout mainLayout,
            final RelativeLayout llMainBottomHolder, final LinearLayout llMainCallHolder,
            final LinearLayout llVoicesImages, final ImageButton rbHigh, final ImageButton rbHighest,
            final ImageButton rbLow, final ImageButton rbLowest, final ImageButton rbNormal,
            final RelativeLayout rlCall, final ConstraintLayout rlCountryHolder, final ConstraintLayout rlTop,
            final Spinner spinnerSelectCountry, final SwitchCompat swRecord,
            final SwipeRefreshLayout swipeRefresh, final TabLayout tlTabBottomHolder, final TextView tvHigh,
            final TextView tvHighest, final TextView tvLow, final TextView tvLowest, final TextView tvPrefix,
            final TextView tvRecordsLeft, final TextView tvRegular, final TextView tvTimeLeft,
            final View vBackgroundTrans, final NotSwipeableViewPager vpSuggestionsHolder) {
        // rootView and mainLayout arrive as the same object from bind, so only one reference is
        // kept.
        this.rootView = rootView;
        this.btCall = btCall;
        this.btKeyboard = btKeyboard;
        this.etCallNum = etCallNum;
        this.ibTestCall = ibTestCall;
        this.ivCountry = ivCountry;
        this.llMainCallHolder = llMainCallHolder;
        this.rbHigh = rbHigh;
        this.rbHighest = rbHighest;
        this.rbLow = rbLow;
        this.rbLowest = rbLowest;
        this.rbNormal = rbNormal;
        this.spinnerSelectCountry = spinnerSelectCountry;
        this.swRecord = swRecord;
        this.swipeRefresh = swipeRefresh;
        this.tlTabBottomHolder = tlTabBottomHolder;
        this.tvHigh = tvHigh;
        this.tvHighest = tvHighest;
        this.tvLow = tvLow;
        this.tvLowest = tvLowest;
        this.tvPrefix = tvPrefix;
        this.tvRecordsLeft = tvRecordsLeft;
        this.tvRegular = tvRegular;
        this.tvTimeLeft = tvTimeLeft;
        this.vBackgroundTrans = vBackgroundTrans;
        this.vpSuggestionsHolder = vpSuggestionsHolder;
    }

    /**
     * Returns the root view.
     */
    public RelativeLayout getRoot() {
        // Returns the same root on every call; for an instance from inflate, that root is attached
        // to nothing unless inflate was called with attachToParent true.
        return rootView;
    }

    /**
     * Bind an inflated view to this class.
     */
    public static MainBinding bind(final View view) {
        // id always holds the resource id of the lookup being tried, so a break out of the labeled
        // block leaves it naming the missing view. Each assignment must stay ahead of its lookup,
        // or the error would name the previous view.
        int id;
        // Breaking out of this block is the only way to reach the throw at the end; the success
        // path returns from inside it.
        missingId: {
            id = R.id.bt_call;
            // findChildViewById searches the root's descendants, not the root itself, and returns
            // null when nothing matches; the assignment to a typed local casts the result.
            final FloatingActionButton btCall = ViewBindings.findChildViewById(view, R.id.bt_call);
            if (btCall == null) {
                break missingId;
            }
            // The digit, delete and plus keys are each required even though the binding exposes no
            // field for them.
            id = R.id.bt_key_0;
            final Button btKey0 = ViewBindings.findChildViewById(view, R.id.bt_key_0);
            if (btKey0 == null) {
                break missingId;
            }
            id = R.id.bt_key_1;
            final Button btKey1 = ViewBindings.findChildViewById(view, R.id.bt_key_1);
            if (btKey1 == null) {
                break missingId;
            }
            id = R.id.bt_key_2;
            final Button btKey2 = ViewBindings.findChildViewById(view, R.id.bt_key_2);
            if (btKey2 == null) {
                break missingId;
            }
            id = R.id.bt_key_3;
            final Button btKey3 = ViewBindings.findChildViewById(view, R.id.bt_key_3);
            if (btKey3 == null) {
                break missingId;
            }
            id = R.id.bt_key_4;
            final Button btKey4 = ViewBindings.findChildViewById(view, R.id.bt_key_4);
            if (btKey4 == null) {
                break missingId;
            }
            id = R.id.bt_key_5;
            final Button btKey5 = ViewBindings.findChildViewById(view, R.id.bt_key_5);
            if (btKey5 == null) {
                break missingId;
            }
            id = R.id.bt_key_6;
            final Button btKey6 = ViewBindings.findChildViewById(view, R.id.bt_key_6);
            if (btKey6 == null) {
                break missingId;
            }
            id = R.id.bt_key_7;
            final Button btKey7 = ViewBindings.findChildViewById(view, R.id.bt_key_7);
            if (btKey7 == null) {
                break missingId;
            }
            id = R.id.bt_key_8;
            final Button btKey8 = ViewBindings.findChildViewById(view, R.id.bt_key_8);
            if (btKey8 == null) {
                break missingId;
            }
            id = R.id.bt_key_9;
            final Button btKey9 = ViewBindings.findChildViewById(view, R.id.bt_key_9);
            if (btKey9 == null) {
                break missingId;
            }
            id = R.id.bt_key_del;
            final Button btKeyDel = ViewBindings.findChildViewById(view, R.id.bt_key_del);
            if (btKeyDel == null) {
                break missingId;
            }
            id = R.id.bt_key_plus;
            final Button btKeyPlus = ViewBindings.findChildViewById(view, R.id.bt_key_plus);
            if (btKeyPlus == null) {
                break missingId;
            }
            id = R.id.bt_keyboard;
            final FloatingActionButton btKeyboard = ViewBindings.findChildViewById(view, R.id.bt_keyboard);
            if (btKeyboard == null) {
                break missingId;
            }
            id = R.id.et_call_num;
            final EditText etCallNum = ViewBindings.findChildViewById(view, R.id.et_call_num);
            if (etCallNum == null) {
                break missingId;
            }
            id = R.id.ib_test_call;
            final Button ibTestCall = ViewBindings.findChildViewById(view, R.id.ib_test_call);
            if (ibTestCall == null) {
                break missingId;
            }
            // These image views are required but not exposed; as with the key buttons, their
            // absence still aborts the bind.
            id = R.id.imageView;
            final ImageView imageView = ViewBindings.findChildViewById(view, R.id.imageView);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.imageView2;
            final ImageView imageView2 = ViewBindings.findChildViewById(view, R.id.imageView2);
            if (imageView2 == null) {
                break missingId;
            }
            id = R.id.iv_action_button;
            final ImageView ivActionButton = ViewBindings.findChildViewById(view, R.id.iv_action_button);
            if (ivActionButton == null) {
                break missingId;
            }
            id = R.id.iv_country;
            final TextView ivCountry = ViewBindings.findChildViewById(view, R.id.iv_country);
            if (ivCountry == null) {
                break missingId;
            }
            id = R.id.ll_keyboard_holder;
            final LinearLayout llKeyboardHolder = ViewBindings.findChildViewById(view, R.id.ll_keyboard_holder);
            if (llKeyboardHolder == null) {
                break missingId;
            }
            // The root is taken by a cast rather than a lookup because the lookup only checks
            // descendants. If the inflated root is not a RelativeLayout, this throws
            // ClassCastException instead of the missing-view exception. The cast does not change
            // id, so the next lookup still reports correctly.
            final RelativeLayout mainLayout = (RelativeLayout) view;
            id = R.id.ll_main_bottom_holder;
            final RelativeLayout llMainBottomHolder = ViewBindings.findChildViewById(view, R.id.ll_main_bottom_holder);
            if (llMainBottomHolder == null) {
                break missingId;
            }
            id = R.id.ll_main_call_holder;
            final LinearLayout llMainCallHolder = ViewBindings.findChildViewById(view, R.id.ll_main_call_holder);
            if (llMainCallHolder == null) {
                break missingId;
            }
            id = R.id.ll_voices_images;
            final LinearLayout llVoicesImages = ViewBindings.findChildViewById(view, R.id.ll_voices_images);
            if (llVoicesImages == null) {
                break missingId;
            }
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
            id = R.id.rl_call;
            final RelativeLayout rlCall = ViewBindings.findChildViewById(view, R.id.rl_call);
            if (rlCall == null) {
                break missingId;
            }
            id = R.id.rl_country_holder;
            final ConstraintLayout rlCountryHolder = ViewBindings.findChildViewById(view, R.id.rl_country_holder);
            if (rlCountryHolder == null) {
                break missingId;
            }
            id = R.id.rl_top;
            final ConstraintLayout rlTop = ViewBindings.findChildViewById(view, R.id.rl_top);
            if (rlTop == null) {
                break missingId;
            }
            id = R.id.spinner_select_country;
            final Spinner spinnerSelectCountry = ViewBindings.findChildViewById(view, R.id.spinner_select_country);
            if (spinnerSelectCountry == null) {
                break missingId;
            }
            id = R.id.sw_record;
            final SwitchCompat swRecord = ViewBindings.findChildViewById(view, R.id.sw_record);
            if (swRecord == null) {
                break missingId;
            }
            id = R.id.swipe_refresh;
            final SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, R.id.swipe_refresh);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.tl_tab_bottom_holder;
            final TabLayout tlTabBottomHolder = ViewBindings.findChildViewById(view, R.id.tl_tab_bottom_holder);
            if (tlTabBottomHolder == null) {
                break missingId;
            }
            id = R.id.tv_high;
            final TextView tvHigh = ViewBindings.findChildViewById(view, R.id.tv_high);
            if (tvHigh == null) {
                break missingId;
            }
            id = R.id.tv_highest;
            final TextView tvHighest = ViewBindings.findChildViewById(view, R.id.tv_highest);
            if (tvHighest == null) {
                break missingId;
            }
            id = R.id.tv_low;
            final TextView tvLow = ViewBindings.findChildViewById(view, R.id.tv_low);
            if (tvLow == null) {
                break missingId;
            }
            id = R.id.tv_lowest;
            final TextView tvLowest = ViewBindings.findChildViewById(view, R.id.tv_lowest);
            if (tvLowest == null) {
                break missingId;
            }
            id = R.id.tv_prefix;
            final TextView tvPrefix = ViewBindings.findChildViewById(view, R.id.tv_prefix);
            if (tvPrefix == null) {
                break missingId;
            }
            id = R.id.tv_records_left;
            final TextView tvRecordsLeft = ViewBindings.findChildViewById(view, R.id.tv_records_left);
            if (tvRecordsLeft == null) {
                break missingId;
            }
            id = R.id.tv_regular;
            final TextView tvRegular = ViewBindings.findChildViewById(view, R.id.tv_regular);
            if (tvRegular == null) {
                break missingId;
            }
            id = R.id.tv_time_left;
            final TextView tvTimeLeft = ViewBindings.findChildViewById(view, R.id.tv_time_left);
            if (tvTimeLeft == null) {
                break missingId;
            }
            id = R.id.v_background_trans;
            final View vBackgroundTrans = ViewBindings.findChildViewById(view, R.id.v_background_trans);
            if (vBackgroundTrans == null) {
                break missingId;
            }
            id = R.id.vp_suggestions_holder;
            // This is the last lookup; once it passes, every required view has been found and the
            // constructor call below cannot hit a null.
            final NotSwipeableViewPager vpSuggestionsHolder = ViewBindings.findChildViewById(view,
                    R.id.vp_suggestions_holder);
            if (vpSuggestionsHolder == null) {
                break missingId;
            }
            // This is reached only when all lookups succeed; mainLayout is passed twice, as the
            // root and as the mainLayout argument.
            return new MainBinding(mainLayout, btCall, btKey0, btKey1, btKey2, btKey3, btKey4, btKey5, btKey6,
                    btKey7, btKey8, btKey9, btKeyDel, btKeyPlus, btKeyboard, etCallNum, ibTestCall, imageView,
                    imageView2, ivActionButton, ivCountry, llKeyboardHolder, mainLayout, llMainBottomHolder,
                    llMainCallHolder, llVoicesImages, rbHigh, rbHighest, rbLow, rbLowest, rbNormal, rlCall,
                    rlCountryHolder, rlTop, spinnerSelectCountry, swRecord, swipeRefresh, tlTabBottomHolder, tvHigh,
                    tvHighest, tvLow, tvLowest, tvPrefix, tvRecordsLeft, tvRegular, tvTimeLeft, vBackgroundTrans,
                    vpSuggestionsHolder);
        }
        // Worked example: if rb_low is absent, the break at that check leaves id equal to
        // R.id.rb_low. getResourceName turns it into a name of the form package:id/rb_low, and the
        // message reads "Missing required view with ID: " followed by that name. Lookups after
        // rb_low are never attempted.
        final String resourceName = view.getResources().getResourceName(id);
        // A NullPointerException signals the missing view; if the id itself cannot be resolved,
        // getResourceName throws Resources.NotFoundException before this line.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static MainBinding inflate(final LayoutInflater layoutInflater) {
        // Passes no parent, so the root gets no layout params from a parent and nothing is
        // attached.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static MainBinding inflate(final LayoutInflater layoutInflater, final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot is always false here. A non-null parent only supplies layout params for the
        // root, and attaching is done separately below, so bind receives the layout's own root;
        // with true, inflate would return the parent instead.
        final View root = layoutInflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing view throws while the root may already sit
        // in parent.
        return bind(root);
    }
}
