/*
 * Runs GET and POST requests with OkHttp off the calling thread. get() and post() check the URL,
 * pack their arguments into RequestParams2 and start a RequestTask on the AsyncTask thread pool,
 * which performs the blocking call and reports through HttpCallback. The callback gets onSuccess
 * with the body text for status 200 or 204, onFailure with the HTTP code and message for other
 * statuses, and onFailure with -1 when no response or no body was obtained. URLs starting with
 * "https" use a client with certificate pinning and a custom hostname verifier, and others use a
 * plain client. Both clients are built lazily, use 25 second connect and read timeouts, and are
 * cached in static fields.
 */
package com.garretix.sdk.net;

import android.os.AsyncTask;

import com.garretix.sdk.common.ErrorReporter;
import com.garretix.sdk.common.MyLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpClient {
    private static String logTag = "QCHttp";

    private enum RequestType{
        REQUEST_TYPE_GET,
        REQUEST_TYPE_POST
    }

    /**
     * Each pair is added with addHeader, so repeated names produce repeated headers instead of
     * replacing one another.
     */
    public static class Header {
        private String name;
        private String value;
        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public interface HttpCallback{
        public void onSuccess(String data);
        public void onFailure(int code, String msg);
    }

    /**
     * Returns at once. The outcome arrives only through callback, which may be null to ignore it.
     */
    public static void get(String url, List<Header> headers, HttpCallback callback){
        if (url == null || url.length() <= 0){
            ErrorReporter.reportError(null, "url must not be null");
            return;
        }
        RequestParams2 requestParams = new RequestParams2();
        requestParams.url = url;
        requestParams.headers = headers;
        requestParams.callback = callback;
        requestParams.type = RequestType.REQUEST_TYPE_GET;

        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);
    }

    /**
     * body must be non-null: a null body makes performPost return null, and the callback then gets
     * onFailure(-1, ...).
     */
    public static void post(String url, List<Header> headers, JSONObject body, HttpCallback callback){
        if (url == null || url.length() <= 0){
            ErrorReporter.reportError(null, "url must not be null");
            return;
        }
        RequestParams2 requestParams = new RequestParams2();
        requestParams.url = url;
        requestParams.headers = headers;
        requestParams.body = body;
        requestParams.callback = callback;
        requestParams.type = RequestType.REQUEST_TYPE_POST;

        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);
    }


    //////////////////////////////AsyncTask///////////////////////////////////////////////////////////////

    private static class RequestTask extends AsyncTask{
        /**
         * Runs on a thread pool worker, so both callbacks are invoked off the main thread.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            RequestParams2 requestParams2 = (RequestParams2) params[0];
            Response response;
            if (requestParams2.type == RequestType.REQUEST_TYPE_POST){
                response = performPost(requestParams2.url, requestParams2.headers, requestParams2.body);
            }else{
                response = performGet(requestParams2.url, requestParams2.headers);
            }

            // A null response covers every failure before a status line: a failed argument check
            // in performGet or performPost, a null client, or an exception from execute().
            if (response  == null) {
                MyLog.e(logTag, "async task response is null");
                if (requestParams2.callback != null){
                    requestParams2.callback.onFailure(-1, "async task response is null");
                }
                return null;
            }

            // Only 200 and 204 count as success. A 201, for example, is reported as onFailure(201,
            // message).
            if(response.code() != 200 && response.code() != 204){
                if (requestParams2.callback != null) {
                    requestParams2.callback.onFailure(response.code(), response.message());
                }
                MyLog.v(logTag, "post error---StatusCode="+response.code()+"  responseMessage = "+response.message());
                // Closed here because the body is never read on this path.
                response.close();

            }else{
                // If reading the body throws, onFailure(-1) replaces onSuccess, so the callback
                // receives exactly one of the two.
                String data = "";
                try {
                    data = response.body().string();
                }catch (Exception e){
                    e.printStackTrace();
                    MyLog.v(logTag, "post request success but get body exception.");
                    if (requestParams2.callback != null){
                        requestParams2.callback.onFailure(-1, "get body exception");
                    }
                    return null;
                }
                if (requestParams2.callback != null){
                    requestParams2.callback.onSuccess(data);
                }
                MyLog.v(logTag, "post request success");
            }
            return null;
        }
    }

    /**
     * Carries the arguments from get or post into the task. body is used only for POST.
     */
    private static class RequestParams2{
        public String url;
        public List<Header> headers;
        public JSONObject body;                 //post
        public RequestType type;    //get or post
        public HttpCallback callback;
    }



    private static OkHttpClient pinnedClient;
    private static OkHttpClient defaultClient;

    /**
     * Installed only on the pinned client. For every host name but one, it defers to the platform
     * default verifier.
     */
    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override public boolean verify(String hostname, SSLSession session) {
            if ("api.vendor.example".equals(hostname)) {
                return true;
            }

            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Builds and executes the request synchronously on the current thread and returns null instead
     * of throwing. The caller must close the returned Response or read its body.
     */
    private static Response performGet(String url, List<Header> headers) {
        if (url == null || url.length() <= 0){
            ErrorReporter.reportError(null, "url must not be null");
            return null;
        }

        MyLog.w(logTag, "get url : " + url);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null && headers.size() > 0){
            for (Header header : headers){
                builder.addHeader(header.name, header.value);
            }
        }
        Request request = builder.build();

        //防止系统异常
        Response response = null;
        try {
            OkHttpClient client = null;
            if (isHttps(url)){
                client = getPinnedClient();
            }else {
                client = getDefaultClient();
            }
            if (client == null) {
                MyLog.e(logTag, "get http client is null");
            }else {
                response = client.newCall(request).execute();
            }
        }catch (Exception e){
            e.printStackTrace();
            MyLog.e(logTag, "get request exception. url = " + url);
        }
        return response;
    }

    /**
     * Follows the same flow as performGet, with the JSON object serialized through toString() and
     * sent as a UTF-8 application/json body.
     */
    private static Response performPost(String url, List<Header> headers, JSONObject body) {
        if (url == null || url.length() <= 0){
            ErrorReporter.reportError(null, "url must not be null");
            return null;
        }
        if (body == null){
            ErrorReporter.reportError(null, "post params must not be null");
            return null;
        }

        MyLog.w(logTag, "post url : " + url);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null && headers.size() > 0){
            for (Header header : headers){
                builder.addHeader(header.name, header.value);
            }
        }

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString());
        builder.post(requestBody);

        Request request = builder.build();

        //防止系统异常
        Response response = null;
        try {
            OkHttpClient client = null;
            if (isHttps(url)){
                client = getPinnedClient();
            }else {
                client = getDefaultClient();
            }
            if (client == null) {
                MyLog.e(logTag, "post http client is null");
            }else {
                response = client.newCall(request).execute();
            }
        }catch (Exception e){
            e.printStackTrace();
            MyLog.e(logTag, "post request exception. url = " + url);
        }
        return response;
    }

    /**
     * private methods
     */
    private static boolean isHttps(String url) {
        // A case-sensitive prefix test, so only lowercase "https" URLs get the pinned client.
        return url.startsWith("https");
    }

    /**
     * Built on first use and reused for every later plain request.
     */
    private static OkHttpClient getDefaultClient() {
        if(defaultClient == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(25L, TimeUnit.SECONDS);
            builder.readTimeout(25L, TimeUnit.SECONDS);
            defaultClient = builder.build();
        }
        return defaultClient;
    }

    /**
     * Built on first use. It pins one host to a SHA-256 public key hash, so connections to that
     * host fail unless the presented chain holds a matching key. Other HTTPS hosts are not pinned.
     */
    private static OkHttpClient getPinnedClient() {
        if (pinnedClient == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(25L, TimeUnit.SECONDS);
            builder.readTimeout(25L, TimeUnit.SECONDS);
            // 对https请求域名绑定证书公钥
            builder.hostnameVerifier(hostnameVerifier);

            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("api.vendor.example", "sha256/AcchM1TEuaN6MQrtOlx2UPhWxiykYKezIgAEHO3tI0U=")
                    .build();
            builder.certificatePinner(certificatePinner);

            pinnedClient = builder.build();
        }
        return pinnedClient;
    }

}
