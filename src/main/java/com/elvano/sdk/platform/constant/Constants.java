/*
 * Collects the SDK's shared string and integer keys as compile-time constants. Every reference is
 * inlined into the code that uses it, so a change here only takes effect in callers that are
 * recompiled. The values fall into groups: plugin and payment parameters, storage names, bundle or
 * map keys, and fully qualified class names held as strings. Nothing here reads or writes state,
 * and callers pair each key with their own data.
 */
package com.elvano.sdk.platform.constant;

/**
 * Declared final with only static members, so it cannot be subclassed and acts as a namespace for
 * the values below.
 */
public final class Constants {
    public final static String YZSDK_VERSION = "5.1.2";
    public final static String PLUGIN_APK_NAME = "yzsdk_plugin.apk";
    /**
     * Equals the package prefix of this class itself, so moving these sources to another package
     * leaves this value unchanged.
     */
    public final static String PLUGIN_PACKAGE_NAME = "com.elvano.sdk.platform";
    public final static String PLUGIN_ACTION_WXPAY = "android.intent.action.WXPAY";
    /**
     * Matches the value of the Android platform's default intent category, so an intent filter
     * that declares that category matches it.
     */
    public final static String PLUGIN_CATEGORY_DEFAULT = "android.intent.category.DEFAULT";
    public final static int PLUGIN_APK_VERSION = 101;
    public final static int PLUGIN_REQ_CODE = 666666;
    public final static int PLUGIN_RESP_SUCCESS = 22;
    /**
     * The keys from here down are lowercase field names used exactly as written, so a change in
     * spelling or case yields a different key.
     */
    public final static String PLUGIN_WXPAY_PARAMS = "wxpay_params";
    public final static String PLUGIN_WXPAY_SIGN = "sign";
    public final static String PLUGIN_WXPAY_APPID = "appid";
    public final static String PLUGIN_WXPAY_PARTNERID = "partnerid";
    public final static String PLUGIN_WXPAY_PREPAYID = "prepayid";
    public final static String PLUGIN_WXPAY_PACKAGE = "package";
    public final static String PLUGIN_WXPAY_NONCESTR = "noncestr";
    public final static String PLUGIN_WXPAY_TIMESTAMP = "timestamp";

    /**
     * The database name carries its file extension, unlike the preference names below.
     */
    public final static String DB_NAME = "yzsdk.db";
    /**
     * The three preference names are distinct strings, so entries stored under one name do not
     * overlap those stored under another.
     */
    public static final String PREFERENCE_CONFIG = "yz_sdk_config";
    public static final String PREFERENCE_IMPORTANT = "yz_sdk_important";
    public static final String PREFERENCE_NORMAL = "yz_sdk_normal";

    /**
     * Every KEY_ value in this class is a distinct string, so all of them can share one bundle or
     * map without one entry overwriting another. Short values such as "type", "url" and "time" are
     * generic, so check a new key against this list before adding it.
     */
    public static final String KEY_SEQUENCE = "sequence";
    public static final String KEY_CLASS = "class";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_ACTION = "login_action";
    public static final String KEY_SESSION_ID = "session_id";
    /**
     * Differs from KEY_SESSION_ID by spelling alone, so data written under one is not found when
     * read under the other.
     */
    public static final String KEY_SESSION_ID_OLD = "sessionId";
    public static final String KEY_SESSION_KEY = "sessionKey";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_WEB_URL = "url";
    public static final String KEY_GAME_ID = "gameId";
    public static final String KEY_LOGIN_FLAG = "login_flag";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_FORM_ACCOUNT = "from_account";
    public static final String KEY_BACK_FORM_ACCOUNT = "back_from_account";
    public static final String KEY_CAPTCHA_TYPE = "type";
    public static final String KEY_CAPTCHA_TIME = "captcha_time";
    public static final String KEY_SEND_CODE_BIND = "bind";
    public static final String KEY_MOBILE_TYPE = "mobile_type";
    public static final String KEY_AD_USER_TYPE = "is_adtype";
    public static final String KEY_INNER_REAL_TYPE = "inner_real_type";
    public static final String KEY_REAL_TYPE = "real_type";
    public static final String KEY_REAL_NAME = "real_name";
    public static final String KEY_REAL_IDCARD = "real_card";
    public static final String KEY_REAL_IDTYPE = "id_type";
    public static final String KEY_BACK_MODEL = "back_model";
    public static final String KEY_MOBILE_CODE_KEY = "mobile_code_key";
    /**
     * Differs from PREFERENCE_CONFIG only by an underscore, so the two are not interchangeable.
     */
    public static final String KEY_CONFIG = "yzsdk_config";
    public static final String KEY_DIALOG_STYLE = "theme_dialog";
    public static final String KEY_UPGRADE = "upgrade";
    public static final String KEY_HIDE_NOTICE = "notice";
    public static final String KEY_HIDE_TIME = "time";
    public static final String KEY_HAS_CLOSE = "has_close";

    public static final String KEY_QR_RESULT = "qr_result";
    public static final String KEY_CONNTROLLER_ID = "conntroller_id";
    public static final String KEY_ABNORMAL_FLAG = "abnormal_flag";

