// Stand-in for the SIP SDK: network state listener.
package org.welrivel.sdk;

public interface OnNetworkEventListener {
    void onNetworkStateChanged(boolean connected, String networkType);
}
