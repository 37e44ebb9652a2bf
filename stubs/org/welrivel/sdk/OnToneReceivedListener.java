// Stand-in for the SIP SDK: received DTMF tone listener.
package org.welrivel.sdk;

public interface OnToneReceivedListener {
    void onToneReceived(char tone);
}
