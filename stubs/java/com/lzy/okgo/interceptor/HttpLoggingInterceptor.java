/*
 * Stand-in for OkGo 3's logging interceptor (com.lzy.okgo.interceptor.HttpLoggingInterceptor):
 * writes requests and responses to java.util.logging under the given tag, at the colour level,
 * as much as the print level asks (NONE writes nothing).
 */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {NONE, BASIC, HEADERS, BODY}

    private final Logger logger;
    private volatile HttpLoggingInterceptor.Level printLevel = HttpLoggingInterceptor.Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(HttpLoggingInterceptor.Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpLoggingInterceptor.Level level = printLevel;
        if (level == HttpLoggingInterceptor.Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level != HttpLoggingInterceptor.Level.BASIC;
        boolean body = level == HttpLoggingInterceptor.Level.BODY;
        log("--> " + request.method() + ' ' + request.url());
        if (headers) {
            log(request.headers().toString());
        }
        if (body && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log(buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        log("<-- " + response.code() + ' ' + response.request().url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        if (headers) {
            log(response.headers().toString());
        }
        if (body && response.body() != null) {
            log(response.peekBody(1024 * 1024).string());
        }
        return response;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
