/*
 * Contract for filling a SettingsFragment's dependencies in one call.
 */
package com.milavia.funcalls.activities;

public interface SettingsFragmentInjector {
    void inject(SettingsFragment settingsFragment);
}
