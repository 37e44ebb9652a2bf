/*
 * The component returned by generatedComponent must implement this, or injectFragment's cast
 * fails.
 */
package com.milavia.funcalls.activities;

/**
 * HiltPayPalWebFragment casts generatedComponent() to this type and calls it at most once per fragment.
 */
public interface PayPalWebFragmentInjector {
    void inject(PayPalWebFragment fragment);
}
