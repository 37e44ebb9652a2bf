/*
 * Fills a WebPayFragment's sharedUser and funcallLogger fields, one static method each. Nothing is
 * validated, so whatever is passed, including null, is stored.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write WebPayFragment fields directly; repeat calls overwrite earlier values.
 */
public final class WebPayFragmentMembers {
    public static void injectSharedUser(WebPayFragment receiver, UserPrefs userPrefs) {
        receiver.sharedUser = userPrefs;
    }

    public static void injectFuncallLogger(WebPayFragment receiver, EventLogger eventLogger) {
        receiver.funcallLogger = eventLogger;
    }


}
