// Stand-in for the SIP SDK: ZRTP SAS listener.
package org.welrivel.sdk;

public interface ZRTPEventHandler {
    void onZrtpSas(int callId, String sas);
}
