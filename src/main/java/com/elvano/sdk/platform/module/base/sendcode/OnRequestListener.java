package com.elvano.sdk.platform.module.base.sendcode;

/**
 * Only onSuccess must be implemented. onFailed(code, info) hands on to onFailed(code), which does
 * nothing by default.
 */
public abstract class OnRequestListener <T>{
    public abstract void onSuccess(T t);
    public void onFailed(int statusCode ) {
    }
    public void onFailed(int statusCode ,String info) {
        onFailed(statusCode);
    }
}
