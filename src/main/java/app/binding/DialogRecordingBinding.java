/*
 * Binds the dialog_recording layout, a LinearLayout holding five buttons for call, delete,
 * download, play and share. inflate creates the tree and hands its root to bind, which finds each
 * button by ID in that order. bind then passes all five to the constructor, which stores them in
 * public fields. If any is absent, bind stops at the first gap and throws a NullPointerException
 * carrying that view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milavia.funcalls.R;
import androidx.viewbinding.ViewBindings;

public final class DialogRecordingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogRecordingCall;

  @NonNull
  public final Button dialogRecordingDelete;

  @NonNull
  public final Button dialogRecordingDownload;

  @NonNull
  public final Button dialogRecordingPlay;

  @NonNull
  public final Button dialogRecordingShare;

  private DialogRecordingBinding(@NonNull LinearLayout rootView, @NonNull Button dialogRecordingCall,
      @NonNull Button dialogRecordingDelete, @NonNull Button dialogRecordingDownload,
      @NonNull Button dialogRecordingPlay, @NonNull Button dialogRecordingShare) {
    // Fields are final and set once here, so a binding always refers to the views of the tree it
    // was bound to.
    this.rootView = rootView;
    this.dialogRecordingCall = dialogRecordingCall;
    this.dialogRecordingDelete = dialogRecordingDelete;
    this.dialogRecordingDownload = dialogRecordingDownload;
    this.dialogRecordingPlay = dialogRecordingPlay;
    this.dialogRecordingShare = dialogRecordingShare;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root. addView attaches it only when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Lookup order decides the error. With delete and share both absent, id holds
    // dialog_recording_delete when the block breaks, so the message names delete, not share.
    missingId: {
      id = R.id.dialog_recording_call;
      Button dialogRecordingCall = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecordingCall == null) {
        break missingId;
      }

      id = R.id.dialog_recording_delete;
      Button dialogRecordingDelete = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecordingDelete == null) {
        break missingId;
      }

      id = R.id.dialog_recording_download;
      Button dialogRecordingDownload = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecordingDownload == null) {
        break missingId;
      }

      id = R.id.dialog_recording_play;
      Button dialogRecordingPlay = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecordingPlay == null) {
        break missingId;
      }

      id = R.id.dialog_recording_share;
      Button dialogRecordingShare = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecordingShare == null) {
        break missingId;
      }

      // Every button has been found by this point. The root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new DialogRecordingBinding((LinearLayout) rootView, dialogRecordingCall,
          dialogRecordingDelete, dialogRecordingDownload, dialogRecordingPlay, dialogRecordingShare);
    }
    // For example, "com.milavia.funcalls:id/dialog_recording_share" when only the share button is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
