// Stand-in for the SIP SDK: the audio route state the SIP service reports.
package org.welrivel.api;

public class MediaState {
    public boolean isMicrophoneMute;
    public boolean isSpeakerphoneOn;
    public boolean isBluetoothScoOn;
}
