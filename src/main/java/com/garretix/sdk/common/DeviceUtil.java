package com.garretix.sdk.common;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    /**
     * Emulators have no hardware video decoder worth the name, so they decode in software.
     */
    public static boolean isSoftwareDecoderRequired(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
