package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write DefaultFragment fields directly; repeat calls overwrite earlier values.
 */
public final class SetupFieldInjector {

    public static void injectRepository(DefaultFragment receiver, UserPrefs repository) {
        receiver.sharedUser = repository;
    }

    public static void injectDispatcher(DefaultFragment receiver, EventLogger dispatcher) {
        receiver.funcallLogger = dispatcher;
    }


}
