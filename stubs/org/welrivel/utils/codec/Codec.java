// Stand-in for the SIP SDK: the audio codecs a priority can be set for.
package org.welrivel.utils.codec;

public enum Codec {
    G729, PCMU, GSM, PCMA, speex_16000
}
