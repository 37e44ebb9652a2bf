/*
 * Static setters that write an event logger and user preferences directly into a
 * SettingsFragment's fields. Each call replaces the previous value, with no null check.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class SettingsFragmentMembers {
    public static void injectFuncallLogger(SettingsFragment settingsFragment, EventLogger eventLogger) {
        settingsFragment.funcallLogger = eventLogger;
    }

    public static void injectSharedUser(SettingsFragment settingsFragment, UserPrefs userPrefs) {
        settingsFragment.sharedUser = userPrefs;
    }
}
