/*
 * Reads the display label of the context's own package through PackageManager, and returns the
 * device's platform API level from Build.VERSION.SDK_INT.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class ApplicationUtils {

    public static String getApplicationName(Context context) {
        ApplicationInfo appInfo = null;
        PackageManager packMgmr = null;

        try {
            packMgmr = context.getPackageManager();
            // Flags 0 ask for the basic ApplicationInfo of the calling app's own package.
            appInfo = packMgmr.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        return (String) packMgmr.getApplicationLabel(appInfo);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
