/*
 * Displays a page in a WebView inside a swipe-refresh layout, whose spinner follows page loading.
 * onViewCreated reads the "fragment_action" argument and, if it is present, loads that page and
 * configures the view. A custom WebViewClient keeps links inside the view and turns mailto: links
 * into an email intent. It also counts loads in progress, so the spinner stops only when the last
 * one finishes.
 */
package com.`milavia`.funcalls.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.binding.FragmentWebViewBinding
import dagger.hilt.android.AndroidEntryPoint
import app.inject.EventLogger
import app.inject.UserPrefs
import javax.inject.Inject
import kotlin.math.max

/**
 * Shows the URL passed in its arguments in a WebView.
 */
@AndroidEntryPoint
class WebViewFragment : HiltWebViewFragment() {
    private lateinit var binding : FragmentWebViewBinding
    @Inject lateinit var sharedUser :  UserPrefs
    @Inject lateinit var funcallLogger : EventLogger

    private fun setUpWebView(url:String?){
        // Without a "fragment_action" argument, the view stays blank and unconfigured.
        if(url==null) return

        // Pull-to-refresh gestures are turned off; the layout serves only as a loading indicator.
        binding.swipeRefresh.isEnabled = false
        binding.webView.loadUrl(url) // To load url from a remote url
        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        // Pages are always fetched from the network, and clearCache(true) below also drops any
        // files already stored.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        binding.webView.requestFocus(View.FOCUS_DOWN)
        binding.webView.requestFocusFromTouch()
        binding.webView.clearCache(true)
        binding.webView.webViewClient = object : WebViewClient() {
            // Number of page loads still in progress; the refresh indicator stops when it reaches zero.
            private var pendingPageLoads = 0

            private fun showRefreshing(fragment: WebViewFragment) {
                fragment.binding.swipeRefresh.isRefreshing = true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Example: a tapped link raises the count to 1, and its page start keeps it at 1.
                // This finish then brings it to 0 and hides the spinner.
                pendingPageLoads = pendingPageLoads - 1
                if (pendingPageLoads == 0)
                    binding.swipeRefresh.isRefreshing = false

            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                // A page started by loadUrl in setUpWebView never goes through
                // shouldOverrideUrlLoading, so for that page this line raises the count from 0 to
                // 1.
                pendingPageLoads = max(pendingPageLoads,1)
                // Runs on the refresh layout's message queue, after the current callback returns.
                binding.swipeRefresh.post { showRefreshing(this@WebViewFragment)}
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("mailto:")) {
                    // Recipient, body, subject and cc come from the parsed mailto URL; cc is left
                    // null when the URL has none.
                    val mailTo = MailTo.parse(url)
                    val email = Intent(Intent.ACTION_SEND)
                    email.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                    email.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                    email.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                    email.putExtra(Intent.EXTRA_CC, mailTo.cc?.let { arrayOf(it) })
                    email.type = "message/rfc822"
                    try {
                        // If no app can handle the email intent, the error is printed and the page
                        // stays as it is.
                        startActivity(email)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else {
                    pendingPageLoads = pendingPageLoads + 1
                    view.loadUrl(url)
                }
                // Both branches return true, so the WebView never loads a URL on its own; other
                // links are loaded explicitly in the else branch.
                return true
            }
        }

    }
    private fun loadActionUrl(){
        // The page address comes from the "fragment_action" argument string.
        setUpWebView(arguments?.getString("fragment_action"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadActionUrl()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }
}
