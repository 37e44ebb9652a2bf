// Stand-in for the IAX2 protocol stack's call object: reports dialing, answered and hung up on the main looper, records sent DTMF digits.
package org.androvoip.iax2;

import android.os.Handler;

public class IAX2Call {
    public interface Listener {
        void onDialing(IAX2Call call);

        void onAnswered(IAX2Call call);

        void onHangup(IAX2Call call);
    }

    public enum State { DIALING, ANSWERED, HUNG_UP }

    /** Time from dialing to the far end answering. */
    public static final long ANSWER_DELAY_MS = 1000;

    private final String number;
    private final Handler handler;
    private final Listener listener;
    private final StringBuilder dtmfDigits = new StringBuilder();
    private State state = State.DIALING;

    IAX2Call(String number, Handler handler, Listener listener) {
        this.number = number;
        this.handler = handler;
        this.listener = listener;
    }

    /** Posts "dialing" now and "answered" after ANSWER_DELAY_MS, unless hung up before. */
    void start() {
        handler.post(() -> {
            if (listener != null) {
                listener.onDialing(this);
            }
        });
        // Answers after a fixed delay in this stub, while over IAX2 a call is answered only when
        // the far end picks up.
        handler.postDelayed(() -> {
            if (state == State.DIALING) {
                state = State.ANSWERED;
                if (listener != null) {
                    listener.onAnswered(this);
                }
            }
        }, ANSWER_DELAY_MS);
    }

    /** Sends one DTMF digit; ignored once the call is hung up. */
    public synchronized void sendDTMF(char digit) {
        // Only recorded in this stub, and nothing goes out over the network.
        if (state != State.HUNG_UP) {
            dtmfDigits.append(digit);
        }
    }

    /** The digits sent so far, in order. */
    public synchronized String getDtmfDigits() {
        return dtmfDigits.toString();
    }

    /** Ends the call and posts "hung up"; false if it was already hung up. */
    public boolean hangup() {
        if (state == State.HUNG_UP) {
            return false;
        }
        state = State.HUNG_UP;
        handler.post(() -> {
            if (listener != null) {
                listener.onHangup(this);
            }
        });
        return true;
    }

    public State getState() {
        return state;
    }

    public String getNumber() {
        return number;
    }
}
