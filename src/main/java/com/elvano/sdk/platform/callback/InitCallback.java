package com.elvano.sdk.platform.callback;

/**
 * Called once SdkManager.init has its config (from the server, the saved copy or the bundled one).
 */
public interface InitCallback {
    public void onCompleted();
}
