package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;

/**
 * Binding for activity_privacy_policy. It exposes only the root, but bind still requires all six
 * child views to be present.
 */
public final class PrivacyPolicyBinding {

    private final LinearLayout rootView;

    /**
     * The child views are accepted only so that bind must find each of them. None of them is kept.
     */
    private PrivacyPolicyBinding(final LinearLayout rootView, final Button button3, final Button button4,
            final CheckBox checkBox2, final RelativeLayout rlTop, final TextView textView,
            final TextView tvCallTimer) {
        this.rootView = rootView;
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
    public static PrivacyPolicyBinding bind(final View view) {
        int id;
        // The first missing view in lookup order stops the search, and id names it in the
        // exception below.
        missingId: {
            id = R.id.button3;
            final Button button3 = ViewBindings.findChildViewById(view, R.id.button3);
            if (button3 == null) {
                break missingId;
            }
            id = R.id.button4;
            final Button button4 = ViewBindings.findChildViewById(view, R.id.button4);
            if (button4 == null) {
                break missingId;
            }
            id = R.id.checkBox2;
            final CheckBox checkBox2 = ViewBindings.findChildViewById(view, R.id.checkBox2);
            if (checkBox2 == null) {
                break missingId;
            }
            id = R.id.rl_top;
            final RelativeLayout rlTop = ViewBindings.findChildViewById(view, R.id.rl_top);
            if (rlTop == null) {
                break missingId;
            }
            id = R.id.textView;
            final TextView textView = ViewBindings.findChildViewById(view, R.id.textView);
            if (textView == null) {
                break missingId;
            }
            id = R.id.tv_call_timer;
            final TextView tvCallTimer = ViewBindings.findChildViewById(view, R.id.tv_call_timer);
            if (tvCallTimer == null) {
                break missingId;
            }
            // The root must be a LinearLayout, otherwise this cast throws ClassCastException and
            // not the missing-view exception.
            return new PrivacyPolicyBinding((LinearLayout) view, button3, button4, checkBox2, rlTop, textView,
                    tvCallTimer);
        }
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static PrivacyPolicyBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static PrivacyPolicyBinding inflate(final LayoutInflater layoutInflater, final ViewGroup parent,
            final boolean attachToParent) {
        // attachToParent is always false, so the returned view is the layout root, which bind
        // requires. A true flag with a null parent fails at addView.
        final View root = layoutInflater.inflate(R.layout.activity_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
