// Stand-in for the SIP SDK: its logger, writing to android.util.Log.
package org.welrivel.utils;

import android.content.Context;

public final class Log {

    private Log() {
    }

    public static void init(Context context) {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", because android.util.Log throws on
        // null.
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
