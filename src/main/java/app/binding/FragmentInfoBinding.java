/*
 * Binds the fragment_info layout under a CardView root. inflate builds the tree and bind looks up
 * four children, keeping the headline and body text views as public fields. A child missing from
 * the tree stops bind with a NullPointerException naming the first absent ID in lookup order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.milavia.funcalls.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentInfoBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView headline;

  @NonNull
  public final TextView tvInfoBody;

  private FragmentInfoBinding(@NonNull CardView rootView, @NonNull LinearLayout llAds,
      @NonNull RelativeLayout rlTop, @NonNull TextView headline, @NonNull TextView tvInfoBody) {
    this.rootView = rootView;
    this.headline = headline;
    this.tvInfoBody = tvInfoBody;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the card itself. With attachToParent true it is added to parent, which must then be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Searched in the order ll_ads, rl_top, tv_headline, tv_info_body. For example, with rl_top
    // and tv_info_body both absent, the message names rl_top.
    missingId: {
      id = R.id.ll_ads;
      LinearLayout llAds = ViewBindings.findChildViewById(rootView, id);
      if (llAds == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tv_headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.tv_info_body;
      TextView tvInfoBody = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoBody == null) {
        break missingId;
      }

      // The cast needs a CardView root and throws ClassCastException otherwise.
      return new FragmentInfoBinding((CardView) rootView, llAds, rlTop, headline, tvInfoBody);
    }
    // For example, "com.milavia.funcalls:id/tv_info_body" when the body text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
