/*
 * Assigns preferences and an event logger into an ActivityPlaySound's sharedUser and funcallLogger
 * fields, one field per static method, with no validation and no return value.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write ActivityPlaySound fields directly; null is stored as given.
 */
public final class PlaySoundMembers {
    public static void injectSharedUser(ActivityPlaySound receiver, UserPrefs prefs) {
        receiver.sharedUser = prefs;
    }

    public static void injectFuncallLogger(ActivityPlaySound receiver, EventLogger logger) {
        receiver.funcallLogger = logger;
    }


}
