package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write ActivityRateCall fields directly; repeat calls overwrite earlier values.
 */
public final class RateCallFieldInjector {
    public static void injectRepository(ActivityRateCall receiver, UserPrefs repository) {
        receiver.sharedUser = repository;
    }

    public static void injectDispatcher(ActivityRateCall receiver, EventLogger dispatcher) {
        receiver.funcallLogger = dispatcher;
    }

}
