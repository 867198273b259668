package com.zalrezo.ddysdk.order.base.bean;

/**
 * A cloud-phone order: its id and the phone's command address ("host:port") that the device
 * helpers talk to.
 */
public class DdyOrderInfo {
    public long OrderId;
    public String DeviceTcpHost;
}
