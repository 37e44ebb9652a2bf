// Stand-in for the SIP SDK: call-connected listener.
package org.welrivel.sdk;

public interface OnCallConnectedListener {
    void onCallConnected(String remoteContact);
}
