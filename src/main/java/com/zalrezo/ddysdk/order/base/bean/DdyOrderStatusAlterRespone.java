package com.zalrezo.ddysdk.order.base.bean;

/**
 * A started (or replaced) order: where its stream is pulled from. YunDeviceType 2 phones take
 * their stream server from a second request, and their address from HDIPArg or SDIPArg
 * ("host|port|channel").
 */
public class DdyOrderStatusAlterRespone extends DdyOrderInfo {
    public String PullStreamTcpUrl;
    public int YunDeviceType;
    /** "host:port|channel" of the stream, filled in by DdyOrderHelper. */
    public String PullStreamParam;
    public String HDIPArg;
    public String SDIPArg;
    public boolean isH265;

    public DdyOrderStatusAlterRespone() {
    }

    public DdyOrderStatusAlterRespone(DdyOrderStatusAlterRespone other) {
        OrderId = other.OrderId;
        DeviceTcpHost = other.DeviceTcpHost;
        PullStreamTcpUrl = other.PullStreamTcpUrl;
        YunDeviceType = other.YunDeviceType;
        PullStreamParam = other.PullStreamParam;
        HDIPArg = other.HDIPArg;
        SDIPArg = other.SDIPArg;
        isH265 = other.isH265;
    }
}
