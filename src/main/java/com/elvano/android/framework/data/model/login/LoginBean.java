package com.elvano.android.framework.data.model.login;

import com.elvano.android.framework.data.model.BaseApiResponse;

/**
 * The signed-in user (login and user-info replies). token, account and avatar are "" when the
 * server leaves them out; nickname stays null then.
 */
public class LoginBean extends BaseApiResponse<LoginBean> {

    private String token;
    private String nickname;
    private String account;
    private String avatar;

    public String getToken() {
        return token == null ? "" : token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }
}
