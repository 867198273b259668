package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;

/**
 * Answer of the login requests: the session in "data".
 */
public class SessionResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "data")
    private Session session;

    public Session getSession() {
        return session;
    }
}
