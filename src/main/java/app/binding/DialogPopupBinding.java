/*
 * Wraps the views of the dialog_popup layout in one object. inflate builds the view tree from that
 * layout and passes its root to bind. bind looks up five required children by ID and stores them
 * in public final fields next to the CardView root. bind can also take a tree inflated elsewhere,
 * and it fails with a NullPointerException naming the first child it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.milavia.funcalls.R;
import androidx.viewbinding.ViewBindings;

public final class DialogPopupBinding {
  /**
   * The top of the bound tree. bind casts its argument to CardView, so the layout must have a
   * CardView as its root element.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button popupApprove;

  @NonNull
  public final Button popupDecline;

  @NonNull
  public final ListView popupPermissions;

  @NonNull
  public final TextView popupMassage;

  @NonNull
  public final TextView popupTitle;

  private DialogPopupBinding(@NonNull CardView rootView, @NonNull Button popupApprove,
      @NonNull Button popupDecline, @NonNull ListView popupPermissions,
      @NonNull TextView popupMassage, @NonNull TextView popupTitle) {
    this.rootView = rootView;
    this.popupApprove = popupApprove;
    this.popupDecline = popupDecline;
    this.popupPermissions = popupPermissions;
    this.popupMassage = popupMassage;
    this.popupTitle = popupTitle;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root, not parent, while parent,
    // if given, still supplies the root's layout params. With attachToParent true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Each step writes its ID into id before searching, so a break leaves id at the first absent
    // view in this order; for example, with only the title missing, id ends as tv_popup_title.
    missingId: {
      id = R.id.bt_popup_approve;
      Button popupApprove = ViewBindings.findChildViewById(rootView, id);
      if (popupApprove == null) {
        break missingId;
      }

      id = R.id.bt_popup_decline;
      Button popupDecline = ViewBindings.findChildViewById(rootView, id);
      if (popupDecline == null) {
        break missingId;
      }

      id = R.id.lv_popup_permissions;
      ListView popupPermissions = ViewBindings.findChildViewById(rootView, id);
      if (popupPermissions == null) {
        break missingId;
      }

      id = R.id.tv_popup_massage;
      TextView popupMassage = ViewBindings.findChildViewById(rootView, id);
      if (popupMassage == null) {
        break missingId;
      }

      id = R.id.tv_popup_title;
      TextView popupTitle = ViewBindings.findChildViewById(rootView, id);
      if (popupTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast throws ClassCastException if the
      // root is not a CardView.
      return new DialogPopupBinding((CardView) rootView, popupApprove, popupDecline,
          popupPermissions, popupMassage, popupTitle);
    }
    // Gives the full resource name, e.g. "com.milavia.funcalls:id/bt_popup_approve" when the approve
    // button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
