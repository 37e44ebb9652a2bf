/*
 * Fills a TimeCardsFragment's sharedUser and funcallLogger fields, one static method each. Those
 * fields must be visible within this package for the direct writes to compile.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write TimeCardsFragment fields directly; repeat calls overwrite earlier values.
 */
public final class TimeCardsFragmentMembers {
    public static void injectSharedUser(TimeCardsFragment receiver, UserPrefs userPrefs) {
        receiver.sharedUser = userPrefs;
    }

    public static void injectFuncallLogger(TimeCardsFragment receiver, EventLogger eventLogger) {
        receiver.funcallLogger = eventLogger;
    }
}
