/*
 * Stand-in for OkGo 3's request base (com.lzy.okgo.request.base.Request): url, tag, params and
 * headers (the common ones from OkGo first), and execute(), which runs the call on OkHttp with
 * OkGo's cache mode and retry count and reports to the callback on the main thread.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
        params.put(OkGo.getInstance().getCommonParams());
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params);
        }
        return (R) this;
    }

    /** A file part; only requests with a body send files. */
    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /** The OkHttp request; body requests wrap their body so that upload progress reaches the callback. */
    protected abstract okhttp3.Request generateRequest(Callback<T> callback);

    protected okhttp3.Request.Builder builder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    public void execute(final Callback<T> callback) {
        final okhttp3.Request request;
        try {
            request = generateRequest(callback);
        } catch (IllegalArgumentException e) {
            // a URL OkHttp cannot parse (e.g. empty or without a host) fails like a network error
            OkGo.getInstance().deliver(() -> callback.onError(com.lzy.okgo.model.Response.error(false, e)));
            return;
        }
        final OkGo okGo = OkGo.getInstance();
        final String cacheKey = request.url().toString();
        final CacheEntity cached = okGo.getCacheMode() == CacheMode.FIRST_CACHE_THEN_REQUEST ? okGo.getCache().get(cacheKey) : null;
        if (cached == null || cached.isExpire(okGo.getCacheTime(), System.currentTimeMillis())) {
            enqueue(request, callback, cacheKey, 0);
            return;
        }
        // the cached answer first, then the network's
        okGo.getOkHttpClient().dispatcher().executorService().execute(() -> {
            try {
                Response raw = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(cached.contentType == null ? null : MediaType.parse(cached.contentType), cached.body)).build();
                final T body = callback.convertResponse(raw);
                okGo.deliver(() -> callback.onCacheSuccess(com.lzy.okgo.model.Response.success(true, body)));
            } catch (Throwable ignored) {
                // an unreadable cache entry is skipped
            }
            enqueue(request, callback, cacheKey, 0);
        });
    }

    private void enqueue(final okhttp3.Request request, final Callback<T> callback, final String cacheKey, final int attempt) {
        final OkGo okGo = OkGo.getInstance();
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException && attempt < okGo.getRetryCount() && !call.isCanceled()) {
                    enqueue(request, callback, cacheKey, attempt + 1);
                    return;
                }
                okGo.deliver(() -> callback.onError(com.lzy.okgo.model.Response.error(false, e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + request.url());
                    }
                    MediaType type = response.body().contentType();
                    byte[] bytes = response.body().bytes();
                    final T body = callback.convertResponse(response.newBuilder()
                            .body(ResponseBody.create(type, bytes)).build());
                    if (okGo.getCacheMode() != CacheMode.NO_CACHE) {
                        okGo.getCache().put(cacheKey, new CacheEntity(type == null ? null : type.toString(),
                                bytes, System.currentTimeMillis()));
                    }
                    okGo.deliver(() -> callback.onSuccess(com.lzy.okgo.model.Response.success(false, body)));
                } catch (Throwable e) {
                    okGo.deliver(() -> callback.onError(com.lzy.okgo.model.Response.error(false, e)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
