// Stand-in for the SIP SDK: incoming text message listener.
package org.welrivel.sdk;

public interface OnTextMessageListener {
    void onTextMessageReceived(String message, String remoteContact, String accId);
}
