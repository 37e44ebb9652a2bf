/*
 * Declares the single call that supplies a WebPayFragment with its dependencies.
 */
package com.milavia.funcalls.activities;

/**
 * HiltWebPayFragment casts generatedComponent() to this type and calls it at most once per fragment.
 */
public interface WebPayFragmentInjector {
    void inject(WebPayFragment fragment);
}
