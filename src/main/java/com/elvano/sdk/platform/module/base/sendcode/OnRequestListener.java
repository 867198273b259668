package com.elvano.sdk.platform.module.base.sendcode;

/**
 * Only onSuccess must be implemented. Both onFailed overloads do nothing by default.
 */
public abstract class OnRequestListener <T>{
    public abstract void onSuccess(T t);
    public void onFailed(int statusCode ) {
    }
    public void onFailed(int statusCode ,String info) {
    }
}
