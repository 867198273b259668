/*
 * Filters logcat output by one process-wide threshold shared by all callers, formatting the
 * message only when it passes.
 */
package com.huawei.cloudappsdk.common;

import android.util.Log;

public class Logger {
    /**
     * Uses android.util.Log priorities: at Log.INFO, debug calls are dropped while info and error
     * are written.
     */
    public static int level = Log.DEBUG;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void debug(String tag,String format,Object... args){
        if(Logger.level<=Log.DEBUG)
            Log.d(tag, String.format(format, args));
    }

    public static void info(String tag,String format,Object... args){
        if(Logger.level<=Log.INFO)
            Log.i(tag, String.format(format, args));
    }

    public static void error(String tag,String format,Object... args){
        if(Logger.level<=Log.ERROR)
            Log.e(tag, String.format(format, args));
    }
}
