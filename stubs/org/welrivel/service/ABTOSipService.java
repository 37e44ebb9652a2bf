// Stand-in for the SIP SDK: the SIP service and its binder, a plain in-process model of the SIP device.
package org.welrivel.service;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.welrivel.api.AbtoPhoneMediaQuality;
import org.welrivel.api.ISipService;
import org.welrivel.api.MediaState;
import org.welrivel.api.SipCallSession;
import org.welrivel.api.SipManager;
import org.welrivel.api.SipProfile;
import org.welrivel.db.DBProvider;
import org.welrivel.sdk.AbtoApplication;
import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.OnInitializeListener;
import org.welrivel.utils.Log;

public class ABTOSipService extends Service {

    private static SipBinder binder;

    /**
     * The one binder of the process, for the application the phone was created with (a new
     * application, e.g. the next test, gets a fresh binder). Call after the application's onCreate.
     */
    public static synchronized SipBinder getBinder() {
        Context app = AbtoPhone.getContext();
        if (binder == null || binder.context != app) {
            binder = new SipBinder(app);
        }
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    /** Video is disabled in the stand-in: nothing to attach. */
    public static void setVideoWindow(int callId, SurfaceView view, boolean isLocal) {
    }

    public static class SipBinder extends ISipService.Stub {

        /** Time from dialling to the far end answering. */
        public static final long ANSWER_DELAY_MS = 1000;

        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Set<Messenger> messengers = new CopyOnWriteArraySet<>();
        private final Map<Integer, Call> calls = new LinkedHashMap<>();
        private final Map<Integer, StringBuilder> sentDtmf = new HashMap<>();
        private final MediaState media = new MediaState();
        private int nextCallId;
        private int lastCallId = AbtoPhone.INVALID_CALL_ID;

        private static class Call {
            final SipCallSession session;
            final String remoteContact;
            final String accountAccId;
            final long start = System.currentTimeMillis();

            Call(SipCallSession session, String remoteContact, String accountAccId) {
                this.session = session;
                this.remoteContact = remoteContact;
                this.accountAccId = accountAccId;
            }
        }

        SipBinder(Context context) {
            this.context = context;
        }

        // ---- read-outs for a host / test ----

        /** The DTMF digits sent on this call so far, in order ("" when none). */
        public synchronized String getSentDtmf(int callId) {
            StringBuilder b = sentDtmf.get(callId);
            return b == null ? "" : b.toString();
        }

        /** The id of the last call placed, or -1 when none was. */
        public synchronized int getLastCallId() {
            return lastCallId;
        }

        // ---- helpers ----

        private ContentProvider provider() {
            return ((AbtoApplication) context.getApplicationContext()).getContentProvider();
        }

        private void post(int what, Bundle data) {
            for (Messenger messenger : messengers) {
                Message m = Message.obtain(null, what);
                m.setData(new Bundle(data));
                try {
                    messenger.send(m);
                } catch (RemoteException e) {
                    Log.w("ABTOSipService", "Exception sending message", e);
                }
            }
        }

        private void postRegistrationFailed(long accId, int statusCode, String statusText) {
            Bundle b = new Bundle();
            b.putLong(AbtoPhone.ACCOUNT_ID, accId);
            b.putInt(AbtoPhone.STATUS_CODE, statusCode);
            b.putString(AbtoPhone.STATUS_TEXT, statusText);
            post(AbtoPhone.ON_REGISTRATION_FAILED, b);
        }

        private void postDisconnected(int callId, int callLogId, int code, String remoteContact) {
            Bundle b = new Bundle();
            b.putInt(AbtoPhone.CALL_ID, callId);
            b.putInt(AbtoPhone.CALL_LOG_ID, callLogId);
            b.putInt(AbtoPhone.CODE, code);
            b.putString(AbtoPhone.REMOTE_CONTACT, remoteContact);
            post(AbtoPhone.DISCONNECTED, b);
        }

        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }

        /** The DTMF character of a tone code as AbtoPhone.sendTone(char) encodes it. */
        private static char toneChar(int code) {
            if (code >= 7 && code <= 16) return (char) ('0' + code - 7);
            if (code == 17) return '*';
            if (code == 18) return '#';
            if (code >= 29 && code <= 32) return (char) ('A' + code - 29);
            if (code == 34) return 'F';
            return '?';
        }

        // ---- service life ----

        @Override
        public boolean isCreated() {
            return true;
        }

        @Override
        public void addMessenger(Intent intent) {
            Messenger messenger = intent.getParcelableExtra("EXTRA_MESSENGER");
            if (messenger != null) {
                messengers.add(messenger);
            }
        }

        /** Keeps the messengers: the phone is reused on the next initialize. */
        @Override
        public void forceStopService() {
        }

        @Override
        public void sipStart() {
            Bundle b = new Bundle();
            // Reports SUCCESS at once to every messenger; no SIP stack is started.
            b.putInt("init_state", OnInitializeListener.InitializeState.SUCCESS.getValue());
            b.putString("message", "SIP stack started");
            post(AbtoPhone.ON_INITIALIZE, b);
        }

        @Override
        public void sipStop() {
        }

        @Override
        public void createTransports() {
        }

        // ---- registration ----

        /** One outcome per stored account: registered when it has a user name and a password. */
        @Override
        public void addAllAccounts() {
            Cursor c = provider().query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, null, null, null);
            int count = 0;
            try {
                while (c.moveToNext()) {
                    SipProfile account = new SipProfile(c);
                    count++;
                    if (isEmpty(account.username) || isEmpty(account.password)) {
                        postRegistrationFailed(account.id, 403, "Forbidden");
                    } else {
                        Bundle b = new Bundle();
                        b.putLong(AbtoPhone.ACCOUNT_ID, account.id);
                        post(AbtoPhone.ON_REGISTERED, b);
                    }
                }
            } finally {
                c.close();
            }
            if (count == 0) {
                postRegistrationFailed(-1L, 404, "No account");
            }
        }

