/*
 * String constants for OAuth user types and the WeChat launch-flag intent extra.
 */
package com.elvano.sdk.platform.common.oauth;

public class OauthBase {

    public static final String WX = "wxuser";

    public static final String QQ = "qquser";

    public static final String WX_FLAG = "wxFlag";

}
