package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;

/**
 * Binding for dialog_play_sound. It exposes the button, progress bar and seek bar, each non-null
 * once built.
 */
public final class PlaySoundDialogBinding {

    private final RelativeLayout rootView;

    public final ImageButton ibPlaySound;

    public final ProgressBar pbPlaySound;

    public final SeekBar sbPlaySound;

    private PlaySoundDialogBinding(final RelativeLayout rootView, final ImageButton ibPlaySound,
            final ProgressBar pbPlaySound, final SeekBar sbPlaySound) {
        this.rootView = rootView;
        this.ibPlaySound = ibPlaySound;
        this.pbPlaySound = pbPlaySound;
        this.sbPlaySound = sbPlaySound;
    }

    /**
     * Returns the root view.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Bind an inflated view to this class.
     */
    public static PlaySoundDialogBinding bind(final View view) {
        int id;
        // id names the lookup in progress, so the exception reports the first missing view in this
        // order.
        missingId: {
            id = R.id.ib_play_sound;
            final ImageButton ibPlaySound = ViewBindings.findChildViewById(view, R.id.ib_play_sound);
            if (ibPlaySound == null) {
                break missingId;
            }
            id = R.id.pb_play_sound;
            final ProgressBar pbPlaySound = ViewBindings.findChildViewById(view, R.id.pb_play_sound);
            if (pbPlaySound == null) {
                break missingId;
            }
            id = R.id.sb_play_sound;
            final SeekBar sbPlaySound = ViewBindings.findChildViewById(view, R.id.sb_play_sound);
            if (sbPlaySound == null) {
                break missingId;
            }
            // The root must be a RelativeLayout, otherwise this cast throws ClassCastException
            // instead of the missing-view exception.
            return new PlaySoundDialogBinding((RelativeLayout) view, ibPlaySound, pbPlaySound, sbPlaySound);
        }
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static PlaySoundDialogBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static PlaySoundDialogBinding inflate(final LayoutInflater layoutInflater,
            final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is always false here, so bind gets the layout root and not the parent.
        // Attaching with a null parent fails at addView.
        final View root = layoutInflater.inflate(R.layout.dialog_play_sound, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
