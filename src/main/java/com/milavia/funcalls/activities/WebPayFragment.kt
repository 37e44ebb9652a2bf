/*
 * Shows the URL held in a suggestion's action data in a WebView. The suggestion is read from the
 * fragment arguments under the suggestion key. Pull-to-refresh is turned off, so the refresh
 * spinner serves only as a loading indicator. The WebViewClient drives it with a count of loads in
 * progress, and links tapped in the page open in the same WebView.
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
import app.binding.FragmentWebViewBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import com.`milavia`.funcalls.objects.receive.Suggestion
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.max

@AndroidEntryPoint
class WebPayFragment : HiltWebPayFragment() {

    private lateinit var binding: FragmentWebViewBinding

    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger

    /**
     * A null URL leaves the WebView blank and installs no client.
     */
    private fun loadPaymentUrl(url: String?) {
        if (url == null) return
        binding.webView.loadUrl(url)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        binding.webView.requestFocus(View.FOCUS_DOWN)
        binding.webView.requestFocusFromTouch()
        binding.webView.clearCache(true)

        binding.webView.webViewClient = object : WebViewClient() {
            // Counts loads in progress; the spinner is cleared only when it falls back to zero.
            private var pendingLoads = 0

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Raises the count to at least one. For the first page it goes 0 to 1; for a
                // tapped link, shouldOverrideUrlLoading has already made it 1, so it stays 1.
                pendingLoads = max(pendingLoads, 1)
                binding.swipeRefresh.post { binding.swipeRefresh.isRefreshing = true }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Decrements on each finish. After the steps above, 1 goes to 0 and the spinner
                // stops; if the count ends above zero, the spinner keeps running.
                if (--pendingLoads == 0) binding.swipeRefresh.isRefreshing = false
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every navigation in the page is counted and loaded in this WebView; returning
                // true keeps the original request from loading as well.
                pendingLoads++
                view.loadUrl(url)
                return true // True means loading was overridden
            }
        }
    }

    private fun loadSuggestion() {
        // Null when there are no arguments or the key is absent; loadPaymentUrl then does nothing.
        val suggestion = arguments?.getSerializable("suggestion") as Suggestion?
        binding.swipeRefresh.isEnabled = false
        loadPaymentUrl(suggestion?.action_data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        funcallLogger.setScreen("FragmentWebPay")
        loadSuggestion()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding must be set here before onViewCreated, since loadSuggestion and the client
        // use it.
        binding = FragmentWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }
}
