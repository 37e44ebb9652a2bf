/*
 * Writes the two fields PayPalWebFragment marks @Inject, sharedUser and funcallLogger, one static
 * method per field; neither method reads or checks the other field.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write PayPalWebFragment fields directly; repeat calls overwrite earlier values.
 */
public final class PayPalWebFragmentMembers {
    public static void injectSharedUser(PayPalWebFragment receiver, UserPrefs userPrefs) {
        receiver.sharedUser = userPrefs;
    }

    public static void injectFuncallLogger(PayPalWebFragment receiver, EventLogger eventLogger) {
        receiver.funcallLogger = eventLogger;
    }


}
