package com.elvano.sdk.platform.module.pay;

import com.elvano.android.framework.json.annotation.JSONField;

/**
 * A WeChat order as the pay page hands it to the SDK (yzsdk.weixinPay(json)): the order, plus
 * the prepaid request the security plugin passes on to WeChat.
 */
public class WXPayParams extends PayParams {
    private String appid;
    private String partnerid;
    private String prepayid;
    @JSONField(name = "package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
