/*
 * Stand-in for the old WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp): the
 * error code (ErrCode.ERR_OK on success) and text.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public static class ErrCode {
        public static final int ERR_OK = 0;
    }
}
