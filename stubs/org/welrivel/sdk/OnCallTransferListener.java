// Stand-in for the SIP SDK: call transfer state listener.
package org.welrivel.sdk;

public interface OnCallTransferListener {
    void onCallTransferState(int callId, int statusCode, String text);
}
