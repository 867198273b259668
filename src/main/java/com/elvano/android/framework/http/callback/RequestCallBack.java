package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

/**
 * Result of one request, called on the main thread: onStart before it goes out, then
 * onSuccess with the answer parsed into T (null when it cannot be parsed) or onFailure.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onSuccess(T response) {
    }

    public void onFailure(HttpException error, String msg) {
    }
}
