// Stand-in for the SIP SDK: call-disconnected listener.
package org.welrivel.sdk;

public interface OnCallDisconnectedListener {
    void onCallDisconnected(String remoteContact, int callId, int code);
}
