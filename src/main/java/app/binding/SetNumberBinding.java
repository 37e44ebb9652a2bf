/*
 * Ties the activity_set_number layout to typed view references. inflate builds the tree without
 * attaching it, optionally adds it to a parent, then calls bind. bind checks for each required
 * descendant by id in order and throws on the first one that is absent. On success the private
 * constructor keeps the ConstraintLayout root and the six views exposed as public fields; button,
 * textView2 and textView3 must exist but are not stored.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;
import com.milavia.funcalls.views.PhoneNumberCountryView;

public final class SetNumberBinding {

    /**
     * This is the view handed to bind, cast to ConstraintLayout; getRoot returns this same object
     * on every call.
     */
    private final ConstraintLayout rootView;

    public final Button btRegisterCode;

    public final Button btRegisterNumber;

    public final EditText etChangeNumberCodeRegister;

    /**
     * The view with this id must be a PhoneNumberCountryView or a subclass; otherwise bind's typed
     * assignment throws ClassCastException.
     */
    public final PhoneNumberCountryView phoneNumberCountryView;

    public final SwitchCompat switchChangeNumber;

    public final TextView tvCurrentNumber;

    /**
     * Called only from bind, with every argument already null-checked. button, textView2 and
     * textView3 are not kept, yet bind still fails if any of them is missing from the layout.
     */
    private SetNumberBinding(final ConstraintLayout rootView, final Button btRegisterCode,
            final Button btRegisterNumber, final Button button, final EditText etChangeNumberCodeRegister,
            final PhoneNumberCountryView phoneNumberCountryView, final SwitchCompat switchChangeNumber,
            final TextView textView2, final TextView textView3, final TextView tvCurrentNumber) {
        this.rootView = rootView;
        this.btRegisterCode = btRegisterCode;
        this.btRegisterNumber = btRegisterNumber;
        this.etChangeNumberCodeRegister = etChangeNumberCodeRegister;
        this.phoneNumberCountryView = phoneNumberCountryView;
        this.switchChangeNumber = switchChangeNumber;
        this.tvCurrentNumber = tvCurrentNumber;
    }

    /**
     * Returns the root view.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Bind an inflated view to this class.
     */
    public static SetNumberBinding bind(final View view) {
        // id tracks the lookup in progress, so the exception after the labeled block names the
        // first missing view. For example, if textView2 is absent, id ends as R.id.textView2 and
        // tv_current_number is never looked up.
        int id;
        missingId: {
            id = R.id.bt_register_code;
            final Button btRegisterCode = ViewBindings.findChildViewById(view, R.id.bt_register_code);
            if (btRegisterCode == null) {
                break missingId;
            }
            id = R.id.bt_register_number;
            final Button btRegisterNumber = ViewBindings.findChildViewById(view, R.id.bt_register_number);
            if (btRegisterNumber == null) {
                break missingId;
            }
            id = R.id.button;
            final Button button = ViewBindings.findChildViewById(view, R.id.button);
            if (button == null) {
                break missingId;
            }
            id = R.id.et_change_number_code_register;
            final EditText etChangeNumberCodeRegister = ViewBindings.findChildViewById(view,
                    R.id.et_change_number_code_register);
            if (etChangeNumberCodeRegister == null) {
                break missingId;
            }
            id = R.id.phoneNumberCountryView;
            final PhoneNumberCountryView phoneNumberCountryView = ViewBindings.findChildViewById(view,
                    R.id.phoneNumberCountryView);
            if (phoneNumberCountryView == null) {
                break missingId;
            }
            id = R.id.switch_change_number;
            final SwitchCompat switchChangeNumber = ViewBindings.findChildViewById(view, R.id.switch_change_number);
            if (switchChangeNumber == null) {
                break missingId;
            }
            id = R.id.textView2;
            final TextView textView2 = ViewBindings.findChildViewById(view, R.id.textView2);
            if (textView2 == null) {
                break missingId;
            }
            id = R.id.textView3;
            final TextView textView3 = ViewBindings.findChildViewById(view, R.id.textView3);
            if (textView3 == null) {
                break missingId;
            }
            id = R.id.tv_current_number;
            final TextView tvCurrentNumber = ViewBindings.findChildViewById(view, R.id.tv_current_number);
            if (tvCurrentNumber == null) {
                break missingId;
            }
            // The root is cast, not looked up, because the lookups search only descendants. A root
            // that is not a ConstraintLayout throws ClassCastException here, after all child
            // checks have passed.
            return new SetNumberBinding((ConstraintLayout) view, btRegisterCode, btRegisterNumber, button,
                    etChangeNumberCodeRegister, phoneNumberCountryView, switchChangeNumber, textView2, textView3,
                    tvCurrentNumber);
        }
        // getResourceName yields a string of the form package:id/name, so the message carries the
        // missing view's id name.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static SetNumberBinding inflate(final LayoutInflater layoutInflater) {
        // Supplies no parent, so the root gets no parent layout params and is not attached.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static SetNumberBinding inflate(final LayoutInflater layoutInflater, final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root, which bind
        // needs. parent, if given, only supplies layout params.
        final View root = layoutInflater.inflate(R.layout.activity_set_number, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; with a null parent this
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
