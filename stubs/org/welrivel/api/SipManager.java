// Stand-in for the SIP SDK: call log URIs and presence states.
package org.welrivel.api;

import android.content.Context;
import android.net.Uri;

public final class SipManager {

    public static final Uri CALLLOG_URI = Uri.parse("content://org.welrivel.db/calllogs");
    public static final Uri CALLLOG_ID_URI_BASE = CALLLOG_URI;

    private SipManager() {
    }

    /** The URIs use a fixed authority: nothing to set up. */
    public static void initializeSipManagerAuthority(Context context) {
    }

    public enum PresenceStatus {
        UNKNOWN, ONLINE, OFFLINE, BUSY, AWAY
    }
}
