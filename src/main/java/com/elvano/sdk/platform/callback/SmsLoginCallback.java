/*
 * Receives the result of an SMS login: the account on success, otherwise a message.
 */
package com.elvano.sdk.platform.callback;

import com.elvano.sdk.platform.module.base.Accounts;

public interface SmsLoginCallback {
    public void onSuccess(Accounts accounts);

    public void onFailed(String message);
}
