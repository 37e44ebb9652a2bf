// Stand-in for the SIP SDK: message-waiting indication listener.
package org.welrivel.sdk;

public interface OnMwiEventListener {
    void onMwiInfo(int accId, String mime, String message);
}
