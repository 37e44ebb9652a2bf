package com.milavia.funcalls.activities;

/**
 * HiltWebViewFragment casts f() to this type and calls it at most once per fragment.
 */
public interface TargetVInjector {
    void injectTargetV(WebViewFragment fragment);
}
