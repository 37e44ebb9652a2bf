// Stand-in for the SIP SDK: call-log-added listener.
package org.welrivel.sdk;

public interface OnCallLogAddedListener {
    void onCallLogAdded(long callLogId);
}
