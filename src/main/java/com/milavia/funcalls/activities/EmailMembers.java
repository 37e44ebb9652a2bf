/*
 * Assigns preferences and a logger into an ActivityEmail's sharedUser and funcallLogger fields
 * through two static methods that each write one field, so they can run in either order.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write ActivityEmail fields directly; null is stored as given.
 */
public final class EmailMembers {
    public static void injectSharedUser(ActivityEmail receiver, UserPrefs prefs) {
        receiver.sharedUser = prefs;
    }

    public static void injectFuncallLogger(ActivityEmail receiver, EventLogger logger) {
        receiver.funcallLogger = logger;
    }


}
