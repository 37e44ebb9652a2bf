/*
 * Declares the single call through which a DefaultFragment receives its dependencies.
 */
package com.milavia.funcalls.activities;

/**
 * Injection entry point for DefaultFragment; the interface itself sets nothing.
 */
public interface DefaultFragmentInjector {
    void inject(DefaultFragment defaultFragment);
}
