package com.elvano.sdk.platform.common.util;

import com.elvano.android.framework.CryptUtils;

/**
 * MD5 for the host app's request signatures; the digest is CryptUtils'.
 */
public class MD5Utils {

    /** 32 lower-case hex digits. */
    public static String toMD5(String text) {
        return CryptUtils.getMD5(text);
    }
}
