// Stand-in for the SIP SDK: the SIP service's binder interface (AIDL style, in-process only).
package org.welrivel.api;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISipService extends IInterface {

    boolean isCreated() throws RemoteException;

    void addMessenger(Intent intent) throws RemoteException;

    void forceStopService() throws RemoteException;

    void sipStart() throws RemoteException;

    void sipStop() throws RemoteException;

    void createTransports() throws RemoteException;

    void addAllAccounts() throws RemoteException;

    void removeAllAccounts() throws RemoteException;

    void removeAccount(long accountId) throws RemoteException;

    SipCallSession[] getCalls() throws RemoteException;

    void makeCall(String number, long accountId) throws RemoteException;

    void makeCallWithOptions(String number, long accountId, Bundle options) throws RemoteException;

    void answer(int activeCallId, int callId, boolean video) throws RemoteException;

    void hangup(int callId, int code) throws RemoteException;

    void hold(int callId) throws RemoteException;

    void reinvite(int callId, boolean unhold) throws RemoteException;

    void updateCallOptions(int callId, Bundle options) throws RemoteException;

    void xfer(int callId, String target) throws RemoteException;

    void sendDtmf(int callId, int toneCode) throws RemoteException;

    AbtoPhoneMediaQuality readCallMediaQuality(int callId, boolean longTime) throws RemoteException;

    void sendMessage(String text, String to, long accountId) throws RemoteException;

    void setPresence(int status, String text, long accountId) throws RemoteException;

    void addBuddy(String sipUri) throws RemoteException;

    void removeBuddy(String sipUri) throws RemoteException;

    void setMicrophoneMute(boolean on) throws RemoteException;

    void setSpeakerphoneOn(boolean on) throws RemoteException;

    void setBluetoothOn(boolean on) throws RemoteException;

    MediaState getCurrentMediaState() throws RemoteException;

    void playWaveFile(String path, int callId, int way) throws RemoteException;

    void stopWaveFile(int callId) throws RemoteException;

    void startRecording(int callId, String path) throws RemoteException;

    void stopRecording(int callId) throws RemoteException;

    float confGetTxLevel(int port) throws RemoteException;

    float confGetRxLevel(int port) throws RemoteException;

    void confAdjustTxLevel(int port, float level) throws RemoteException;

    void confAdjustRxLevel(int port, float level) throws RemoteException;

    int switchCameraToFront(int rotation, boolean front) throws RemoteException;

    /**
     * This Stub does not override onTransact, so calls that arrive over IPC reach Binder's default
     * handling rather than these methods, as an AIDL-generated Stub would dispatch them.
     */
    abstract class Stub extends Binder implements ISipService {

        private static final String DESCRIPTOR = "org.welrivel.api.ISipService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service object behind the binder; null for null or a binder of another kind. */
        public static ISipService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Null here for a binder from another process, where an AIDL-generated Stub would
            // return a Proxy that calls through IPC.
            return local instanceof ISipService ? (ISipService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
