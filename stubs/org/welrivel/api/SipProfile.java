// Stand-in for the SIP SDK: one SIP account row.
package org.welrivel.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.welrivel.sdk.AbtoApplication;

public class SipProfile {

    public static final Uri ACCOUNT_URI = Uri.parse("content://org.welrivel.db/accounts");

    public long id = -1;
    public boolean active;
    public String acc_id;
    public String reg_uri;
    public Integer transport;
    public String domain;
    public String proxy;
    public String username;
    public String password;
    public String display_name;
    public int reg_expiry;

    /** Reads the cursor's current row; columns the projection lacks keep their defaults. */
    public SipProfile(Cursor c) {
        int i;
        if ((i = c.getColumnIndex("id")) >= 0) id = c.getLong(i);
        if ((i = c.getColumnIndex("active")) >= 0) active = c.getInt(i) != 0;
        if ((i = c.getColumnIndex("acc_id")) >= 0) acc_id = c.getString(i);
        if ((i = c.getColumnIndex("reg_uri")) >= 0) reg_uri = c.getString(i);
        if ((i = c.getColumnIndex("transport")) >= 0 && !c.isNull(i)) transport = c.getInt(i);
        if ((i = c.getColumnIndex("domain")) >= 0) domain = c.getString(i);
        if ((i = c.getColumnIndex("proxy")) >= 0) proxy = c.getString(i);
        if ((i = c.getColumnIndex("username")) >= 0) username = c.getString(i);
        if ((i = c.getColumnIndex("password")) >= 0) password = c.getString(i);
        if ((i = c.getColumnIndex("display_name")) >= 0) display_name = c.getString(i);
        if ((i = c.getColumnIndex("reg_expiry")) >= 0) reg_expiry = c.getInt(i);
    }

    /** The URIs use a fixed authority: nothing to set up. */
    public static void initializeSipManagerAuthority(Context context) {
    }

    public String getSipDomain() {
        return domain;
    }

    /** The stored account with this id, or null. */
    public static SipProfile getProfileFromDbId(Context context, long id, String[] projection) {
        AbtoApplication app = (AbtoApplication) context.getApplicationContext();
        Cursor c = app.getContentProvider().query(ACCOUNT_URI, projection, "id=?", new String[]{id + ""}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new SipProfile(c) : null;
        } finally {
            c.close();
        }
    }
}
