/*
 * Gives typed access to the web view screen. bind resolves swipe_refresh and web_view and either
 * stores both with the FrameLayout root or throws naming the first missing id. inflate builds the
 * layout unattached, optionally adds it to a parent, then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.milavia.funcalls.R;

/**
 * Binding for fragment_web_view. It exposes the refresh layout and the WebView it wraps, each
 * non-null once built.
 */
public final class FragmentWebViewBinding {

    private final FrameLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;

    public final WebView webView;

    private FragmentWebViewBinding(final FrameLayout rootView, final SwipeRefreshLayout swipeRefresh,
            final WebView webView) {
        // Every looked-up view is kept; nothing from bind is dropped here.
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
    }

    /**
     * Returns the root view.
     */
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Bind an inflated view to this class.
     */
    public static FragmentWebViewBinding bind(final View view) {
        int id;
        // id names the lookup in progress, so the exception reports the first missing view in this
        // order.
        missingId: {
            id = R.id.swipe_refresh;
            // swipe_refresh is checked first, so a layout missing both views reports
            // swipe_refresh.
            final SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, R.id.swipe_refresh);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.web_view;
            final WebView webView = ViewBindings.findChildViewById(view, R.id.web_view);
            if (webView == null) {
                break missingId;
            }
            // The root must be a FrameLayout, otherwise this cast throws ClassCastException
            // instead of the missing-view exception.
            return new FragmentWebViewBinding((FrameLayout) view, swipeRefresh, webView);
        }
        // Example: if swipe_refresh is present and web_view is absent, id holds R.id.web_view and
        // the message names it.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     */
    public static FragmentWebViewBinding inflate(final LayoutInflater layoutInflater) {
        // With a null parent, the root's layout_ attributes do not become layout params during
        // inflation.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a view hierarchy from the specified {@link LayoutInflater}.
     * @param layoutInflater The layout inflater used to inflate the view.
     * @param parent The parent to inflate in to.
     * @param attachToParent Should the inflated view be attached to the parent.
     */
    public static FragmentWebViewBinding inflate(final LayoutInflater layoutInflater,
            final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is always false here, so bind gets the layout root and not the parent.
        // Attaching with a null parent fails at addView.
        final View root = layoutInflater.inflate(R.layout.fragment_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind gets the inflated root, so its FrameLayout cast depends on the root element of
        // fragment_web_view.
        return bind(root);
    }
}
