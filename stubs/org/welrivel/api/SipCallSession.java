// Stand-in for the SIP SDK: one call as the SIP service tracks it.
package org.welrivel.api;

public class SipCallSession {

    public static final int STATE_CALLING = 0;
    public static final int STATE_CONFIRMED = 1;
    public static final int STATE_DISCONNECTED = 2;

    private final int callId;
    private final boolean incoming;
    private int callState = STATE_CALLING;

    public SipCallSession(int callId, boolean incoming) {
        this.callId = callId;
        this.incoming = incoming;
    }

    public int getCallId() {
        return callId;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public boolean isBeforeConfirmed() {
        return callState == STATE_CALLING;
    }

    public boolean isOngoing() {
        return callState == STATE_CONFIRMED;
    }

    public boolean isAfterEnded() {
        return callState == STATE_DISCONNECTED;
    }

    public boolean mediaHasVideo() {
        return false;
    }
}
