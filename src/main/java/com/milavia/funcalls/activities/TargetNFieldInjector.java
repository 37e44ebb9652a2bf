package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write WebPayFragment fields directly; repeat calls overwrite earlier values.
 */
public final class TargetNFieldInjector {
    public static void injectRepository(WebPayFragment receiver, UserPrefs repository) {
        receiver.sharedUser = repository;
    }

    public static void injectDispatcher(WebPayFragment receiver, EventLogger dispatcher) {
        receiver.funcallLogger = dispatcher;
    }


}
