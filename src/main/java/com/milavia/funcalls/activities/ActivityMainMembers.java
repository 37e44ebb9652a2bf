/*
 * Static setters that write an event logger and user preferences straight into an ActivityMain's
 * fields, for an injector to call after the activity exists.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class ActivityMainMembers {
    public static void injectFuncallLogger(ActivityMain activityMain, EventLogger eventLogger) {
        activityMain.funcallLogger = eventLogger;
    }

    public static void injectSharedUser(ActivityMain activityMain, UserPrefs userPrefs) {
        activityMain.sharedUser = userPrefs;
    }
}
