package com.elvano.android.framework.data.model.login;

import com.elvano.android.framework.data.model.BaseApiResponse;

/**
 * Reply of the token refresh: the session token to use from now on.
 */
public class RefreshTokenBean extends BaseApiResponse<RefreshTokenBean> {

    private String token;

    public String getToken() {
        return token;
    }
}
