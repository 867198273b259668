package com.elvano.sdk.platform.callback;

/**
 * Result of SdkManager.pay: the order paid (its trade number), or the pay page closed
 * without a payment.
 */
public interface PayCallback {
    public void onPaySuccess(String outTradeNo);

    public void onPayClosed();
}
