/*
 * Lists the asset paths of the SDK's images as compile-time strings, each made by joining the
 * shared BASE folder with a file name that has no extension. The hidden floating-ball frames sit
 * one level deeper, under TOOLBAR_HIDE_DIR, which is itself built on BASE. All values are constant
 * expressions, so they are inlined into callers and a change to BASE reaches them only on
 * recompilation.
 */
package com.elvano.sdk.platform.constant;

/**
 * 图标名称
 */
public class Icon {
    /**
     * A relative folder with a trailing slash. The slash separates it from each appended name, so
     * without it folder and file names would run together.
     */
    private static final String BASE = "yzsdk_icon/";
    public static final String LOCK = BASE + "lock";
    public static final String ARROW_DOWN = BASE + "arrow_down";
    public static final String ARROW_UP = BASE + "arrow_up";
    public static final String CLOSE = BASE + "close";
    public static final String BACK = BASE + "back";

    public static final String GUEST = BASE + "guest";
    public static final String LOGO = BASE + "logo";
    public static final String CBOX_UNCHECKED = BASE + "cbox_unchecked";
    public static final String CBOX_CHECKED = BASE + "cbox_checked";
    public static final String LOGIN_LOGO = BASE + "login_logo";
    public static final String LOGIN_WX = BASE + "login_wx";
    public static final String LOGIN_QQ = BASE + "login_qq";
    public static final String LOGIN_GUEST = BASE + "login_guest";

    public static final String BUBBLE_WHITE = BASE + "bubble_white";
    public static final String BUBBLE_GRAY = BASE + "bubble_gray";
    public static final String BUBBLE_TRANS = BASE + "bubble_trans";
    /**
     * The value reads bubble_sutrans, not bubble_subtrans, so the asset file has to match the
     * value rather than the constant name.
     */
    public static final String BUBBLE_SUBTRANS = BASE + "bubble_sutrans";
    public static final String TRIGON = BASE + "trigon";
    public static final String LOGIN_MOBILE = BASE + "login_mobile";

    public static final String TITLE_LOGO = BASE + "title_logo";
    public static final String MOBILE = BASE + "mobile";
    public static final String SMS = BASE + "sms";
    public static final String PW = BASE + "pw";
    public static final String SHOW = BASE + "show";
    public static final String HIDE = BASE + "hide";
    public static final String CLEAR = BASE + "clear";

    public static final String REG = BASE + "reg";
    public static final String LOADING = BASE + "loading";
    public static final String PLAYING = BASE + "playing";
    public static final String PLAYING1 = BASE + "playing1";
    public static final String PLAYING2 = BASE + "playing2";

    public static final String BUBBLE_AUDIO_PRESSED = BASE + "bubble_pressed";
    public static final String BUBBLE_AUDIO = BASE + "bubble_audio";

    public static final String PERCH_IMAGE = BASE + "perch_image";
    public static final String PERCH_SQUARE = BASE + "perch_square";
    public static final String PERCH_VIDEO = BASE + "perch_video";

    public static final String PLAY = BASE + "play";
    public static final String HEAD = BASE + "head";
    /**
     * The loading frames run from 10 to 16 and then from 21 to 24, with no 17 to 20, so one
     * unbroken count from 10 cannot produce all of these names.
     */
    public static final String LOADING10 = BASE + "loading10";
    public static final String LOADING11 = BASE + "loading11";
    public static final String LOADING12 = BASE + "loading12";
    public static final String LOADING13 = BASE + "loading13";
    public static final String LOADING14 = BASE + "loading14";
    public static final String LOADING15 = BASE + "loading15";
    public static final String LOADING16 = BASE + "loading16";
    public static final String LOADING21 = BASE + "loading21";
    public static final String LOADING22 = BASE + "loading22";
    public static final String LOADING23 = BASE + "loading23";
    public static final String LOADING24 = BASE + "loading24";

    public static final String QQ = BASE + "qq";
    public static final String WECHAT = BASE + "wechat";

    public static final String YZ = BASE + "yz";
    public static final String WX = BASE + "wx";
    public static final String QR_PHONE = BASE + "phone";

    /**
     * The web icons share a web_ prefix in their file names, which keeps them apart from the
     * toolbar and login images.
     */
    public static final String WEB_CLOSE = BASE + "web_close";
    public static final String WEB_BACK = BASE + "web_back";
    public static final String WEB_ERROR = BASE + "web_error";
    public static final String WEB_MORE = BASE + "web_more";
    public static final String WEB_SHARE = BASE + "web_share";
    public static final String WEB_DOLLAR = BASE + "web_dollar";

    /**
     * The values use yz_ic_to_left and yz_ic_to_right, so the file names are worded differently
     * from the constant names.
     */
    public static final String YZ_IC_LEFT_ARROW = BASE + "yz_ic_to_left";
    public static final String YZ_IC_RIGHT_ARROW = BASE + "yz_ic_to_right";

    //Toolbar
    public static final String TOOLBAR_ITEM_DEFAULT = BASE + "toolbar_item_default";
    public static final String TOOLBAR_PRESSED = BASE + "toolbar_pressed";
    public static final String TOOLBAR_SPLIT_LINE = BASE + "toolbar_split_line";
    //Toolbar 悬浮球
    public static final String TOOLBAR_HIDE_ENSURE = BASE + "hide_ensure";
    /**
     * The value topbtn drops the hide prefix, unlike hide_ensure above it.
     */
    public static final String TOOLBAR_HIDE_TOP_BTN = BASE + "topbtn";

    //隐藏悬浮球
    public static final String TOOLBAR_HIDE_DIR = BASE + "hide_image/";
    /**
     * Each frame path is built on TOOLBAR_HIDE_DIR, so it resolves to BASE plus hide_image/ plus
     * the frame name. The frame numbers 01, 09, 17 and 25 step by eight.
     */
    public static final String TOOLBAR_HIDE_SHAKE01 = TOOLBAR_HIDE_DIR + "yzsdk_float_shake_01";
    public static final String TOOLBAR_HIDE_SHAKE09 = TOOLBAR_HIDE_DIR + "yzsdk_float_shake_09";
    public static final String TOOLBAR_HIDE_SHAKE17 = TOOLBAR_HIDE_DIR + "yzsdk_float_shake_17";
    public static final String TOOLBAR_HIDE_SHAKE25 = TOOLBAR_HIDE_DIR + "yzsdk_float_shake_25";

    /**
     * These two sit directly under BASE, not in the hide_image folder with the shake frames.
     */
    public static final String TOOLBAR_HIDE_EYE = BASE + "yzsdk_float_eye";
    public static final String TOOLBAR_HIDE_SHADOW = BASE + "yzsdk_float_shadow";
}
