// Stand-in for the SIP SDK: incoming-call listener.
package org.welrivel.sdk;

public interface OnIncomingCallListener {
    void OnIncomingCall(String remoteContact, long accId);
}
