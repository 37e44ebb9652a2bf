package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write ActivityPush fields directly; repeat calls overwrite earlier values.
 */
public final class PushFieldInjector {
    public static void injectRepository(ActivityPush receiver, UserPrefs repository) {
        receiver.sharedUser = repository;
    }

    public static void injectDispatcher(ActivityPush receiver, EventLogger dispatcher) {
        receiver.funcallLogger = dispatcher;
    }


}
