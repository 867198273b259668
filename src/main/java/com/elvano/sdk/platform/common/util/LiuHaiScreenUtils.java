/*
 * Checks for a display notch with four device-specific probes. When any probe reports one and the
 * activity requested portrait orientation, it clears the fullscreen and no-limits window flags so
 * the status bar shows. The probes are chained with ||, so each later one runs only when all
 * earlier ones returned false. Each probe returns false for a null context or when its lookup
 * fails, and it logs its outcome. On devices without the probed API, the check simply moves on to
 * the next probe.
 */
package com.elvano.sdk.platform.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.elvano.android.framework.util.LogUtils;

import java.lang.reflect.Method;

public class LiuHaiScreenUtils {

    /**
     * 刘海屏且竖屏时显示状态栏
     */
    public static void deal(Activity activity) {

        if (huaweiHasNotchInScreen(activity) || oppoHasNotchInScreen(activity) || vivoHasNotchInScreen(activity) || xiaomiHasNotchInScreen(activity)) {
            if (isPortrait(activity)) {
                showStatusBar(activity);
            }
        }
    }

    /**
     * 是否竖屏
     */
    private static boolean isPortrait(Activity activity) {
        // Compares the requested orientation, not the current one, so
        // SCREEN_ORIENTATION_SENSOR_PORTRAIT or UNSPECIFIED count as not portrait.
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 显示状态栏
     */
    private static void showStatusBar(Activity activity) {
        // Clears FLAG_FULLSCREEN by reading, changing and writing back the window attributes. It
        // then drops FLAG_LAYOUT_NO_LIMITS so the window stops extending past the screen bounds
        // into the status bar area.
        android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(params);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private static boolean huaweiHasNotchInScreen(Context context) {
        boolean ret = false;
        if (context == null) {
            return false;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded by name through the context's class loader, and its static
            // no-arg method is invoked, so the receiver passed to invoke is ignored.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            LogUtils.e("huawei hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            LogUtils.e("huawei hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.e("huawei hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtils.e("huawei hasNotchInScreen Exception");
        } finally {
            // Returning from finally discards any exception thrown above, so ret stays false
            // unless invoke completed.
            return ret;
        }
    }

    private static boolean oppoHasNotchInScreen(Context context) {
        boolean ret = false;
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Uses a plain system feature query rather than reflection; a device without that
            // feature name simply reports false.
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            LogUtils.e("oppo hasNotchInScreen:" + ret);
        } catch (Exception e) {
            LogUtils.e("oppo hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    private static boolean vivoHasNotchInScreen(Context context) {
        boolean ret = false;
        if (context == null) {
            return false;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calls the static isFeatureSupport with the fixed int value shown and uses its
            // boolean result directly.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
            LogUtils.e("vivo hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            LogUtils.e("vivo hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.e("vivo hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtils.e("vivo hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    private static boolean xiaomiHasNotchInScreen(Context context) {
        boolean ret = false;
        if (context == null) {
            return false;
        }
        // mResult defaults to 0, so any failure in the reflective lookup leaves the result false.
        int mResult = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            // 获取 SystemProperties 里面的 getInt 方法
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // 这里的 0 是默认值
            mResult = (int) get.invoke(SystemProperties, "ro.miui.notch", 0);
            LogUtils.e("xiaomi hasNotchInScreen:" + mResult);
        } catch (Exception e) {
            LogUtils.e("xiaomi hasNotchInScreen Exception");
        } finally {
            // Only a value of exactly 1 counts as a notch, so 0, 2 or a missing property all give
            // false.
            if (mResult == 1) {
                ret = true;
            }
        }
        return ret;
    }
}
