/*
 * Shows a remote page in a WebView for the user whose email is stored in sharedUser. onCreateView
 * inflates the binding. onViewCreated records the screen name and calls loadSuggestion, which
 * fills the suggestion text, disables pull-to-refresh and calls setupWebView. The base class sets
 * the injected sharedUser and funcallLogger during attach, so both are ready before onViewCreated
 * runs. setupWebView starts the load, applies the settings and installs a WebViewClient whose
 * counter drives the refresh spinner.
 */
package com.`milavia`.funcalls.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.`milavia`.funcalls.objects.receive.Suggestion
import dagger.hilt.android.AndroidEntryPoint
import app.binding.FragmentWebPayBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import javax.inject.Inject

@AndroidEntryPoint
class PayPalWebFragment : HiltPayPalWebFragment() {

    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger

    /**
     * lateinit, so any access before onCreateView assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentWebPayBinding

    private fun setupWebView() {
        // The load is requested before the settings below are applied, and the query value is
        // sharedUser.getEmail() concatenated directly.
        binding.webView.loadUrl("https://api.app-backend.example/paypal/user_view.php?user_id=" + sharedUser.getEmail())


        val websiteSettings = binding.webView.settings
        websiteSettings.javaScriptEnabled = true
        websiteSettings.domStorageEnabled = true
        websiteSettings.builtInZoomControls = true
        websiteSettings.displayZoomControls = false
        websiteSettings.loadWithOverviewMode = true
        websiteSettings.useWideViewPort = true
        websiteSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.webView.requestFocus(View.FOCUS_DOWN)
        binding.webView.requestFocusFromTouch()
        binding.webView.clearCache(true)
        binding.webView.webViewClient = object : WebViewClient() {
            // Pending page loads; the refresh indicator stops when this drops to zero
            private var loadingCount = 0

            // Example: first load, onPageStarted sets the count to max(0,1)=1 and this brings it
            // to 0, stopping the spinner. For a tapped link, shouldOverrideUrlLoading makes it 1,
            // onPageStarted keeps max(1,1)=1, and this returns it to 0.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                loadingCount--
                if (loadingCount == 0) {
                    binding.swipeRefresh.isRefreshing = false
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Raises the count to at least 1 without adding to it, because
                // shouldOverrideUrlLoading may already have counted this load.
                loadingCount = Math.max(loadingCount, 1)
                // post queues the change on the view's message queue instead of setting it inline.
                binding.swipeRefresh.post { binding.swipeRefresh.isRefreshing = true }
            }

            // Returning true stops the WebView from navigating by itself; the URL is instead
            // loaded in this same view through loadUrl, after being counted.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                loadingCount++
                view.loadUrl(url)
                return true
            }
        }

    }

    private fun loadSuggestion() {
        // A missing arguments bundle or key yields null, and suggestionText then gets null text.
        val suggestion = arguments?.getSerializable("suggestion") as Suggestion?;
        binding.suggestionText.text = suggestion?.text

        // Pull-to-refresh gestures stay off, but the WebViewClient still turns the spinner on and
        // off in code.
        binding.swipeRefresh.isEnabled = false
        setupWebView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        funcallLogger.setScreen("FragmentWebPay")
        loadSuggestion()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is ignored; the fragment's view is always the binding root.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentWebPayBinding.inflate(inflater, container, false)

        return binding.root
    }

    companion object

}
