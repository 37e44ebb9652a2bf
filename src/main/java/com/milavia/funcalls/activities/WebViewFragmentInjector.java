/*
 * Declares the single call that supplies a WebViewFragment with its dependencies.
 */
package com.milavia.funcalls.activities;

/**
 * HiltWebViewFragment casts generatedComponent() to this type and calls it at most once per fragment.
 */
public interface WebViewFragmentInjector {
    void inject(WebViewFragment fragment);
}
