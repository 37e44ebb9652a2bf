package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write TimeCardsFragment fields directly; repeat calls overwrite earlier values.
 */
public final class TargetFieldInjector {
    public static void injectRepository(TimeCardsFragment receiver, UserPrefs repository) {
        receiver.sharedUser = repository;
    }

    public static void injectDispatcher(TimeCardsFragment receiver, EventLogger dispatcher) {
        receiver.funcallLogger = dispatcher;
    }
}
