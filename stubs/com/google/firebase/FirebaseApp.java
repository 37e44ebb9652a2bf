// Stand-in for Firebase core (com.google.firebase.FirebaseApp): the default app, which holds the application context.
package com.google.firebase;

import android.app.Application;
import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Initialises the default app; called again with the same application it returns the same instance,
     * with another application (a new test) it replaces the instance.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // During attachBaseContext an Application's getApplicationContext() may still be null.
        Context appContext = context instanceof Application ? context : context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        // Needs no FirebaseOptions, while the library reads them from resources and returns null
        // when they are missing.
        if (instance == null || instance.applicationContext != appContext) {
            instance = new FirebaseApp(appContext);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
