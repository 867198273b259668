package com.elvano.android.framework.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log output switched per level by the static allow flags (all off until the host turns them
 * on). The tag is the calling class and method, e.g. "SdkManager.init(L173)".
 */
public class LogUtils {

    public static boolean allowD = false;
    public static boolean allowE = false;
    public static boolean allowI = false;
    public static boolean allowV = false;

    private LogUtils() {
    }

    private static String generateTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // 0 is generateTag, 1 the level method, 2 the caller
        if (trace.length < 3) {
            return "LogUtils";
        }
        StackTraceElement caller = trace[2];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return className + "." + caller.getMethodName() + "(L" + caller.getLineNumber() + ")";
    }

    public static void d(String content) {
        if (!allowD) return;
        Log.d(generateTag(), TextUtils.isEmpty(content) ? "" : content);
    }

    public static void e(String content) {
        if (!allowE) return;
        Log.e(generateTag(), TextUtils.isEmpty(content) ? "" : content);
    }

    public static void i(String content) {
        if (!allowI) return;
        Log.i(generateTag(), TextUtils.isEmpty(content) ? "" : content);
    }

    public static void v(String content) {
        if (!allowV) return;
        Log.v(generateTag(), TextUtils.isEmpty(content) ? "" : content);
    }
}
