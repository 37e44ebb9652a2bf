/*
 * Binds the fragment_time_suggestions layout: inflate builds the tree under a RelativeLayout root,
 * and bind requires exactly one child, a ViewPager, which it exposes as a public field. If that
 * child is absent, bind throws a NullPointerException naming its ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.milavia.funcalls.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentTimeSuggestionsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager vpSuggestionsHolder;

  private FragmentTimeSuggestionsBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager vpSuggestionsHolder) {
    this.rootView = rootView;
    this.vpSuggestionsHolder = vpSuggestionsHolder;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeSuggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the RelativeLayout itself. attachToParent true adds it to parent, which must then be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_time_suggestions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeSuggestionsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the missing child view.
    int id;
    missingId: {
      id = R.id.vp_suggestions_holder;
      // Assignment casts the found view to ViewPager, so a view of another type under this ID
      // throws ClassCastException.
      ViewPager vpSuggestionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (vpSuggestionsHolder == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new FragmentTimeSuggestionsBinding((RelativeLayout) rootView, vpSuggestionsHolder);
    }
    // For example, "com.milavia.funcalls:id/vp_suggestions_holder".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
