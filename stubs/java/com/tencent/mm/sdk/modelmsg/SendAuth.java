/*
 * Stand-in for the old WeChat SDK's sign-in message (com.tencent.mm.sdk.modelmsg.SendAuth): the
 * request (scope, state) and the answer (the auth code and the state sent).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
