/*
 * Login callback that receives either the account id and name or an error code and message.
 */
package com.elvano.sdk.platform.module.login;

public interface onLoginErrorListener {

	void onSuccess(String accountId, String accountName);

	void onError(int errorCode, String errorMessage);
}
