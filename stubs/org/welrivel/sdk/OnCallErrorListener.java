// Stand-in for the SIP SDK: call error listener.
package org.welrivel.sdk;

public interface OnCallErrorListener {
    void onCallError(String remoteContact, int code, String message);
}
