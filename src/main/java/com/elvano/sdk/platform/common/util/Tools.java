package com.elvano.sdk.platform.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.AnyMore;
import com.elvano.sdk.platform.constant.Icon;

import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The SDK's shared helpers: request signing, device and channel ids, input checks, the
 * keyboard and the account-type logos.
 */
public class Tools {
    /** Manifest meta-data with the channel (cps) id a channel build carries. */
    private static final String META_CPS_ID = "CPS_ID";
    /** Prefix of the empty file a channel tool adds to the APK's META-INF: META-INF/yzcps_<id>. */
    private static final String YZ_CPS_ENTRY = "META-INF/yzcps_";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** Adds app_id and time and signs the request with the game's app key. */
    public static void completeRequest(RequestParams params) {
        GameConfig config = SdkConfig.getInstance().getConfig();
        completeRequest(params, config == null ? "" : config.getAppKey());
    }

    /**
     * Adds app_id and time (seconds), then sign = getSign over everything added so far with the
     * given key (the app key, or the session key of a logged-in account).
     */
    public static void completeRequest(RequestParams params, String key) {
        GameConfig config = SdkConfig.getInstance().getConfig();
        params.addBodyParameter("app_id", config == null ? "" : config.getAppId());
        params.addBodyParameter("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.addBodyParameter("sign", getSign(params, key));
    }

    /** MD5 of "name=value&name=value..." in the order added, followed by the key. */
    public static String getSign(RequestParams params, String key) {
        return CryptUtils.getMD5(params.toString("") + (key == null ? "" : key));
    }

    public static String getDeviceId(Context context) {
        return com.elvano.analysis.internal.Tools.getNewDeviceId(context);
    }

    /** A new random id for one request flow (the SMS code and its check share it). */
    public static String getUuid(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The channel id from the manifest's CPS_ID meta-data, or "". */
    public static String getCpsId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object id = meta == null ? null : meta.get(META_CPS_ID);
            return id == null ? "" : String.valueOf(id);
        } catch (Exception e) {
            return "";
        }
    }

    /** The channel id a channel tool wrote into the APK as META-INF/yzcps_<id>, or "". */
    public static String getYZCpsId(Context context) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(YZ_CPS_ENTRY)) {
                    return name.substring(YZ_CPS_ENTRY.length());
                }
            }
        } catch (Exception e) {
            // no readable APK
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    public static String getAndroidVerion() {
        return com.elvano.analysis.internal.Tools.getAndroidVerion();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /** MD5 of the package's first signing certificate, or "" when it cannot be read. */
    public static String getApkSign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return CryptUtils.getMD5(info.signatures[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }

    /** The player's text for a failed request. */
    public static String getExceptionMsg(HttpException error) {
        if (error == null || error.getExceptionCode() == 0) {
            return "网络连接失败，请检查网络后重试";
        }
        return "服务器异常（" + error.getExceptionCode() + "），请稍后再试";
    }

    /** The logo of an account type; type 11 (third party) by the "wxuser"/"qquser" in the name. */
    public static String getLogoPath(String username, int type) {
        switch (type) {
            case AnyMore.AcountType.AC_GUEST_USER:
                return "yzsdk_icon/guest";
            case AnyMore.AcountType.AC_MOBILE_PHONE_USER:
            case AnyMore.AcountType.AC_SMS_USER:
                return Icon.MOBILE;
            case AnyMore.AcountType.AC_THIRD_USER:
                if (username != null && username.contains("wxuser")) {
                    return Icon.WECHAT;
                }
                if (username != null && username.contains("qquser")) {
                    return Icon.QQ;
                }
                return Icon.YZ;
            default:
                return Icon.YZ;
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isPhone(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /** A resident ID card number: 15 digits, or 17 digits and the right check character. */
    public static boolean isIDNumber(String text) {
        if (text == null) {
            return false;
        }
        if (text.matches("\\d{15}")) {
            return true;
        }
        if (!text.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (text.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(text.charAt(17)) == ID_CHECK[sum % 11];
    }

    public static boolean isPureDigital(String text) {
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    /** Lower-case letters and digits, starting with a letter. */
    public static boolean isLowercaseLettersAndDigital(String text) {
        return text != null && text.matches("[a-z][a-z0-9]*");
    }

    /** true (rejected) when the text holds a space, a double or a single quote. */
    public static boolean StringFilter(String text) {
        return text != null && (text.contains(" ") || text.contains("\"") || text.contains("'"));
    }

    /** Password strength 1-3: how many of letters, digits and other signs it mixes (0 for none). */
    public static int pswLevel(String password) {
        if (TextUtils.isEmpty(password)) {
            return 0;
        }
        boolean letter = false;
        boolean digit = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
    }
}
