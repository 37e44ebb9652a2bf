/*
 * Declares the single method that injects dependencies into an ActivityPush.
 */
package com.milavia.funcalls.activities;

public interface PushInjector {
    void injectPush(ActivityPush activity);
}
