/*
 * Contract for supplying an ActivityEmail with its dependencies in one call.
 */
package com.milavia.funcalls.activities;

public interface EmailInjector {
    void inject(ActivityEmail activityEmail);
}
