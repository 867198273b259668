package com.huawei.cloudappsdk.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * @Description: Utility class for cloudapp process
 */
public class ProcessUtils {

    /**
     * @param context got by program
     * @return String processName, or an empty string when it is not found
     * @Description Get Current process's name
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList =
                mActivityManager != null ? mActivityManager.getRunningAppProcesses() : null;
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess != null && appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }

}
