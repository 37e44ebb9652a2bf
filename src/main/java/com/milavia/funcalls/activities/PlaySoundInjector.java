/*
 * Contract for supplying an ActivityPlaySound with its dependencies in one call.
 */
package com.milavia.funcalls.activities;

public interface PlaySoundInjector {
    void inject(ActivityPlaySound activityPlaySound);
}
