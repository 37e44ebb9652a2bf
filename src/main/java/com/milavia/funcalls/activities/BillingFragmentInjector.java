/*
 * Contract for filling a BillingFragment's dependencies in a single call.
 */
package com.milavia.funcalls.activities;

public interface BillingFragmentInjector {
    void inject(BillingFragment billingFragment);
}
