// Stand-in for the Tapjoy SDK: Tapjoy entry points, connecting at once on the main looper; also the test's view of what was shown.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {
    private static volatile boolean connected;
    private static volatile String userId;
    private static volatile TJPlacement lastShown;
    private static volatile int shownCount;

    private Tapjoy() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags,
                               final TJConnectListener listener) {
        // Always succeeds on the main looper in this stub and ignores context, sdkKey and flags,
        // while Tapjoy's connect contacts its servers and can report onConnectFailure.
        post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    /**
     * onActivityStart and onActivityStop do nothing in this stub.
     */
    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    static void recordShown(TJPlacement placement) {
        lastShown = placement;
        shownCount++;
    }

    // ---- test control (not part of the real SDK) ----

    /** Name of the placement whose content was last shown, or null. */
    public static String lastShownPlacementName() {
        return lastShown == null ? null : lastShown.getName();
    }

    /** How many times any placement's content was shown since the last reset. */
    public static int shownCount() {
        return shownCount;
    }

    /** The user id last passed to setUserID. */
    public static String userId() {
        return userId;
    }

    /** Closes the last shown content: posts onContentDismiss to its listener. */
    public static void dismissShownContent() {
        final TJPlacement placement = lastShown;
        if (placement != null) {
            placement.dismiss();
        }
    }

    public static void reset() {
        connected = false;
        userId = null;
        lastShown = null;
        shownCount = 0;
    }
}
