package com.elvano.sdk.platform.module.pay;

/**
 * An order as the pay page hands it to the SDK (yzsdk.alipay(json)): its trade number, what is
 * bought, the amount, and the page to show once it is paid.
 */
public class PayParams {
    private String outTradeNo;
    private String subject;
    private String totalFee;
    private String successUrl;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getSuccessUrl() {
        return successUrl;
    }
}
