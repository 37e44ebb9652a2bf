/*
 * Binds the dialog_rate_call_popup layout under a CardView root. inflate builds the tree and
 * passes its root to bind, which requires a submit button, a checkbox, a text input, a rating bar
 * and a title text view. The first of these that is missing is named in a NullPointerException.
 * The submit button, comment input and rating bar become public fields, and getRoot returns the
 * card.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.milavia.funcalls.R;
import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;

public final class DialogRateCallPopupBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText commentInput;

  @NonNull
  public final RatingBar ratingBar;

  private DialogRateCallPopupBinding(@NonNull CardView rootView, @NonNull Button submitButton,
      @NonNull CheckBox doNotShowAgainCheckBox, @NonNull TextInputEditText commentInput,
      @NonNull RatingBar ratingBar, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.commentInput = commentInput;
    this.ratingBar = ratingBar;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateCallPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the card is neither attached nor given container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateCallPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the card itself, and parent only shapes its layout params.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rate_call_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateCallPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.bt_rate_submit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.cb_rate_not_show_again;
      CheckBox doNotShowAgainCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (doNotShowAgainCheckBox == null) {
        break missingId;
      }

      id = R.id.et_rate_text;
      TextInputEditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.rb_rate;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // Uses the same ID name as the title in the dialog_popup binding. The search covers only
      // views under rootView, so the two layouts do not clash.
      id = R.id.tv_popup_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All five lookups passed, so every constructor argument is non-null. The cast throws
      // ClassCastException for a non-CardView root.
      return new DialogRateCallPopupBinding((CardView) rootView, submitButton, doNotShowAgainCheckBox,
          commentInput, ratingBar, titleText);
    }
    // For example, "com.milavia.funcalls:id/rb_rate" when the rating bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
