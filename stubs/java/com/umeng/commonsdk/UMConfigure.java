/*
 * Stand-in for the Umeng common SDK's set-up (com.umeng.commonsdk.UMConfigure): logs the app key
 * and channel it is given; nothing leaves the device (see MobclickAgent).
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean logEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        log("init appkey=" + appKey + " channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String message) {
        if (logEnabled) {
            Log.i("UMLog", message);
        }
    }
}
