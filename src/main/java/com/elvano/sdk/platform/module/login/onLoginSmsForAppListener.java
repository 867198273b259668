/*
 * SMS login callback that receives either the Accounts entity or an error code and message.
 */
package com.elvano.sdk.platform.module.login;

import com.elvano.sdk.platform.module.base.Accounts;

public interface onLoginSmsForAppListener {

	void onSuccess(Accounts entity);

	void onError(int errorCode, String errorMessage);
}
