/*
 * Reports whether sending an SMS code worked, with a message either way.
 */
package com.elvano.sdk.platform.callback;

public interface SmsSendCodeCallback {
    public void onSuccess(String message);
    public void onFailed(String message);
}
