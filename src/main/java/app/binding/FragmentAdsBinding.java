/*
 * Binds the fragment_ads layout under a CardView root. Only the three-argument inflate exists, so
 * callers always choose a parent and whether to attach, and inflate then passes the new root to
 * bind. bind requires six children, from a help image button and the ads list to a disclaimer
 * text, and fails with a NullPointerException naming the first one missing. The help button and
 * the list are kept as public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.milavia.funcalls.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentAdsBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton ibOfferwallHelp;

  @NonNull
  public final ListView lvAds;

  private FragmentAdsBinding(@NonNull CardView rootView, @NonNull ImageButton ibOfferwallHelp,
      @NonNull LinearLayout llAds, @NonNull ListView lvAds, @NonNull RelativeLayout rlTop,
      @NonNull TextView headline, @NonNull TextView tvOfferwallDisclaimer) {
    this.rootView = rootView;
    this.ibOfferwallHelp = ibOfferwallHelp;
    this.lvAds = lvAds;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so this returns it rather than parent. attachToParent true
    // with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fragment_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.ib_offerwall_help;
      ImageButton ibOfferwallHelp = ViewBindings.findChildViewById(rootView, id);
      if (ibOfferwallHelp == null) {
        break missingId;
      }

      // A layout without ll_ads fails at this step, before lv_ads is even looked up, so the
      // message names ll_ads.
      id = R.id.ll_ads;
      LinearLayout llAds = ViewBindings.findChildViewById(rootView, id);
      if (llAds == null) {
        break missingId;
      }

      id = R.id.lv_ads;
      ListView lvAds = ViewBindings.findChildViewById(rootView, id);
      if (lvAds == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      // tv_headline is also required by the info binding, so both layouts need a view with this
      // ID.
      id = R.id.tv_headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.tv_offerwall_disclaimer;
      TextView tvOfferwallDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferwallDisclaimer == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a CardView, even after all six
      // lookups succeed.
      return new FragmentAdsBinding((CardView) rootView, ibOfferwallHelp, llAds, lvAds, rlTop, headline,
          tvOfferwallDisclaimer);
    }
    // For example, "com.milavia.funcalls:id/lv_ads" when the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
