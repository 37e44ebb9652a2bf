// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): logged events are kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private final FirebaseApp app;
    private final List<Event> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics(FirebaseApp app) {
        this.app = app;
    }

    /** One instance per default FirebaseApp; throws IllegalStateException if none is initialised. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (loggedEvents) {
            // Keeps any name and parameters. The library drops events whose names break its rules,
            // such as names over 40 characters or with a reserved prefix like firebase_.
            loggedEvents.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** The events logged so far, oldest first. */
    public List<Event> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }
}
