/*
 * Binds the fragment_billing layout under a CardView root, with a RecyclerView list, a
 * SwipeRefreshLayout and a help text among its required children. inflate creates the tree from
 * the layout and passes the root to bind. bind checks five IDs in order and stops with a
 * NullPointerException at the first that is absent. The list, refresh layout and help text are
 * exposed as public fields, and getRoot returns the card.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milavia.funcalls.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentBillingBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView lvBilling;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvBillingHelp;

  private FragmentBillingBinding(@NonNull CardView rootView, @NonNull RecyclerView lvBilling,
      @NonNull RelativeLayout rlTop, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvBillingHelp, @NonNull TextView callTimer) {
    this.rootView = rootView;
    this.lvBilling = lvBilling;
    this.swipeRefresh = swipeRefresh;
    this.tvBillingHelp = tvBillingHelp;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the call returns the card, not parent. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_billing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBillingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.lv_billing;
      // The generic lookup is cast to RecyclerView on assignment, so an lv_billing that is some
      // other widget throws ClassCastException rather than breaking out.
      RecyclerView lvBilling = ViewBindings.findChildViewById(rootView, id);
      if (lvBilling == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_billing_help;
      TextView tvBillingHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvBillingHelp == null) {
        break missingId;
      }

      // A layout lacking tv_call_timer still fails here, after the first four views were found,
      // with that ID in the message.
      id = R.id.tv_call_timer;
      TextView callTimer = ViewBindings.findChildViewById(rootView, id);
      if (callTimer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView.
      return new FragmentBillingBinding((CardView) rootView, lvBilling, rlTop, swipeRefresh,
          tvBillingHelp, callTimer);
    }
    // For example, "com.milavia.funcalls:id/swipe_refresh" when the refresh layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
