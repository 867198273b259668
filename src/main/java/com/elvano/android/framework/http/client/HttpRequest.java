package com.elvano.android.framework.http.client;

/**
 * HTTP request settings; the SDK uses its method names.
 */
public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
