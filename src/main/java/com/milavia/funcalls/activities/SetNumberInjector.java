/*
 * Declares the single method that injects dependencies into an ActivitySetNumber.
 */
package com.milavia.funcalls.activities;

public interface SetNumberInjector {
    void injectSetNumber(ActivitySetNumber activity);
}
