/*
 * Serializable holder for an order id, a subject and an amount, all kept as strings so it can
 * travel as an Intent extra.
 */
package com.huawei.cloudappsdk.receiver;

import java.io.Serializable;

public class PayInfo implements Serializable {
    /**
     * Leaves all three fields null.
     */
    public PayInfo(){

    }
    public PayInfo(String orderId,String subject,String amount){
        this.orderId = orderId;
        this.subject = subject;
        this.amount = amount;
    }
    private String orderId;
    private String subject;
    private String amount;

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "PayInfo{orderId=" + orderId + ", subject=" + subject + ", amount=" + amount + "}";
    }
}
