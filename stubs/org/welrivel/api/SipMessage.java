// Stand-in for the SIP SDK: one stored text message.
package org.welrivel.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SipMessage {

    public static final Uri MESSAGE_URI = Uri.parse("content://org.welrivel.db/messages");
    /** Same base as MESSAGE_URI: the SDK builds row URIs from both. */
    public static final Uri MESSAGE_ID_URI_BASE = MESSAGE_URI;

    private final String fullFrom;
    private final String to;
    private final long date;

    /** Reads the cursor's current row. */
    public SipMessage(Cursor c) {
        fullFrom = c.getString(c.getColumnIndexOrThrow("full_sender"));
        to = c.getString(c.getColumnIndexOrThrow("receiver"));
        date = c.getLong(c.getColumnIndexOrThrow("date"));
    }

    /** The URIs use a fixed authority: nothing to set up. */
    public static void initializeSipManagerAuthority(Context context) {
    }

    public String getFullFrom() {
        return fullFrom;
    }

    public String getTo() {
        return to;
    }

    public long getDate() {
        return date;
    }
}
