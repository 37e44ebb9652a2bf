package com.milavia.funcalls.activities;

import app.inject.EventLogger;

/**
 * Only the funcallLogger field is set here; null is stored as given.
 */
public final class LikePopupFieldInjector {
    public static void injectFuncallLogger(ActivityLikePopup receiver, EventLogger eventLogger) {
        receiver.funcallLogger = eventLogger;
    }


}
