/*
 * Static setters that write an event logger and user preferences directly into an OffersFragment's
 * fields. Each overwrites any earlier value without checks.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class OffersFragmentMembers {
    public static void injectFuncallLogger(OffersFragment offersFragment, EventLogger eventLogger) {
        offersFragment.funcallLogger = eventLogger;
    }

    public static void injectSharedUser(OffersFragment offersFragment, UserPrefs userPrefs) {
        offersFragment.sharedUser = userPrefs;
    }
}
