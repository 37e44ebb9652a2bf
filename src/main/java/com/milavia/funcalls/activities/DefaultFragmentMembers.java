/*
 * Assigns a UserPrefs and an EventLogger into a DefaultFragment's sharedUser and funcallLogger
 * fields, one static method per field, with no checks and no state of its own.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write DefaultFragment fields directly; repeat calls overwrite earlier values.
 */
public final class DefaultFragmentMembers {

    public static void injectSharedUser(DefaultFragment receiver, UserPrefs userPrefs) {
        receiver.sharedUser = userPrefs;
    }

    public static void injectFuncallLogger(DefaultFragment receiver, EventLogger eventLogger) {
        receiver.funcallLogger = eventLogger;
    }


}
