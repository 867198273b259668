package com.elvano.sdk.platform.callback;

/**
 * Result of SdkManager.isBind / bind: the account (null when it does not exist) and whether a
 * phone is bound to it.
 */
public interface BindCallback {
    public void onComplete(BindInfo info, boolean bind);
}
