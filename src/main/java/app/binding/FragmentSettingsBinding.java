/*
 * Binds the fragment_settings layout, whose root is a LinearLayout, to eight public fields: five
 * buttons, a notification checkbox and two text views. inflate builds the tree and passes its root
 * to bind, which looks each child up by ID in that order and only then calls the constructor. The
 * first missing child ends bind with a NullPointerException that carries its resource name, so
 * partially bound objects never exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milavia.funcalls.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btChangeNumber;

  @NonNull
  public final Button btInstructionVideo;

  @NonNull
  public final Button btShare;

  @NonNull
  public final Button btSupport;

  @NonNull
  public final Button btTerms;

  @NonNull
  public final CheckBox cbNotification;

  @NonNull
  public final TextView tvEmailUserid;

  @NonNull
  public final TextView tvEmailVersion;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btChangeNumber,
      @NonNull Button btInstructionVideo, @NonNull Button btShare, @NonNull Button btSupport,
      @NonNull Button btTerms, @NonNull CheckBox cbNotification, @NonNull TextView tvEmailUserid,
      @NonNull TextView tvEmailVersion) {
    this.rootView = rootView;
    this.btChangeNumber = btChangeNumber;
    this.btInstructionVideo = btInstructionVideo;
    this.btShare = btShare;
    this.btSupport = btSupport;
    this.btTerms = btTerms;
    this.cbNotification = cbNotification;
    this.tvEmailUserid = tvEmailUserid;
    this.tvEmailVersion = tvEmailVersion;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the LinearLayout itself. parent still shapes its
    // layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Trace: if cb_notification and tv_email_version are both absent, the five button checks pass,
    // id is set to cb_notification, and that is the name reported.
    missingId: {
      id = R.id.bt_change_number;
      Button btChangeNumber = ViewBindings.findChildViewById(rootView, id);
      if (btChangeNumber == null) {
        break missingId;
      }

      id = R.id.bt_instruction_video;
      Button btInstructionVideo = ViewBindings.findChildViewById(rootView, id);
      if (btInstructionVideo == null) {
        break missingId;
      }

      id = R.id.bt_share;
      Button btShare = ViewBindings.findChildViewById(rootView, id);
      if (btShare == null) {
        break missingId;
      }

      id = R.id.bt_support;
      Button btSupport = ViewBindings.findChildViewById(rootView, id);
      if (btSupport == null) {
        break missingId;
      }

      id = R.id.bt_terms;
      Button btTerms = ViewBindings.findChildViewById(rootView, id);
      if (btTerms == null) {
        break missingId;
      }

      // The found view is cast to CheckBox on assignment, so a cb_notification of another type
      // throws ClassCastException instead of breaking out.
      id = R.id.cb_notification;
      CheckBox cbNotification = ViewBindings.findChildViewById(rootView, id);
      if (cbNotification == null) {
        break missingId;
      }

      id = R.id.tv_email_userid;
      TextView tvEmailUserid = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailUserid == null) {
        break missingId;
      }

      id = R.id.tv_email_version;
      TextView tvEmailVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailVersion == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new FragmentSettingsBinding((LinearLayout) rootView, btChangeNumber, btInstructionVideo,
          btShare, btSupport, btTerms, cbNotification, tvEmailUserid, tvEmailVersion);
    }
    // For example, "com.milavia.funcalls:id/cb_notification" when the checkbox is the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
