// Stand-in for Firebase Performance Monitoring's custom trace (com.google.firebase.perf.metrics.Trace): logs its duration.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {
    private static final String TAG = "FirebasePerformance";

    private final String name;
    private long startMillis = -1;
    private long stopMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        if (startMillis < 0) {
            startMillis = SystemClock.elapsedRealtime();
        }
    }

    /** Only the first stop after a start counts. */
    public void stop() {
        if (startMillis >= 0 && stopMillis < 0) {
            stopMillis = SystemClock.elapsedRealtime();
            // Only logged here, while Firebase uploads the finished trace.
            Log.d(TAG, "trace " + name + ": " + (stopMillis - startMillis) + " ms");
        }
    }
}
