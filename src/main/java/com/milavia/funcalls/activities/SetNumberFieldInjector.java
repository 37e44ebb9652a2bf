/*
 * Static setters assign UserPrefs and EventLogger values directly to fields of an
 * ActivitySetNumber, storing each value as passed, null included.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class SetNumberFieldInjector {
    public static void injectSharedUser(ActivitySetNumber receiver, UserPrefs userPrefs) {
        receiver.sharedUser = userPrefs;
    }

    public static void injectFuncallLogger(ActivitySetNumber receiver, EventLogger eventLogger) {
        receiver.funcallLogger = eventLogger;
    }


}
