/*
 * Binds the dialog_push layout, whose root is a LinearLayout. inflate creates the tree and hands
 * its root to bind, which requires an approve button, an image button and two text views before it
 * builds the object. A missing one ends in a NullPointerException naming it. Of these, the message
 * text view is exposed as a field, alongside the root from getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milavia.funcalls.R;
import androidx.viewbinding.ViewBindings;

public final class DialogPushBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pushMessage;

  private DialogPushBinding(@NonNull LinearLayout rootView, @NonNull Button pushApprove,
      @NonNull ImageButton imageButton, @NonNull TextView pushMessage,
      @NonNull TextView pushTitle) {
    this.rootView = rootView;
    this.pushMessage = pushMessage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPushBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root itself, which addView then attaches when asked. A null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.dialog_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPushBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.bt_push_approve;
      Button pushApprove = ViewBindings.findChildViewById(rootView, id);
      if (pushApprove == null) {
        break missingId;
      }

      // Each assignment also casts the found view to the declared type, so an ID that exists on a
      // different widget class throws ClassCastException instead of breaking out.
      id = R.id.imageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.tv_push_message;
      TextView pushMessage = ViewBindings.findChildViewById(rootView, id);
      if (pushMessage == null) {
        break missingId;
      }

      id = R.id.tv_push_title;
      TextView pushTitle = ViewBindings.findChildViewById(rootView, id);
      if (pushTitle == null) {
        break missingId;
      }

      return new DialogPushBinding((LinearLayout) rootView, pushApprove, imageButton, pushMessage,
          pushTitle);
    }
    // For example, "com.milavia.funcalls:id/imageButton" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
