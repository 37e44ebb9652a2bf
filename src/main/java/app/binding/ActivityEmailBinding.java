/*
 * Gives typed access to the email screen's views. inflate builds the layout unattached and adds it
 * to a parent if asked. bind resolves four required ids in order, then either builds the binding
 * or throws, naming the first missing id. Only the message input and the two texts become fields;
 * the root is reached through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;

/**
 * Binding for activity_email. It exposes the message input and the user id and version texts,
 * each non-null once built.
 */
public final class ActivityEmailBinding {

    private final LinearLayout rootView;

    /**
     * From et_email_message and typed EditText, so a view of another class with that id fails in
     * bind with ClassCastException.
     */
    public final EditText messageInput;

    public final TextView userIdText;

    public final TextView versionText;

    /**
     * btEmailSend is required by bind but not kept; its click goes to onEmail through the layout.
     */
    private ActivityEmailBinding(final LinearLayout rootView, final Button btEmailSend,
            final EditText messageInput, final TextView userIdText, final TextView versionText) {
        this.rootView = rootView;
        // Three of the four looked-up views are stored; the send button's reference ends with this
        // constructor.
        this.messageInput = messageInput;
        this.userIdText = userIdText;
        this.versionText = versionText;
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
    public static ActivityEmailBinding bind(final View view) {
        int id;
        // id names the lookup in progress, so the exception reports the first missing view in this
        // order.
        missingId: {
            id = R.id.bt_email_send;
            // The send button is checked first, so a layout missing every view reports
            // bt_email_send.
            final Button btEmailSend = ViewBindings.findChildViewById(view, R.id.bt_email_send);
            if (btEmailSend == null) {
                break missingId;
            }
            id = R.id.et_email_message;
            final EditText messageInput = ViewBindings.findChildViewById(view, R.id.et_email_message);
            if (messageInput == null) {
                break missingId;
            }
            id = R.id.tv_email_userid;
            final TextView userIdText = ViewBindings.findChildViewById(view, R.id.tv_email_userid);
            if (userIdText == null) {
                break missingId;
            }
            id = R.id.tv_email_version;
            final TextView versionText = ViewBindings.findChildViewById(view, R.id.tv_email_version);
            if (versionText == null) {
                break missingId;
            }
            // The root must be a LinearLayout, otherwise this cast throws ClassCastException
            // instead of the missing-view exception.
            return new ActivityEmailBinding((LinearLayout) view, btEmailSend, messageInput, userIdText,
                    versionText);
        }
        // Example: if only tv_email_version is absent, the three earlier lookups pass, id still
        // holds R.id.tv_email_version when the block is left, and the message names that id.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static ActivityEmailBinding inflate(final LayoutInflater layoutInflater) {
        // With no parent, the root is returned unattached and its layout_ attributes produce no
        // layout params.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static ActivityEmailBinding inflate(final LayoutInflater layoutInflater,
            final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is always false here, so bind gets the layout root and not the parent.
        // Attaching with a null parent fails at addView.
        final View root = layoutInflater.inflate(R.layout.activity_email, parent, false);
        // Attaches only when asked; with false, placing the returned root is left to the caller.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
