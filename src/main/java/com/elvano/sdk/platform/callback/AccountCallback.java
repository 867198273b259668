package com.elvano.sdk.platform.callback;

/**
 * Result of a login the game asked for: the account's AuthInfo, or a code and message.
 */
public interface AccountCallback {
    public void onLoginSuccess(AuthInfo info);

    public void onLoginFailed(int code, String message);
}
