package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write ActivitySetNumber fields directly; null is stored as given, and repeat
 * calls overwrite.
 */
public final class SetNumberFieldInjector {
    public static void injectRepository(ActivitySetNumber receiver, UserPrefs repository) {
        receiver.sharedUser = repository;
    }

    public static void injectDispatcher(ActivitySetNumber receiver, EventLogger dispatcher) {
        receiver.funcallLogger = dispatcher;
    }


}
