/*
 * Wraps Android runtime permission checks. Each method first asks isNeedPermission, which is true
 * only when both the app's targetSdkVersion and the device API level are 23 or higher; otherwise
 * every check reports granted. The Activity overloads also call requestPermissions for whatever is
 * missing and return false. The user's answer then reaches the Activity's
 * onRequestPermissionsResult with the request code passed in. The Context overload only checks and
 * never asks.
 */
package com.elvano.sdk.platform.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限
 */
public class PermissionUtils {

    /**
     * Request codes handed to requestPermissions, so the result callback can tell which request is
     * being answered.
     */
    public static final int SEND_SMS = 101;
    public static final int READ_PHONE_STATE = 102;
    public static final int WRITE_EXTERNAL_STORAGE = 103;
    public static final int ACCESS_COARSE_LOCATION = 104;
    public static final int CAMERA = 105;

    /**
     * 是否需要兼容处理(6.0及以上) true  否则 false
     */
    private static boolean isNeedPermission(Context context) {
        // Both conditions are needed: an app targeting an older API, or running on an older
        // device, gets its permissions at install time.
        return context.getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23;
    }

    /**
     * 检查读取手机信息的权限
     *
     * @return 给与了权限返回true, 否则返回false
     */
    public static boolean checkReadPhoneState(Activity activity) {
        // A false result means a request dialog was started, not that the user refused.
        if (isNeedPermission(activity)) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        READ_PHONE_STATE);
                return false;
            }
        }

        return true;
    }

    /**
     * 判断是否允许写入本地存储
     *
     * @return 给与了权限返回true, 否则返回false
     */
    public static boolean checkWriteExternalStorage(Activity activity) {
        if (isNeedPermission(activity)) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * 检查权限方法
     */
    public static boolean checkPermission(Activity activity, int reqcode, String permission) {
        if (isNeedPermission(activity)) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        reqcode);
                return false;
            }
        }

        return true;
    }

    public static boolean checkPermission(Context context, String permission) {
        return !isNeedPermission(context) || ContextCompat.checkSelfPermission(context,
                permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Gathers only the permissions not yet granted and asks for them in one request. For example,
     * if CAMERA is granted and READ_PHONE_STATE is not, only READ_PHONE_STATE is requested.
     * Returns true when nothing is missing, including an empty argument list.
     */
    public static boolean checkPermission(Activity activity, int reqCode, String... permission) {
        if (!isNeedPermission(activity)) {
            return true;
        }

        List<String> requestPermissions = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission[i])
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission[i]);
            }
        }

        if (requestPermissions.size() < 1) {
            return true;
        }

        // requestPermissions needs an array, so the list of missing permissions is copied into
        // one.
        String[] _permissions = new String[requestPermissions.size()];

        for (int i = 0; i < requestPermissions.size(); i++) {
            _permissions[i] = requestPermissions.get(i);
        }

        ActivityCompat.requestPermissions(activity,
                _permissions,
                reqCode);

        return false;
    }

    public static boolean checkCaremaPermission(Activity activity) {
        // With a single String argument, Java picks the non-varargs checkPermission overload,
        // using request code CAMERA.
        return checkPermission(activity, CAMERA, Manifest.permission.CAMERA);
    }

    /**
     * 是否需要提示用户权限需求
     */
    public static boolean checkShow(Activity activity, String permission) {
        // Below API 23 this always returns true. Otherwise it returns true when the platform
        // suggests showing a rationale, which happens after an earlier denial where "don't ask
        // again" was not chosen.
        return !isNeedPermission(activity) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
