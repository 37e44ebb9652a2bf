/*
 * Static setters that assign an event logger and user preferences directly into an
 * ActivityApprovePolicy's fields, each overwriting any earlier value without checks.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class ApprovePolicyMembers {
    public static void injectFuncallLogger(ActivityApprovePolicy activityApprovePolicy, EventLogger eventLogger) {
        activityApprovePolicy.funcallLogger = eventLogger;
    }

    public static void injectSharedUser(ActivityApprovePolicy activityApprovePolicy, UserPrefs userPrefs) {
        activityApprovePolicy.sharedUser = userPrefs;
    }
}
