package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.Action;

import java.io.Serializable;

/**
 * A login session from the server: the account's uuid and type, the session id and key that
 * sign later requests, the token the game checks, and an optional action to show.
 */
public class Session implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uuid;
    @JSONField(name = "session_id")
    private String sessionId;
    @JSONField(name = "session_key")
    private String sessionKey;
    private String token;
    private int type;
    private Action action;

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public Action getAction() {
        return action;
    }
}
