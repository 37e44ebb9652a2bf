package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;

/**
 * Binding for dialog_like_popup. Only the root is reachable, yet all four child views must be
 * present for bind to succeed.
 */
public final class LikePopupBinding {

    private final CardView rootView;

    /**
     * The child views are taken only to force their lookup in bind and are discarded.
     */
    private LikePopupBinding(final CardView rootView, final ImageButton btPopupApprove,
            final ImageButton btPopupDecline, final TextView tvPopupMassage, final TextView tvPopupTitle) {
        this.rootView = rootView;
    }

    /**
     * Returns the root view.
     */
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Bind an inflated view to this class.
     */
    public static LikePopupBinding bind(final View view) {
        int id;
        // The search stops at the first missing view, and the exception names that view through
        // id.
        missingId: {
            id = R.id.bt_popup_approve;
            final ImageButton btPopupApprove = ViewBindings.findChildViewById(view, R.id.bt_popup_approve);
            if (btPopupApprove == null) {
                break missingId;
            }
            id = R.id.bt_popup_decline;
            final ImageButton btPopupDecline = ViewBindings.findChildViewById(view, R.id.bt_popup_decline);
            if (btPopupDecline == null) {
                break missingId;
            }
            id = R.id.tv_popup_massage;
            final TextView tvPopupMassage = ViewBindings.findChildViewById(view, R.id.tv_popup_massage);
            if (tvPopupMassage == null) {
                break missingId;
            }
            id = R.id.tv_popup_title;
            final TextView tvPopupTitle = ViewBindings.findChildViewById(view, R.id.tv_popup_title);
            if (tvPopupTitle == null) {
                break missingId;
            }
            // The root must be a CardView, otherwise this cast throws ClassCastException.
            return new LikePopupBinding((CardView) view, btPopupApprove, btPopupDecline, tvPopupMassage,
                    tvPopupTitle);
        }
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static LikePopupBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static LikePopupBinding inflate(final LayoutInflater layoutInflater, final ViewGroup parent,
            final boolean attachToParent) {
        // The root is inflated detached and is added to parent only when asked. A true flag with a
        // null parent throws NullPointerException.
        final View root = layoutInflater.inflate(R.layout.dialog_like_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
