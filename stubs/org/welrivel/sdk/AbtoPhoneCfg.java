// Stand-in for the SIP SDK: the phone configuration (codecs, ports, timeouts, accounts).
package org.welrivel.sdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

import org.welrivel.api.SipProfile;
import org.welrivel.db.DBProvider;
import org.welrivel.utils.PreferencesWrapper;
import org.welrivel.utils.codec.Codec;

public class AbtoPhoneCfg {

    private final Context context;
    private final Map<Codec, Short> codecPriorities = new EnumMap<>(Codec.class);
    private int sipPort = 5060;
    private int registerTimeout;
    private int hangupTimeout;

    public AbtoPhoneCfg(Context context) {
        this.context = context;
    }

    private ContentProvider provider() {
        return ((AbtoApplication) context.getApplicationContext()).getContentProvider();
    }

    /**
     * Only kept in the map, which nothing here reads, so no codec order reaches any call.
     */
    public void setCodecPriority(Codec codec, short priority) {
        codecPriorities.put(codec, priority);
    }

    public int getSipPort() {
        return sipPort;
    }

    public void setSipPort(int sipPort) {
        this.sipPort = sipPort;
    }

    /**
     * Stored only: no register or hangup timeout is applied anywhere in this class.
     */
    public void setRegisterTimeout(int registerTimeout) {
        this.registerTimeout = registerTimeout;
    }

    public void setHangupTimeout(int hangupTimeout) {
        this.hangupTimeout = hangupTimeout;
    }

    /**
     * Always false here, whatever has been configured.
     */
    public boolean isVideoCallEnabled() {
        return false;
    }

    public PreferencesWrapper getConfigService() {
        return new PreferencesWrapper(context);
    }

    /** Keeps the configuration usable: the same config serves the next initialize. */
    public void onDestroy() {
    }

    /**
     * Stores the account in place of any stored one and returns its id. p5 and p8 (the callers
     * pass null and true) are not stored: their meaning is not visible from the callers.
     */
    public long addAccount(String domain, String proxy, String user, String password, String p5,
                           String displayName, int regExpiry, boolean p8) {
        ContentProvider cr = provider();
        cr.delete(SipProfile.ACCOUNT_URI, null, null);
        ContentValues cv = new ContentValues();
        cv.put("active", 0);
        cv.put("acc_id", "sip:" + user + "@" + domain);
        cv.put("reg_uri", "sip:" + domain);
        // The transport is always UDP, and no port from getSipPort goes into the row.
        cv.put("transport", SignalingTransportType.UDP.getValue());
        cv.put("domain", domain);
        cv.put("proxy", proxy);
        cv.put("username", user);
        cv.put("password", password);
        cv.put("display_name", displayName);
        cv.put("reg_expiry", regExpiry);
        // parseId reads the new row id from the end of the URI that the provider returns.
        return ContentUris.parseId(cr.insert(SipProfile.ACCOUNT_URI, cv));
    }

    /** The stored account with this id, or null. */
    public SipProfile getAccount(long id) {
        return SipProfile.getProfileFromDbId(context, id, DBProvider.ACCOUNT_FULL_PROJECTION);
    }

    public int updateAccount(SipProfile profile) {
        ContentValues cv = new ContentValues();
        cv.put("active", profile.active ? 1 : 0);
        cv.put("acc_id", profile.acc_id);
        cv.put("reg_uri", profile.reg_uri);
        cv.put("transport", profile.transport);
        cv.put("domain", profile.domain);
        cv.put("proxy", profile.proxy);
        cv.put("username", profile.username);
        cv.put("password", profile.password);
        cv.put("display_name", profile.display_name);
        cv.put("reg_expiry", profile.reg_expiry);
        return provider().update(SipProfile.ACCOUNT_URI, cv, "id=?", new String[]{profile.id + ""});
    }

    public enum SignalingTransportType {
        UDP(1), TCP(2), TLS(3);

        private final int value;

        SignalingTransportType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type with this value, or null for an unknown value. */
        public static SignalingTransportType getTypeByValue(int value) {
            for (SignalingTransportType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }
    }
}
