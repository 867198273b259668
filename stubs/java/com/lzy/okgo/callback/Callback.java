/* Stand-in for OkGo 3's request callback (com.lzy.okgo.callback.Callback). */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {

    /** Main thread: the network answered with a 2xx status and the body was converted. */
    void onSuccess(Response<T> response);

    /** Main thread: a cached response, delivered before the network answer (FIRST_CACHE_THEN_REQUEST). */
    void onCacheSuccess(Response<T> response);

    /** Main thread: the request failed (I/O, a non-2xx status, or the conversion threw). */
    void onError(Response<T> response);

    /** Main thread: bytes of the request body written so far. */
    void uploadProgress(Progress progress);

    /** Worker thread: turns the raw response into T. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
