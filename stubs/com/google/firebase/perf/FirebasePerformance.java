// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf.FirebasePerformance): hands out custom traces.
package com.google.firebase.perf;

import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.metrics.Trace;

public final class FirebasePerformance {
    private static FirebasePerformance instance;

    private final FirebaseApp app;

    private FirebasePerformance(FirebaseApp app) {
        this.app = app;
    }

    /** One instance per default FirebaseApp; throws IllegalStateException if none is initialised. */
    public static synchronized FirebasePerformance getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebasePerformance(app);
        }
        return instance;
    }

    public Trace newTrace(String traceName) {
        // Traces from this stub only log their duration to logcat, and nothing is sent to
        // Firebase.
        return new Trace(traceName);
    }
}
