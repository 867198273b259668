package com.elvano.sdk.platform.common.util;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.android.framework.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's requests to its servers (handed on to OkHttp): a POST sends the params as a form,
 * a GET as the query. The JSON answer is parsed into the callback's type argument (a String
 * type gets the text as it is); an answer that does not parse reaches onSuccess as null.
 */
public class YZHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "yzsdk-http");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /** onStart runs at once; onSuccess or onFailure later on the main thread. */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Type type = responseType(callBack.getClass());
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = parse(execute(method, url, params), type);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final HttpException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /** The answer parsed into clazz, on the calling thread (not the main one). */
    public <T> T sendSync(HttpMethod method, String url, RequestParams params, Class<T> clazz) throws HttpException {
        return parse(execute(method, url, params), clazz);
    }

    private static String execute(HttpMethod method, String url, RequestParams params) throws HttpException {
        Request.Builder request = new Request.Builder();
        try {
            if (method == HttpMethod.POST) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (RequestParams.NameValue p : params.getBodyParams()) {
                        form.add(p.name, p.value);
                    }
                }
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (RequestParams.NameValue p : params.getBodyParams()) {
                        query.addQueryParameter(p.name, p.value);
                    }
                }
                request.url(query.build()).get();
            }
        } catch (IllegalArgumentException e) {
            throw new HttpException(e);
        }
        Response response = null;
        try {
            response = CLIENT.newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            LogUtils.e(url + ": " + e);
            throw new HttpException(e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Type type) {
        if (type == String.class) {
            return (T) body;
        }
        try {
            return JsonUtils.parseObject(body, type);
        } catch (RuntimeException e) {
            LogUtils.e("unreadable answer: " + e);
            return null;
        }
    }

    /** The type argument T of RequestCallBack<T> as the callback's class fills it in. */
    static Type responseType(Class<?> callbackClass) {
        Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
        Class<?> c = callbackClass;
        while (c != null && c != RequestCallBack.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw;
            if (sup instanceof ParameterizedType) {
                raw = (Class<?>) ((ParameterizedType) sup).getRawType();
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], arg instanceof TypeVariable && bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            } else {
                raw = (Class<?>) sup;
            }
            c = raw;
        }
        Type t = bound.get(RequestCallBack.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? String.class : t;
    }
}
