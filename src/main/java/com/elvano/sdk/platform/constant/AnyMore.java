/*
 * Groups the int codes the SDK uses for account types, SMS code purposes, input styles and three
 * kinds of report, together with fixed layout sizes for buttons, input boxes and the login box.
 * Each nested class is only a namespace of constants. Within a group the values are distinct, but
 * the same number means different things in different groups, so a value is only meaningful next
 * to its group.
 */
package com.elvano.sdk.platform.constant;

/**
 * 其他字段
 */
public class AnyMore {

    /**
     * The values are not contiguous (1, 2, 6, 10, 11), so compare against the constants and never
     * against a range or an array index.
     */
    public static class AcountType {
        public static final int AC_MOBILE_PHONE_USER = 1;
        public static final int AC_NORMAL_USER = 2;
        public static final int AC_GUEST_USER = 6;
        public static final int AC_SMS_USER = 10;
        public static final int AC_THIRD_USER = 11;
    }

    public static class SMSCodeType {
        public static final int SC_REGISTER = 1;
        public static final int SC_BIND = 2;
        public static final int SC_RETRIEVE_PASSOWRD = 3;
        public static final int SC_SMS_LOGIN = 4;
        public static final int SC_UUID = 5;
    }

    /**
     * IS_PHONE_SHADE_NOICON is 9, not next to 0 and 1, so these cannot be used as indexes either.
     */
    public static class InputStyleType {
        public static final int IS_PHONE_SHADE_NOICON = 9;
        public static final int IS_PHONE_SHADE = 0;
        public static final int IS_NORMAL = 1;
    }

    /**
     * 0 means no report in this group and in both report groups below.
     */
    public static class CertificationReportType {
        public static final int RID_NO_REPORT = 0;
        public static final int RID_GUEST = 1;
        public static final int RID_YZACCOUNT = 2;
        public static final int RID_MOBILE = 3;
        public static final int RID_SNCLOGIN = 4;
    }


    public static class ReportBackType {
        public static final int RB_NO_REPORT = 0;
        public static final int RB_MOBILE = 1;
        public static final int RB_REGISTER = 2;
        public static final int RB_RETRIEVEPASSWORD = 3;
        public static final int RB_CHANGEPASSWORD = 4;
        public static final int RB_CHANGEMOBILE = 5;
        public static final int RB_ACCOUNTUPGRADE = 6;

    }

    /**
     * The numbers do not line up with ReportBackType: register is 2 there and 5 here, so a value
     * cannot be passed from one group to the other unchanged.
     */
    public static class ReportClosedType {
        public static final int RC_NO_REPORT = 0;
        public static final int RC_GUEST = 1;
        public static final int RC_YZACCOUNT = 2;
        public static final int RC_MOBILE = 3;
        public static final int RC_SNCLOGIN = 4;
        public static final int RC_REGISTER = 5;
        public static final int RC_RETRIEVEPASSWORD = 6;
        public static final int RC_CHANGEPASSOWRD = 7;
        public static final int RC_CHANGEMOBILE = 8;
        public static final int RC_ACCOUNTUPGRADE = 9;
    }

    public final static int BUTTON_HIGH_DP = 40;
    public final static int BUTTON_WIDTH_DP = 284;
    public final static int BUTTON_MARGIN_TOP_DP = 14;
    /**
     * The only float here, so it can hold a fractional radius where the int sizes cannot.
     */
    public final static float BUTTON_RADIUS_DP = 3;
    public final static int BT_ICON = 30;
    //退出按钮
    public final static int BT_X_WIDTH = 35;
    public final static int BT_X_HIGH = 35;
    /**
     * Names are kept as they stand (MAGIN, PADIN, IMPUT below); renaming them would break every
     * reference.
     */
    public final static int BT_X_MAGIN = 7;
    public final static int BT_X_PADIN = 10;
    //输入框居左边距
    public final static int MARGIN_OUT = 24;
    //输入框居右边距
    public final static int MARGIN_RIGHT = 24;
    //输入框高度
    public final static int IMPUT_BOX = 40;
    //验证码输入宽度
    public final static int IMPUT_SMS_BOX = 40;
    //分割线
    public final static int MARGIN_LINE = 29;
    //登录小窗口宽度
    public final static int BOX_WIDTH = 330;
    /**
     * Pairs with BOX_WIDTH 330 as the height of the same box.
     */
    public final static int BOX_HIGH = 310;
}