        @Override
        public void removeAllAccounts() {
        }

        @Override
        public void removeAccount(long accountId) {
        }

        // ---- calls ----

        @Override
        public synchronized SipCallSession[] getCalls() {
            SipCallSession[] sessions = new SipCallSession[calls.size()];
            int i = 0;
            for (Call call : calls.values()) {
                sessions[i++] = call.session;
            }
            return sessions;
        }

        /** Announces the call id, then connects the call after ANSWER_DELAY_MS, or ends it (404) without an account. */
        @Override
        public synchronized void makeCall(String number, long accountId) {
            int callId = nextCallId++;
            lastCallId = callId;
            Bundle b = new Bundle();
            b.putInt(AbtoPhone.CALL_ID, callId);
            post(AbtoPhone.SET_CALL_ID, b);

            SipProfile account = accountId == -1 ? null
                    : SipProfile.getProfileFromDbId(context, accountId, DBProvider.ACCOUNT_FULL_PROJECTION);
            if (account == null) {
                // Ends at once with code 404, call log id -1 and the bare number as contact. No
                // call log row is written, and calls never holds this id.
                postDisconnected(callId, -1, 404, number);
                return;
            }
            String remoteContact = "sip:" + number + "@" + account.getSipDomain();
            calls.put(callId, new Call(new SipCallSession(callId, false), remoteContact, account.acc_id));
            // No SIP signalling takes place: the far end always answers after ANSWER_DELAY_MS
            // (1000 ms), on the main looper.
            handler.postDelayed(() -> answered(callId), ANSWER_DELAY_MS);
        }

        /** The far end answers, unless the call ended before. */
        private synchronized void answered(int callId) {
            Call call = calls.get(callId);
            if (call == null) {
                return;
            }
            call.session.setCallState(SipCallSession.STATE_CONFIRMED);
            Bundle b = new Bundle();
            b.putString(AbtoPhone.REMOTE_CONTACT, call.remoteContact);
            post(AbtoPhone.CONFIRMED, b);
        }

        @Override
        public void makeCallWithOptions(String number, long accountId, Bundle options) {
            makeCall(number, accountId);
        }

        /**
         * Does nothing, since this binder never creates an incoming call to answer.
         */
        @Override
        public void answer(int activeCallId, int callId, boolean video) {
        }

