package com.milavia.funcalls.activities;

/**
 * Injection entry point for DefaultFragment; the interface itself sets nothing.
 */
public interface SetupInjector {
    void injectSetup(DefaultFragment defaultFragment);
}
