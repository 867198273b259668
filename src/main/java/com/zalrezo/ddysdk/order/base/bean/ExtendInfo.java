package com.zalrezo.ddysdk.order.base.bean;

/**
 * The offer to extend an order that runs out, handed to IHwySDKListener.toExtendBuy (the app
 * reads nothing of it).
 */
public class ExtendInfo {
}
