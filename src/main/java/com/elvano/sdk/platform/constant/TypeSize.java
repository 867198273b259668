/*
 * Holds integer font sizes whose names mark them as sp values, for content, tips, buttons and icon
 * labels; several entries share 14 or 12.
 */
package com.elvano.sdk.platform.constant;

public class TypeSize {

    //TextView字号
    public static final int CONTENT_TEXT_SIZE_SP = 12;//内容
    public static final int TIPS_SIZE_SP = 10;//提示信息,按钮以外
    public static final int BUTTON_SIZE_SP = 14;//button上的提示文字
    public static final int TEXT_BUTTON_SIZE_SP = 14;//文字按钮
    public static final int TEXT_BUTTON_SIZE_SP_MIN = 12;//文字按钮
    public static final int BUTTON_HINT_SIZE_SP = 14;
    public static final int ICON_TEXT_SIZE_SP = 10;

}
