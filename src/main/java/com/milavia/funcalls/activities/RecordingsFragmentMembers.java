/*
 * Fills a RecordingsFragment's sharedUser and funcallLogger fields, one static method each. Those
 * fields must be visible within this package for the direct writes to compile.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write RecordingsFragment fields directly; repeat calls overwrite earlier values.
 */
public final class RecordingsFragmentMembers {
    public static void injectSharedUser(RecordingsFragment receiver, UserPrefs userPrefs) {
        receiver.sharedUser = userPrefs;
    }

    public static void injectFuncallLogger(RecordingsFragment receiver, EventLogger eventLogger) {
        receiver.funcallLogger = eventLogger;
    }


}
