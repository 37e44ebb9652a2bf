/*
 * Contract for giving an ActivityApprovePolicy its dependencies in one call.
 */
package com.milavia.funcalls.activities;

public interface ApprovePolicyInjector {
    void inject(ActivityApprovePolicy activityApprovePolicy);
}
