package com.garretix.sdk.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Argument checks and error reports, the request checksum and the encodings the SDK's requests
 * and control frames use. Ints go over the control channel in big-endian (network) order.
 */
public class ErrorReporter {

    private static String TAG = "QCError";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("argument must not be null");
        }
    }

    public static void reportError(Object source, String msg) {
        MyLog.e(TAG, source == null ? msg : source + " : " + msg);
    }

    public static void report(Object source, String msg) {
        reportError(source, msg);
    }

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String checksum(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 of the UTF-8 text, on one line.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * Keeps letters, digits, '.', '_' and '-', and turns every other character into '_', so the
     * value can stand in a report's query as it is.
     */
    public static String sanitize(String text) {
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
