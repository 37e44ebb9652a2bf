// Stand-in for the SIP SDK: registration listener.
package org.welrivel.sdk;

public interface OnRegistrationListener {
    void onRegistrationFailed(long accId, int statusCode, String statusText);

    void onRegistered(long accId);

    void onUnRegistered(long accId);
}
