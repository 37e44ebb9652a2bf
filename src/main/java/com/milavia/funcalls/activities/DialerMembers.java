/*
 * Static setters that write an event logger and user preferences straight into an ActivityDialer's
 * fields, replacing any earlier values.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class DialerMembers {
    public static void injectFuncallLogger(ActivityDialer activityDialer, EventLogger eventLogger) {
        activityDialer.funcallLogger = eventLogger;
    }

    public static void injectSharedUser(ActivityDialer activityDialer, UserPrefs userPrefs) {
        activityDialer.sharedUser = userPrefs;
    }
}
