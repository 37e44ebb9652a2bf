/*
 * Static setters assign a UserPrefs and an EventLogger straight into ActivityPush fields, storing
 * each argument as given, null included.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class PushFieldInjector {
    public static void injectSharedUser(ActivityPush receiver, UserPrefs userPrefs) {
        receiver.sharedUser = userPrefs;
    }

    public static void injectFuncallLogger(ActivityPush receiver, EventLogger eventLogger) {
        receiver.funcallLogger = eventLogger;
    }


}
