// Stand-in for the SIP SDK: the native pjsua calls it uses (no native stack here).
package org.welrivel.jni;

public final class pjsua {

    private pjsua() {
    }

    /**
     * Rotates nothing; always 0, pjsua's success status.
     */
    public static int vid_set_preview_rotation(int callId, int degrees) {
        return 0;
    }

    public static int vid_set_capturer_rotation(int callId, int degrees) {
        return 0;
    }

    public static String get_error_message(int status) {
        return "status " + status;
    }
}
