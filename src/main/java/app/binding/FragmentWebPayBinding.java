/*
 * Gives typed access to the web payment screen. bind resolves swipe_refresh, tv_suggestion_text
 * and web_view in that order, and either stores all three with the LinearLayout root or throws
 * naming the first missing id. inflate builds the layout unattached, adds it to a parent if asked,
 * then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;

/**
 * Binding for fragment_web_pay. It exposes the suggestion text, the refresh layout and the WebView
 * it wraps, each non-null once built.
 */
public final class FragmentWebPayBinding {

    private final LinearLayout rootView;

    /**
     * swipeRefresh and webView are found independently by id; bind does not check how the two
     * views are nested.
     */
    public final SwipeRefreshLayout swipeRefresh;

    public final TextView suggestionText;

    public final WebView webView;

    private FragmentWebPayBinding(final LinearLayout rootView, final SwipeRefreshLayout swipeRefresh,
            final TextView suggestionText, final WebView webView) {
        // No looked-up view is dropped: all three children become public fields.
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.suggestionText = suggestionText;
        this.webView = webView;
    }

    /**
     * Returns the root view.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Bind an inflated view to this class.
     */
    public static FragmentWebPayBinding bind(final View view) {
        int id;
        // id names the lookup in progress, so the exception reports the first missing view in this
        // order.
        missingId: {
            id = R.id.swipe_refresh;
            // The swipe_refresh and web_view ids also appear in FragmentWebViewBinding; the two
            // bindings differ only in the root class and in tv_suggestion_text.
            final SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, R.id.swipe_refresh);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.tv_suggestion_text;
            final TextView suggestionText = ViewBindings.findChildViewById(view, R.id.tv_suggestion_text);
            if (suggestionText == null) {
                break missingId;
            }
            id = R.id.web_view;
            final WebView webView = ViewBindings.findChildViewById(view, R.id.web_view);
            if (webView == null) {
                break missingId;
            }
            // The root must be a LinearLayout, otherwise this cast throws ClassCastException
            // instead of the missing-view exception.
            return new FragmentWebPayBinding((LinearLayout) view, swipeRefresh, suggestionText, webView);
        }
        // Example: if swipe_refresh exists but tv_suggestion_text does not, id holds
        // R.id.tv_suggestion_text and web_view is never looked up.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static FragmentWebPayBinding inflate(final LayoutInflater layoutInflater) {
        // A null parent leaves the root unattached and without layout params from a parent.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static FragmentWebPayBinding inflate(final LayoutInflater layoutInflater,
            final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is always false here, so bind gets the layout root and not the parent.
        // Attaching with a null parent fails at addView.
        final View root = layoutInflater.inflate(R.layout.fragment_web_pay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind gets the inflated root, so its LinearLayout cast depends on the root element of
        // fragment_web_pay.
        return bind(root);
    }
}
