package com.elvano.android.framework.data.callback;

import com.elvano.android.framework.JsonUtils;
import com.google.gson.JsonParseException;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.ResponseBody;

/**
 * Parses the response body (JSON) into the bean class it is given, as leniently as JsonUtils. A
 * body that is empty or not JSON of that class gives a null bean, which the presenter reports as
 * "数据异常".
 * Cached replies (onCacheSuccess) are left to the base class and reach no presenter: queue and
 * order calls must not act on a stale answer.
 */
public abstract class AppCompatCallback<M> extends AbsCallback<M> {

    private final Class<M> clazz;

    public AppCompatCallback(Class<M> clazz) {
        this.clazz = clazz;
    }

    @Override
    public M convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return JsonUtils.parseObject(body.string(), clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
