package com.elbevik.app.xxt.util;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

/**
 * TEA (Tiny Encryption Algorithm) encryption for the signed video URLs of SchoolVideoPlayerAct,
 * and the player's time label format.
 * <p>
 * TEA as published: 64-bit blocks, a 128-bit key, 32 rounds (cycles) with delta 0x9E3779B9. The
 * block and the key are read as big-endian 32-bit words (v0 v1, k0 k1 k2 k3) and the result is
 * written back the same way. Each 8-byte block is encrypted on its own (ECB).
 * <p>
 * Padding: data whose length is not a multiple of 8 gets zero bytes appended up to the next
 * multiple of 8; data that already is a multiple of 8 (the 8-character nonce, for one) is not
 * padded, so its output is just as long.
 * <p>
 * Key: the video server's key is not part of the app. encrypt(data, null) uses the key set in the
 * system property {@value #KEY_PROPERTY} as 32 hex digits (16 bytes); with no key set it throws
 * IllegalStateException rather than encrypt with a made-up key.
 */
public class TeaCipher {
    /** System property that holds the default key, 32 hex digits. */
    static final String KEY_PROPERTY = "xxt.video.teaKey";

    private static final int DELTA = 0x9E3779B9;
    private static final int CYCLES = 32;

    /**
     * Encrypts data with key (16 bytes), or with the configured key when key is null. Throws
     * IllegalStateException when key is null and no key is configured (or it is not 32 hex
     * digits), and IllegalArgumentException for a key that is not 16 bytes.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (key == null) {
            key = configuredKey();
        }
        if (key.length != 16) {
            throw new IllegalArgumentException("TEA key must be 16 bytes, got " + key.length);
        }
        int[] k = new int[4];
        for (int i = 0; i < 4; i++) {
            k[i] = readInt(key, i * 4);
        }
        // Zero padding up to a whole number of 8-byte blocks.
        byte[] out = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        for (int offset = 0; offset < out.length; offset += 8) {
            int v0 = readInt(out, offset);
            int v1 = readInt(out, offset + 4);
            int sum = 0;
            for (int i = 0; i < CYCLES; i++) {
                sum += DELTA;
                v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
            }
            writeInt(out, offset, v0);
            writeInt(out, offset + 4, v1);
        }
        return out;
    }

    /**
     * A play position as "mm:ss", or "hh:mm:ss" from one hour on. Negative positions show as
     * "00:00".
     */
    public static String formatDuration(Context context, long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static byte[] configuredKey() {
        String hex = System.getProperty(KEY_PROPERTY);
        if (hex == null || hex.trim().length() == 0) {
            throw new IllegalStateException("No TEA key set: set the system property " + KEY_PROPERTY
                    + " to the video server's key as 32 hex digits");
        }
        hex = hex.trim();
        if (!hex.matches("[0-9a-fA-F]{32}")) {
            throw new IllegalStateException("System property " + KEY_PROPERTY + " must be 32 hex digits");
        }
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return key;
    }

    private static int readInt(byte[] b, int offset) {
        return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
                | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
    }

    private static void writeInt(byte[] b, int offset, int v) {
        b[offset] = (byte) (v >>> 24);
        b[offset + 1] = (byte) (v >>> 16);
        b[offset + 2] = (byte) (v >>> 8);
        b[offset + 3] = (byte) v;
    }
}
