package com.zalrezo.ddysdk.order.base.bean;

/**
 * The stream server of a YunDeviceType 2 phone. ServerType 1 serves HD (HDIPArg), 4 serves H.265,
 * any other SD.
 */
public class OrderSteamServerRespone {
    public String AnboxStreamUrl;
    public int ServerType;
}
