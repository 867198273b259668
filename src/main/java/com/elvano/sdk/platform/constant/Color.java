/*
 * Names the ARGB colour ints the SDK's views draw with. The top byte is alpha, and the other three
 * bytes are red, green and blue. Most values are fully opaque (0xff alpha). A few overlay and
 * pressed colours use a lower alpha, and some constants reuse another constant's value. Because
 * this class is also called Color, code that needs android.graphics.Color as well must write one
 * of the two with its full name.
 */
package com.elvano.sdk.platform.constant;

//颜色定义
public final class Color
{
    /**
     * Alpha 0, so nothing is drawn, whatever the other bytes are.
     */
    public final static int TRANSPARENT = 0;
    /**
     * Any value with alpha 0x80 or above is negative as a Java int, e.g. BLACK is -16777216, so
     * these should not be compared as ordered numbers.
     */
    public final static int BLACK = 0xff000000;
    public final static int BLUE = 0xff0000ff;
    public final static int CYAN = 0xff00ffff;
    public final static int DKGRAY = 0xff444444;
    public final static int GRAY = 0xff888888;
    public final static int GREEN = 0xff00ff00;
    public final static int LTGRAY = 0xffcccccc;
    public final static int MAGENTA = 0xffff00ff;
    public final static int RED = 0xffff0000;
    public final static int WHITE = 0xffffffff;
    public final static int YELLOW = 0xffffff00;
    
    /**
     * Alpha 0xb3 is 179 of 255, about 70% opaque black.
     */
    public final static int TOAST_BACKGROUND = 0xb3000000;

    public final static int ORANGE = 0xfff5a623;
	public final static int DISABLED = 0xffffd395;
	public final static int INPUT_BACKGROUND = 0xffffffff;
	public final static int INPUT_EDIT_TEXT = 0xff1b1b1b;
	
	
	public final static int INPUT_STROKE = 0xffd3d3d3;
	public final static int RIGHT_BUTTON_NORMAL = 0xffffbc31;
	public final static int RIGHT_BUTTON_SELECTED = 0xffffa72b;
	public final static int LEFT_BUTTON_NORMAL = 0xffff7d12;
	public final static int LEFT_BUTTON_SELECTED = 0xffff680f;
	public final static int PSW_WEAK = 0xfff53d3d;
	public final static int PSW_MIDDLE = 0xffffae12;
	public final static int PSW_STRONG = 0xff24c58e;
	public final static int BUTTON_L = 0xffff5f2e;
	public final static int BUTTON_M =  0xfffe8428;
	public final static int BUTTON_R =  0xfff79e1f;
	/**
	 * Same value as BUTTON_L but kept as its own constant, so either can change without affecting
	 * the other.
	 */
	public final static int BUTTON_ENTER = 0xffff5f2e;
	public final static int EDIT_TEXT = 0xff333333;
	/**
	 * Hex digit case makes no difference: 0xFF and 0xff give the same int.
	 */
	public final static int FORGOT_PASSWORD_BUTTON_NORMAL = 0xFFF9A11B;
	public final static int TEXT_TIP = 0xFFCDCCCE;
	public final static int TEXT_DEFAULT = 0xff595656;
	public final static int FORGOTPASSPASS_BTN = 0xffbcbcbc;
	
	public final static int TEXT_HINT_YELLOW = 0xFFF57823;
	public final static int TEXT_HINT_GRAY = 0xFF9B9B9B;
	/**
	 * Alpha 0xC0 is 192, about 75% opaque yellow.
	 */
	public final static int POSSIALB_RESULT_POINT = 0xC0FFFF00;
	public final static int RESULT_MARK = 0xB0000000;
	/**
	 * Alpha 0x60 is 96, about 38% opaque, lighter than RESULT_MARK at 0xB0 (176, about 69%).
	 */
	public final static int MARK = 0x60000000;
	
	public final static int CONTENT_TEXT = 0xff747474;
	
	public final static int TOOLBAR_TEXT = 0xFF6F6E6E;
	public final static int TOOLBAR_SHOW = 0xFFEC6C1B;
	public final static int BG_TOOLBAR = 0xFFEDEDED;
	public final static int TITLE_TEXT = 0xFFFF6815;
	
	public final static int BOTTOM_TEXT = 0xFF414141;
	
	/**
	 * Alpha 0xA0 is 160, about 63% opaque black.
	 */
	public final static int TOPBAR_BACK = 0xA0000000;
	public final static int TEXT_CONTENT = 0xFF9B9B9B;
	
	public final static int TIP_TEXT = 0xFFF66815;
	public final static int ERROR_HINT_RED = 0xFFE71D36;
	public final static int ERROR_HINT_CYAN = 0xFF79BD9A;
	/**
	 * Same value as WHITE and INPUT_BACKGROUND.
	 */
	public final static int BACGROUND = 0xFFFFFFFF;
	public final static int BACKGROUND_GRAY = 0xFFF5F5F5;
	
	public final static int ORANGE_NORMAL = 0xFFED610F;
	public final static int ORANGE_PRESSED = 0xFFE0433A;
	/**
	 * An alias. Static final int constants are copied into the classes that use them at compile
	 * time, so changing ORANGE_NORMAL reaches SMS_LINE, SMS_BORDER2 and their users only after
	 * recompiling.
	 */
	public final static int SMS_LINE = ORANGE_NORMAL;
	
	public final static int DIALOG_BTN_PRESSED = 0xFFDEDCDC;

	public final static int SMS_BORDER1 = 0xFFA9A9A9;
	public final static int SMS_BORDER2 = ORANGE_NORMAL;
	public final static int SMS_TEXT = 0xFF333333;
	public final static int SEND_BUTTON_NORMAL = 0xFFFFA72B;
	/**
	 * Same RGB as SEND_BUTTON_NORMAL with alpha 0x55 (85, about 33%), so the pressed state shows
	 * as a faded version of the normal colour.
	 */
	public final static int SEND_BUTTON_PRESSED = 0x55FFA72B;
	
	public final static int WEB_LINE = 0XFFA7A6AB;
	public final static int WEB_TITLE = 0XFFFF680F;
	public final static int PROTOCAL_TEXT = 0XFF09A5FF;
	
	public final static int ANNOUN_LINE = 0xffd7d7d7;
	public final static int ANNOUN_BACKGROUND = 0xffebebeb;
	public final static int ANNOUN_TIME_BG = 0xffcecece;
	public final static int ANNOUN_TITLE = 0xffff680f;
	public final static int ANNOUN_TEXT_CONTENT = 0xFF000000;
	public final static int ANNOUN_TEXT_TIME = 0XFF888888;
	public final static int ANNOUN_TEXT_SUBCONTENT = 0xff707070;
	
	public final static int LOGOUT_BUTTON_LINE = 0xFFB5B3B4;
	public final static int LOGIN_LINE_BG = 0xFF979797;
	public final static int LOGIN_TIP_TEXT = 0xFF808080;
	public final static int LOGIN_ICON_TEXT = 0xFF4A4A4A;
	public final static int LOGIN_LINE_TEXT = 0xFF9B9B9B;
	public final static int LOGIN_LOGO_TEXT = 0xFF565656;
	
	public final static int USER_AGREEMENT_BLACK = 0xFF4A4A4A;
}
