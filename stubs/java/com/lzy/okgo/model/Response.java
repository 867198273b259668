/* Stand-in for OkGo 3's result (com.lzy.okgo.model.Response): the converted body or the failure. */
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final boolean fromCache;

    private Response(T body, Throwable exception, boolean fromCache) {
        this.body = body;
        this.exception = exception;
        this.fromCache = fromCache;
    }

    public static <T> Response<T> success(boolean fromCache, T body) {
        return new Response<>(body, null, fromCache);
    }

    /** A failed request carries no body. */
    public static <T> Response<T> error(boolean fromCache, Throwable exception) {
        return new Response<>(null, exception, fromCache);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
