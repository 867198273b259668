/*
 * Stand-in for the old WeChat SDK's callback (com.tencent.mm.sdk.openapi.IWXAPIEventHandler):
 * handleIntent hands it what WeChat sent to the app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
