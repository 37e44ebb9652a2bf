// Stand-in for the SIP SDK: initialization state listener.
package org.welrivel.sdk;

public interface OnInitializeListener {
    void onInitializeState(InitializeState state, String message);

    enum InitializeState {
        START(0), INFO(1), WARNING(2), FAIL(3), SUCCESS(4);

        private final int value;

        InitializeState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The state with this value, or null for an unknown value. */
        public static InitializeState valueOf(int value) {
            for (InitializeState s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return null;
        }
    }
}
