/* Stand-in for the cloud-phone vendor SDK (com.zalrezo.ddy.base.utils.SdkLog): the SDK's log, written to android.util.Log. */
package com.zalrezo.ddy.base.utils;

import android.util.Log;

public final class SdkLog {

    private SdkLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
