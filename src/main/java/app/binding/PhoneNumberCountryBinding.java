/*
 * Holds typed references to the five child views of the phone-number-and-country layout, and
 * builds them either from a view that is already inflated or by inflating the layout. inflate
 * always inflates unattached, adds the root to the parent itself when asked, and then hands the
 * root to bind. bind looks up each child by ID in a fixed order and either returns a complete
 * binding or throws, naming the first ID it could not find. All fields are final and set only in
 * the private constructor, so a binding never changes its views once built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;

/**
 * Binding for view_phone_number_country, the content of PhoneNumberCountryView. Every public field
 * is non-null once built.
 */
public final class PhoneNumberCountryBinding {

    /**
     * Kept private so callers reach the root only through getRoot; it is the same view that was
     * passed to bind, cast to LinearLayout.
     */
    private final LinearLayout rootView;

    public final EditText phoneNumberInput;

    public final ImageButton flagButton;

    public final Spinner countrySpinner;

    public final TextView dialCodeText;

    public final TextView flagEmojiText;

    private PhoneNumberCountryBinding(final LinearLayout rootView, final EditText phoneNumberInput,
            final ImageButton flagButton, final Spinner countrySpinner, final TextView dialCodeText,
            final TextView flagEmojiText) {
        this.rootView = rootView;
        this.phoneNumberInput = phoneNumberInput;
        this.flagButton = flagButton;
        this.countrySpinner = countrySpinner;
        this.dialCodeText = dialCodeText;
        this.flagEmojiText = flagEmojiText;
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
    public static PhoneNumberCountryBinding bind(final View view) {
        int id;
        // id names the lookup in progress, so the exception reports the first missing view in this
        // order.
        missingId: {
            id = R.id.et_phone_number;
            // findChildViewById searches the descendants of view, so a missing child comes back as
            // null here rather than as an exception.
            final EditText phoneNumberInput = ViewBindings.findChildViewById(view, R.id.et_phone_number);
            if (phoneNumberInput == null) {
                break missingId;
            }
            id = R.id.ib_country_action;
            final ImageButton flagButton = ViewBindings.findChildViewById(view, R.id.ib_country_action);
            if (flagButton == null) {
                break missingId;
            }
            id = R.id.spinner_country;
            final Spinner countrySpinner = ViewBindings.findChildViewById(view, R.id.spinner_country);
            if (countrySpinner == null) {
                break missingId;
            }
            id = R.id.tv_country_dial_code;
            final TextView dialCodeText = ViewBindings.findChildViewById(view, R.id.tv_country_dial_code);
            if (dialCodeText == null) {
                break missingId;
            }
            id = R.id.tv_country_flag;
            final TextView flagEmojiText = ViewBindings.findChildViewById(view, R.id.tv_country_flag);
            if (flagEmojiText == null) {
                break missingId;
            }
            // The root must be a LinearLayout, otherwise this cast throws ClassCastException
            // instead of the missing-view exception.
            return new PhoneNumberCountryBinding((LinearLayout) view, phoneNumberInput, flagButton,
                    countrySpinner, dialCodeText, flagEmojiText);
        }
        // Reached only through a break, so id holds the ID of the lookup that failed. For example,
        // if the spinner is absent, id is R.id.spinner_country and the two views found before it
        // are discarded.
        final String resourceName = view.getResources().getResourceName(id);
        // getResourceName returns the full package:type/entry name, so the message identifies the
        // missing view unambiguously.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static PhoneNumberCountryBinding inflate(final LayoutInflater layoutInflater) {
        // With no parent, the inflater cannot resolve the root's layout params against a parent,
        // and nothing is attached.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static PhoneNumberCountryBinding inflate(final LayoutInflater layoutInflater,
            final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is always false here, so bind gets the layout root and not the parent;
        // PhoneNumberCountryView passes itself with true, so the root is added to it here.
        final View root = layoutInflater.inflate(R.layout.view_phone_number_country, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // In both cases bind receives the layout's own top view, which is what its LinearLayout
        // cast expects.
        return bind(root);
    }
}
