/*
 * Builds the SDK's endpoint addresses as compile-time string constants. Most join a base prefix, a
 * path segment and the IS_QA suffix, and a few are written out in full. Callers read the finished
 * strings, so edits here take effect only after dependent code is recompiled.
 */
package com.elvano.sdk.platform.constant;

/**
 * 接口地址
 */
public final class H {
    /**
     * HTTP and HTTPS hold the same value, so endpoints built on either base reach the same host
     * and path prefix.
     */
    private static final String HTTP = "https://sdk.service.example/V4s/";
    private static final String HTTPS = "https://sdk.service.example/V4s/";
    /**
     * These are bare host names without scheme or path, unlike the endpoint constants.
     */
    public static final String SECOND_DOMAIN = "sdkv3.service.example";
    public static final String REPLACED_DOMAIN = "sdk.service.example";

    // API
    public static final String IS_QA = "";
    /**
     * IS_QA is appended to most endpoints, so one edit to it changes all of those suffixes
     * together. SHOW_CAPTCHA omits it and is not affected.
     */
    public static final String INIT = HTTP + "config" + IS_QA;
    // 检测游戏配置、版本信息
    public static final String CHECK_VERSION = HTTP + "checkCode" + IS_QA;
    public static final String VERIFY = HTTP + "verify" + IS_QA;
    public static final String REFRESH_CAPTCHA = HTTP + "refreshCaptcha" + IS_QA;
    // 登陆
    public static final String LOGIN = HTTP + "login" + IS_QA;
    public static final String CHECK_ACCOUNT = HTTP + "checkAccount" + IS_QA;
    // 账号注册
    public static final String REGISTER = HTTP + "register" + IS_QA;

    public static final String REAL_CHECK = HTTPS + "chkRealName" + IS_QA;
    public static final String REAL_REGIST = HTTPS + "setRealName" + IS_QA;
    /**
     * Written as a full address, this ignores the base prefixes and IS_QA, as do EXT_VERIFY,
     * ANNOUN_LIST and QR_LOGIN_HTTPS.
     */
    public static final String ABNORMAL = "https://home.service.example/api/abnormal-login";
    public static final String REAL_CHECK_AD = HTTPS + "chkAdUser" + IS_QA;

    public static final String EXT_REGISTER = HTTPS + "otherRegister" + IS_QA;
    public static final String EXT_VERIFY = "https://sdk.service.example/sdk/open";
    public static final String GUEST_LOGIN = HTTPS + "tLogin" + IS_QA;
    public static final String GUEST_UPGRADE = HTTPS + "changeAccount" + IS_QA;

    // 公告列表
    public static final String ANNOUN_LIST = "https://sdk.service.example/api/article/list";

    public static final String SHOW_CAPTCHA = HTTPS + "showCaptcha";
    public static final String SEND_CODE = HTTPS + "sendCode" + IS_QA;
    /**
     * Resolves to the same address as CHECK_VERSION, since both join checkCode and IS_QA to
     * identical bases.
     */
    public static final String CHECK_CODE = HTTPS + "checkCode" + IS_QA;
    public static final String SET_NEW_PASSWORD = HTTPS + "setNewPassword" + IS_QA;
    public static final String LOGIN_SMS = HTTPS + "verifyBySms" + IS_QA;
    public static final String CHANGE_MOBILE = HTTPS + "changeMobile" + IS_QA;
    public static final String GENERATE_AUTH_TOKEN = HTTPS + "generateAuthToken" + IS_QA;
    public static final String GET_MOBILE_USER = HTTPS + "getMobileUser" + IS_QA;
    public static final String CHECK_MOBILE = HTTPS + "getUserTypeByMobile" + IS_QA;
    public static final String LOGOUT = HTTPS + "logout" + IS_QA;
    public static final String CDKEY = HTTPS + "ActiveUser" + IS_QA;
    public static final String BIND = HTTPS + "bindMobile" + IS_QA;
    /**
     * Holds a host and path with no scheme in front.
     */
    public static final String PAY_NOTIFY_URL = "sdk.service.example/pay/alipaySecurity/notify";

    public static final String QR_LOGIN_HTTPS = "https://sdk.service.example/qr/auth";
}
