package com.zalrezo.ddysdk.order.base.bean;

/**
 * The offer to extend an order that runs out, handed to IHwySDKListener.toExtendBuy.
 */
public class ExtendInfo {
    public long OrderId;
    public String msg;
}
