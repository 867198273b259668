/* Stand-in for OkGo 3's POST (com.lzy.okgo.request.PostRequest). */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.BodyRequest;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(Callback<T> callback) {
        return builder().url(url).post(withProgress(generateRequestBody(), callback)).build();
    }
}
