/*
 * Contract for supplying an ActivityMain with its dependencies in one call.
 */
package com.milavia.funcalls.activities;

public interface MainInjector {
    void inject(ActivityMain activityMain);
}
