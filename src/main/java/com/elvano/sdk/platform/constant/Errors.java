package com.elvano.sdk.platform.constant;

/**
 * 异常码
 */
public final class Errors {
    //json解析错误
    public static int DATA = -1;
    //传输层错误
    public static int NETWORK = -2;
}