    /**
     * The model constants hold fully qualified class names as plain strings. The compiler does not
     * track a class rename or move, so the matching string here must be edited by hand or the name
     * no longer resolves.
     */
    public static final String USER_AGREEMENT_MODEL = "com.elvano.sdk.platform.module.notice.UserAgreementModel";
    public static final String ANNOUN_MODEL = "com.elvano.sdk.platform.module.notice.NoticeModel";
    public static final String TOOLBAR_HIDE_NOTICE_MODEL = "com.elvano.sdk.platform.module.toolbar.HideNoticeModel";

    public static final String MODEL_LOGIN_ACCOUNT = "com.elvano.sdk.platform.module.login.AccountModel";
    public static final String MODEL_LOGIN_CHANGE = "com.elvano.sdk.platform.module.login.ChangeModel";
    public static final String MODEL_LOGIN_CDKEY = "com.elvano.sdk.platform.module.login.CDKeyModel";
    public static final String MODEL_LOGIN_REAL = "com.elvano.sdk.platform.module.login.RealNameModel";
    public static final String MODEL_LOGIN_REAL_SUCCESS = "com.elvano.sdk.platform.module.login.RealNameSuccessModel";
    public static final String MODEL_LOGIN_BULLETIN = "com.elvano.sdk.platform.module.login.BulletinModel";
    public static final String MODEL_LOGIN_MOBILE = "com.elvano.sdk.platform.module.login.MobileModel";
    public static final String MODEL_LOGIN_MOBILE_PSW = "com.elvano.sdk.platform.module.login.MobilePswModel";
    public static final String MODEL_LOGIN_QR = "com.elvano.sdk.platform.module.login.QRLoginModel";
    /**
     * The value ends in SelectModelNew, not SelectModel, so a lookup by this string targets that
     * class.
     */
    public static final String MODEL_LOGIN_SELECT = "com.elvano.sdk.platform.module.login.SelectModelNew";
    public static final String MODEL_LOGIN_VERIFY = "com.elvano.sdk.platform.module.login.VerifyModel";
    public static final String MODEL_FORGOT_CAPTCHA = "com.elvano.sdk.platform.module.forgot.ForgotCaptchaModel";
    public static final String MODEL_FORGOT_SETPWD = "com.elvano.sdk.platform.module.forgot.ForgotSetPwdModel";
    public static final String MODEL_FORGOT_ACCOUNT = "com.elvano.sdk.platform.module.forgot.ForgotAccountModel";
    public static final String MODEL_FORGOT_UNBIND = "com.elvano.sdk.platform.module.forgot.ForgotUnbindModel";
    public static final String MODEL_REGIST_ACCOUNT = "com.elvano.sdk.platform.module.regist.RegistAccountModel";
    public static final String MODEL_REGIST_CAPTCHA = "com.elvano.sdk.platform.module.regist.RegistCaptchaModel";
    public static final String MODEL_REGIST_MOBILE = "com.elvano.sdk.platform.module.regist.RegistMobileModel";

    public static final String LOGOUT_MODEL = "com.elvano.sdk.platform.module.exit.LogoutModel";
    public static final String WEB_MODEL = "com.elvano.sdk.platform.module.web.WebModel";

    public final static String MODEL_UPGRADE_ACCOUNT = "com.elvano.sdk.platform.module.upgrade.UpgradeAccountModel";
    public final static String MODEL_UPGRADE_BINDED_TIPS = "com.elvano.sdk.platform.module.upgrade.UpgradeBindedTipsModel";
    public final static String MODEL_UPGRADE_CAPTCHA = "com.elvano.sdk.platform.module.upgrade.UpgradeCaptchaModel";
    public final static String MODEL_UPGRADE_FIND_SMS = "com.elvano.sdk.platform.module.upgrade.FindSmsTipModel";
    public final static String MODEL_UPGRADE_GUEST_TIPS = "com.elvano.sdk.platform.module.upgrade.UpgradeGuestTipsModel";
    /**
     * Constant names in this group do not always mirror the class names. This one points to
     * UpgradeGuestSuccessModel and MODEL_UPGRADE_CHANGE points to ChangeMobileModel, so go by the
     * value when tracing a screen.
     */
    public final static String MODEL_UPGRADE_SUCCESS = "com.elvano.sdk.platform.module.upgrade.UpgradeGuestSuccessModel";
    public final static String MODEL_UPGRADE_MOBILE = "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel";
    public final static String MODEL_UPGRADE_PROTECT_TIPS = "com.elvano.sdk.platform.module.upgrade.UpgradeProtectTipsModel";
    public final static String MODEL_UPGRADE_CHANGE = "com.elvano.sdk.platform.module.upgrade.ChangeMobileModel";
    public final static String MODEL_UPGRADE_REBIND = "com.elvano.sdk.platform.module.upgrade.ReBindMobileModel";

    /**
     * These two point into a package under third rather than module, unlike the model names above.
     */
    public static final String CAPTURE_MODEL = "com.elvano.sdk.platform.third.zxing.activity.CaptureModel";
    public static final String WEB_PER_PICTURE_MODEL = "com.elvano.sdk.platform.third.zxing.activity.PerPictureModel";


    /**
     * Holds only the extension text, with no leading dot.
     */
    public static final String DOWNLOAD_APK = "apk";

}
