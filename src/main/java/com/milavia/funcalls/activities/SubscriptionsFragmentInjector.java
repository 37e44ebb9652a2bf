/*
 * Contract for filling a SubscriptionsFragment's dependencies in one call.
 */
package com.milavia.funcalls.activities;

public interface SubscriptionsFragmentInjector {
    void inject(SubscriptionsFragment subscriptionsFragment);
}
