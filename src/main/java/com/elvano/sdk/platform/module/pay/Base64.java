package com.elvano.sdk.platform.module.pay;

/**
 * Base64 text to bytes; null when the text is null or not Base64.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
