// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): writes everything to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

import com.google.firebase.FirebaseApp;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private final FirebaseApp app;

    private FirebaseCrashlytics(FirebaseApp app) {
        this.app = app;
    }

    /** One instance per default FirebaseApp; throws IllegalStateException if none is initialised. */
    public static synchronized FirebaseCrashlytics getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseCrashlytics(app);
        }
        return instance;
    }

    /**
     * Only writes to logcat in this stub, while Crashlytics keeps the key, user id or message and
     * sends it with later crash reports.
     */
    public void setCustomKey(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "user id = " + identifier);
    }

    public void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }
}
