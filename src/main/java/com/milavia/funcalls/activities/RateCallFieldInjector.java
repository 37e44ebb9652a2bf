/*
 * Static setters write a UserPrefs and an EventLogger directly into fields of an ActivityRateCall,
 * storing each value as passed, null included.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class RateCallFieldInjector {
    public static void injectSharedUser(ActivityRateCall receiver, UserPrefs userPrefs) {
        receiver.sharedUser = userPrefs;
    }

    public static void injectFuncallLogger(ActivityRateCall receiver, EventLogger eventLogger) {
        receiver.funcallLogger = eventLogger;
    }

}
