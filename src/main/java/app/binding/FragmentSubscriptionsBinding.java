/*
 * Binds the fragment_subscriptions layout under a CardView root, using the same five child IDs as
 * the billing binding. inflate builds the tree and passes the root to bind, which checks
 * lv_billing, rl_top, swipe_refresh, tv_billing_help and tv_call_timer in that order. The list,
 * refresh layout and help text become public fields. The first missing ID ends bind with a
 * NullPointerException.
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

public final class FragmentSubscriptionsBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView lvBilling;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvBillingHelp;

  private FragmentSubscriptionsBinding(@NonNull CardView rootView, @NonNull RecyclerView lvBilling,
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
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the card rather than parent because attachToRoot is false. Attaching then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // For example, with only rl_top missing, lv_billing is found, id moves to rl_top, and the
    // lookup returns null, so the break carries rl_top.
    missingId: {
      id = R.id.lv_billing;
      // The lookup result is cast to RecyclerView on assignment, so a different widget under this
      // ID throws ClassCastException.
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

      id = R.id.tv_call_timer;
      TextView callTimer = ViewBindings.findChildViewById(rootView, id);
      if (callTimer == null) {
        break missingId;
      }

      // Needs a CardView root or the cast throws ClassCastException.
      return new FragmentSubscriptionsBinding((CardView) rootView, lvBilling, rlTop, swipeRefresh,
          tvBillingHelp, callTimer);
    }
    // For example, "com.milavia.funcalls:id/tv_call_timer" when the timer text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