        /** Ends the call, writes its call log row, and reports it; code 0 means a normal end (200). */
        @Override
        public synchronized void hangup(int callId, int code) {
            Call call = calls.remove(callId);
            if (call == null) {
                return;
            }
            call.session.setCallState(SipCallSession.STATE_DISCONNECTED);
            // Example: hangup(id, 0) logs and reports 200, while hangup(id, 486) reports 486. The
            // duration is whole seconds since makeCall, rounded down.
            int statusCode = code == 0 ? 200 : code;
            ContentValues cv = new ContentValues();
            cv.put("account_id", call.accountAccId);
            cv.put("number", call.remoteContact);
            cv.put("date", call.start);
            cv.put("duration", (System.currentTimeMillis() - call.start) / 1000);
            cv.put("status_code", statusCode);
            long callLogId = ContentUris.parseId(provider().insert(SipManager.CALLLOG_URI, cv));
            postDisconnected(callId, (int) callLogId, statusCode, call.remoteContact);
        }

        /**
         * Hold, reinvite, call options and transfer are all ignored: the call state and listeners
         * see no change.
         */
        @Override
        public void hold(int callId) {
        }

        @Override
        public void reinvite(int callId, boolean unhold) {
        }

        @Override
        public void updateCallOptions(int callId, Bundle options) {
        }

        @Override
        public void xfer(int callId, String target) {
        }

        /** Sends the tone on a live call (recorded, see getSentDtmf). */
        @Override
        public synchronized void sendDtmf(int callId, int toneCode) {
            // Tones are only recorded, never sent. A call is in calls from makeCall on, so tones
            // are kept even before the answer; after hangup nothing is kept.
            if (!calls.containsKey(callId)) {
                return;
            }
            StringBuilder b = sentDtmf.get(callId);
            if (b == null) {
                b = new StringBuilder();
                sentDtmf.put(callId, b);
            }
            b.append(toneChar(toneCode));
        }

        /**
         * A fresh default object: no media statistics are measured.
         */
        @Override
        public AbtoPhoneMediaQuality readCallMediaQuality(int callId, boolean longTime) {
            return new AbtoPhoneMediaQuality();
        }

        // ---- messages and presence ----

        @Override
        public void sendMessage(String text, String to, long accountId) {
        }

        /**
         * Presence and buddies, like sendMessage above, are dropped: nothing is sent or posted.
         */
        @Override
        public void setPresence(int status, String text, long accountId) {
        }

        @Override
        public void addBuddy(String sipUri) {
        }

        @Override
        public void removeBuddy(String sipUri) {
        }

        // ---- media ----

        @Override
        public synchronized void setMicrophoneMute(boolean on) {
            media.isMicrophoneMute = on;
        }

        @Override
        public synchronized void setSpeakerphoneOn(boolean on) {
            media.isSpeakerphoneOn = on;
        }

        @Override
        public synchronized void setBluetoothOn(boolean on) {
            media.isBluetoothScoOn = on;
        }

        /** A copy of the audio route state. */
        @Override
        public synchronized MediaState getCurrentMediaState() {
            MediaState copy = new MediaState();
            copy.isMicrophoneMute = media.isMicrophoneMute;
            copy.isSpeakerphoneOn = media.isSpeakerphoneOn;
            copy.isBluetoothScoOn = media.isBluetoothScoOn;
            return copy;
        }

        @Override
        public void playWaveFile(String path, int callId, int way) {
        }

        @Override
        public void stopWaveFile(int callId) {
        }

        @Override
        public void startRecording(int callId, String path) {
        }

        @Override
        public void stopRecording(int callId) {
        }

        /**
         * Fixed level 1 for any port; the adjust methods below change nothing.
         */
        @Override
        public float confGetTxLevel(int port) {
            return 1f;
        }

        @Override
        public float confGetRxLevel(int port) {
            return 1f;
        }

        @Override
        public void confAdjustTxLevel(int port, float level) {
        }

        @Override
        public void confAdjustRxLevel(int port, float level) {
        }

        /**
         * Switches no camera and always returns 0.
         */
        @Override
        public int switchCameraToFront(int rotation, boolean front) {
            return 0;
        }
    }
}
