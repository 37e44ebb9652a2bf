package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write RecordingsFragment fields directly; repeat calls overwrite earlier values.
 */
public final class ReportFieldInjector {
    public static void injectRepository(RecordingsFragment receiver, UserPrefs repository) {
        receiver.sharedUser = repository;
    }

    public static void injectDispatcher(RecordingsFragment receiver, EventLogger dispatcher) {
        receiver.funcallLogger = dispatcher;
    }


}
