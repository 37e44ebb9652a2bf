/*
 * Binds the fragment_recordings layout under a CardView root. inflate builds the tree and hands
 * its root to bind, which demands nine children before constructing the object. These include a
 * floating action button, two image views, the recordings list, a LinearLayout, a RelativeLayout,
 * a SwipeRefreshLayout and a text view. The list, the two layouts and the refresh layout are kept
 * as public fields. Any absent child makes bind throw a NullPointerException naming the first one
 * found missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milavia.funcalls.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.viewbinding.ViewBindings;

public final class FragmentRecordingsBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ListView lvRecordings;

  /**
   * Typed LinearLayout, so the rl_no_records lookup casts to LinearLayout and throws
   * ClassCastException if that view is another layout class.
   */
  @NonNull
  public final LinearLayout rlNoRecords;

  @NonNull
  public final RelativeLayout rlRecordings;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentRecordingsBinding(@NonNull CardView rootView,
      @NonNull FloatingActionButton btKeyboard, @NonNull ImageView imageView6,
      @NonNull ImageView imageView7, @NonNull View line, @NonNull ListView lvRecordings,
      @NonNull LinearLayout rlNoRecords, @NonNull RelativeLayout rlRecordings,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.lvRecordings = lvRecordings;
    this.rlNoRecords = rlNoRecords;
    this.rlRecordings = rlRecordings;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the card itself. Attaching with attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_recordings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Nine checks run in this order. With both imageView7 and textView4 absent, id still holds
    // imageView7 when the block breaks, so that is the name reported.
    missingId: {
      id = R.id.bt_keyboard;
      FloatingActionButton btKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btKeyboard == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.line;
      // Declared as plain View, so any widget with the line ID passes, and only its absence fails.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.lv_recordings;
      ListView lvRecordings = ViewBindings.findChildViewById(rootView, id);
      if (lvRecordings == null) {
        break missingId;
      }

      id = R.id.rl_no_records;
      LinearLayout rlNoRecords = ViewBindings.findChildViewById(rootView, id);
      if (rlNoRecords == null) {
        break missingId;
      }

      id = R.id.rl_recordings;
      RelativeLayout rlRecordings = ViewBindings.findChildViewById(rootView, id);
      if (rlRecordings == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a CardView.
      return new FragmentRecordingsBinding((CardView) rootView, btKeyboard, imageView6, imageView7, line,
          lvRecordings, rlNoRecords, rlRecordings, swipeRefresh, textView4);
    }
    // For example, "com.milavia.funcalls:id/textView4" when that text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
