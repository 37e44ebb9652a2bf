// Stand-in for the SIP SDK: remote-alerting (ringing) listener.
package org.welrivel.sdk;

public interface OnRemoteAlertingListener {
    void onRemoteAlerting(long accId, int statusCode);
}
