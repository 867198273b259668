package com.zalrezo.ddysdk.order.base.cache;

import com.zalrezo.ddysdk.order.base.bean.OrderSteamServerRespone;

/**
 * The stream server last looked up, and the order it was looked up for.
 */
public class OrderCache {
    private static final OrderCache instance = new OrderCache();

    private long orderId;
    private OrderSteamServerRespone server;

    private OrderCache() {
    }

    public static OrderCache getInstance() {
        return instance;
    }

    public synchronized boolean isCached(long orderId) {
        return server != null && this.orderId == orderId;
    }

    public synchronized OrderSteamServerRespone getServer() {
        return server;
    }

    public synchronized void putServer(long orderId, OrderSteamServerRespone server) {
        this.orderId = orderId;
        this.server = server;
    }
}
