package com.zalrezo.ddysdk.order.base.bean;

/**
 * The order detail as the server sends it.
 */
public class OrderInfoRespone extends DdyOrderInfo {
}
