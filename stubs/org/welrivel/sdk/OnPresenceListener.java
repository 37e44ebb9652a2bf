// Stand-in for the SIP SDK: buddy presence listener.
package org.welrivel.sdk;

import org.welrivel.api.SipManager;

public interface OnPresenceListener {
    void onPresenceChanged(String contact, SipManager.PresenceStatus status, String text);
}
