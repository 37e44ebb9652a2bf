/*
 * Declares the single injection entry point for an ActivityRateCall instance.
 */
package com.milavia.funcalls.activities;

public interface RateCallInjector {
    void injectRateCall(ActivityRateCall activity);
}
