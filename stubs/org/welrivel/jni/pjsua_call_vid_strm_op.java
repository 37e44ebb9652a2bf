// Stand-in for the SIP SDK: video stream operations of pjsua.
package org.welrivel.jni;

/**
 * Only two of pjsua's video stream operations.
 */
public enum pjsua_call_vid_strm_op {
    PJSUA_CALL_VID_STRM_STOP_TRANSMIT, PJSUA_CALL_VID_STRM_START_TRANSMIT
}
