package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write ActivityPlaySound fields directly; null is stored as given.
 */
public final class PlaySoundInjector2 {
    public static void injectRepository(ActivityPlaySound receiver, UserPrefs prefs) {
        receiver.sharedUser = prefs;
    }

    public static void injectDispatcher(ActivityPlaySound receiver, EventLogger logger) {
        receiver.funcallLogger = logger;
    }


}
