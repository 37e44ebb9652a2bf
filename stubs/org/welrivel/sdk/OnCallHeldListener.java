// Stand-in for the SIP SDK: call hold listener.
package org.welrivel.sdk;

public interface OnCallHeldListener {
    void onCallHeld(HoldState state);

    enum HoldState {
        NONE(0), LOCAL_HOLD(1), REMOTE_HOLD(2);

        private final int value;

        HoldState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The state with this value, or null for an unknown value. */
        public static HoldState getByValue(int value) {
            for (HoldState s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return null;
        }
    }
}
