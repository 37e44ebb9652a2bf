/*
 * Gives typed access to the holder screen. bind checks that fl_event_container and title both
 * exist, keeps only title and throws naming the first missing id. inflate builds the layout
 * unattached, optionally adds it to a parent, then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;

/**
 * Binding for activity_holder_fragment. It exposes the title, which is non-null once built.
 */
public final class ActivityHolderBinding {

    private final LinearLayout rootView;

    public final TextView title;

    /**
     * flEventContainer is required by bind but not kept; the fragment transaction finds it by id.
     */
    private ActivityHolderBinding(final LinearLayout rootView, final FrameLayout flEventContainer,
            final TextView title) {
        // Only the root and title are stored; the container reference ends with this constructor
        // even though bind requires it.
        this.rootView = rootView;
        this.title = title;
    }

    /**
     * Returns the root view.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Bind an inflated view to this class.
     */
    public static ActivityHolderBinding bind(final View view) {
        int id;
        // id names the lookup in progress, so the exception reports the first missing view in this
        // order.
        missingId: {
            id = R.id.fl_event_container;
            // The container is checked first, so a layout missing both views reports
            // fl_event_container.
            final FrameLayout flEventContainer = ViewBindings.findChildViewById(view, R.id.fl_event_container);
            if (flEventContainer == null) {
                break missingId;
            }
            id = R.id.title;
            final TextView title = ViewBindings.findChildViewById(view, R.id.title);
            if (title == null) {
                break missingId;
            }
            // The root must be a LinearLayout, otherwise this cast throws ClassCastException
            // instead of the missing-view exception.
            return new ActivityHolderBinding((LinearLayout) view, flEventContainer, title);
        }
        // Example: with fl_event_container present and title absent, id holds R.id.title when the
        // block is left, so the message names title.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static ActivityHolderBinding inflate(final LayoutInflater layoutInflater) {
        // With a null parent, the root's layout_ attributes are not turned into layout params
        // during inflation.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static ActivityHolderBinding inflate(final LayoutInflater layoutInflater,
            final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is always false here, so bind gets the layout root and not the parent.
        // Attaching with a null parent fails at addView.
        final View root = layoutInflater.inflate(R.layout.activity_holder_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind gets the inflated root, so its LinearLayout cast depends on the root element of
        // activity_holder_fragment.
        return bind(root);
    }
}
