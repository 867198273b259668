package com.elvano.sdk.platform.callback;

/**
 * Result of SdkManager.hasRealNameAccount / showRealNameView: whether the logged-in account
 * has passed real-name verification.
 */
public interface RealNameCallback {
    public void onResult(boolean isRealName);
}
