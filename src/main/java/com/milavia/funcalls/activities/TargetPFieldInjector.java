package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write WebPayFragment2 fields directly; repeat calls overwrite earlier values.
 */
public final class TargetPFieldInjector {
    public static void injectRepository(WebPayFragment2 receiver, UserPrefs repository) {
        receiver.sharedUser = repository;
    }

    public static void injectDispatcher(WebPayFragment2 receiver, EventLogger dispatcher) {
        receiver.funcallLogger = dispatcher;
    }


}
