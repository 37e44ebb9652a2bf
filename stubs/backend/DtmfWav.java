// Stand-in for the web backend's call recorder: makes a call's "recording" from its dialled digits (see BackendServer).
package backend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A WAV file (PCM, 8 kHz, mono, 16-bit little-endian) holding the DTMF tones of a dialled number: 100 ms of
 * silence, then for every key of 0-9, *, #, A-D a 200 ms sine pair (row + column frequency) and 100 ms of
 * silence. Other characters ('+', '-', the letters of "test-call" ...) are skipped.
 */
final class DtmfWav {
    static final int RATE = 8000;
    private static final String KEYS = "123A456B789C*0#D";
    private static final int[] LOW = {697, 770, 852, 941};
    private static final int[] HIGH = {1209, 1336, 1477, 1633};

    private DtmfWav() {
    }

    static byte[] of(String dialled) {
        String keys = dialled == null ? "" : dialled.toUpperCase();
        int tones = (int) keys.chars().filter(c -> KEYS.indexOf(c) >= 0).count();
        int samples = RATE / 10 + tones * (RATE / 5 + RATE / 10);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1)          // PCM, mono
                .putInt(RATE).putInt(RATE * 2)                     // sample rate, byte rate
                .putShort((short) 2).putShort((short) 16)         // block align, bits per sample
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        silence(wav, RATE / 10);
        for (char c : keys.toCharArray()) {
            int key = KEYS.indexOf(c);
            if (key < 0) {
                continue;
            }
            for (int n = 0; n < RATE / 5; n++) {
                double t = (double) n / RATE;
                double v = 0.4 * Math.sin(2 * Math.PI * LOW[key / 4] * t) + 0.4 * Math.sin(2 * Math.PI * HIGH[key % 4] * t);
                wav.putShort((short) Math.round(v * Short.MAX_VALUE));
            }
            silence(wav, RATE / 10);
        }
        return wav.array();
    }

    /** Whole seconds of audio in a WAV made by {@link #of}, rounded up. */
    static int seconds(byte[] wav) {
        return ((wav.length - 44) / 2 + RATE - 1) / RATE;
    }

    private static void silence(ByteBuffer wav, int samples) {
        for (int n = 0; n < samples; n++) {
            wav.putShort((short) 0);
        }
    }
}
