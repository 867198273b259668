package com.elvano.analysis;

import android.util.Log;

/**
 * The analytics SDK's own log, off until AnalysisSDK.setLogEnabled(true).
 */
public class AnalysisLog {
    public static boolean allowLog = false;

    public static void i(String tag, String msg) {
        if (allowLog) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (allowLog) Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (allowLog) Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (allowLog) Log.v(tag, msg);
    }
}
