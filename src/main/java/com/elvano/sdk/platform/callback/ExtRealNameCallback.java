package com.elvano.sdk.platform.callback;

/**
 * Result of SdkManager.realNameAuthentication: success, the verified name and ID number, and
 * the server's (or the SDK's) message.
 */
public interface ExtRealNameCallback {
    public void onResult(boolean success, String realName, String idNumber, String message);
}
