// Stand-in for the SIP SDK: one call log row.
package org.welrivel.utils;

import android.content.ContentValues;

public class CallLog {

    private final ContentValues values;

    /** Copies the row: the caller reuses the same ContentValues for every row. */
    public CallLog(ContentValues values) {
        this.values = new ContentValues(values);
    }
}
