/*
 * Contract for supplying an ActivityDialer with its dependencies in one call.
 */
package com.milavia.funcalls.activities;

public interface DialerInjector {
    void inject(ActivityDialer activityDialer);
}
