// Stand-in for the SIP SDK: playback-finished listener.
package org.welrivel.sdk;

public interface OnPlayFinishedListener {
    void onPlayFinished();
}
