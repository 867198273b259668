package com.zalrezo.ddysdk.order.base.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrezo.ddy.base.utils.SdkLog;
import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.callback.UiDataCallback;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderSteamServerRespone;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The order requests of the cloud-phone service: a JSON POST per request, answered with
 * {code, msg, data}; the answer (a BaseResultWrapper whose data has the request's type) or the
 * failure is given on the main thread.
 */
public class OrderRequestModel {
    private static final String ORDER_URL = "http://api.cloudphone.example/ddy/order/";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The partner's app key (manifest meta-data DDY_SDK_APPKEY), sent with every request. */
    private static String appKey = "";

    public static void setAppKey(String key) {
        appKey = key == null ? "" : key;
    }

    public void requestOrderDetail(long orderId, String ucid, UiDataCallback callback) {
        post("detail", order(orderId, ucid), OrderInfoRespone.class, callback);
    }

    public void requestOrderReboot(long orderId, String ucid, UiDataCallback callback) {
        post("reboot", order(orderId, ucid), null, callback);
    }

    public void requestOrderReset(long orderId, String ucid, UiDataCallback callback) {
        post("reset", order(orderId, ucid), null, callback);
    }

    public void requestOrderReplace(long orderId, String ucid, UiDataCallback callback) {
        post("replace", order(orderId, ucid), DdyOrderStatusAlterRespone.class, callback);
    }

    public void requestManualOrderReplace(long orderId, String ucid, UiDataCallback callback) {
        post("manualReplace", order(orderId, ucid), null, callback);
    }

    public void requestRetryDataRecovery(long orderId, String ucid, UiDataCallback callback) {
        post("retryDataRecovery", order(orderId, ucid), null, callback);
    }

    public void requestAttemptRepair(long orderId, String ucid, UiDataCallback callback) {
        post("attemptRepair", order(orderId, ucid), null, callback);
    }

    public void requestOrderStart(long orderId, String ucid, String screenParams, UiDataCallback callback) {
        JsonObject body = order(orderId, ucid);
        body.addProperty("ScreenParams", screenParams);
        post("start", body, DdyOrderStatusAlterRespone.class, callback);
    }

    public void requestStreamServer(UiDataCallback callback, DdyOrderStatusAlterRespone statusRespone) {
        JsonObject body = gson.toJsonTree(statusRespone).getAsJsonObject();
        body.addProperty("AppKey", appKey);
        post("streamServer", body, OrderSteamServerRespone.class, callback);
    }

    private static JsonObject order(long orderId, String ucid) {
        JsonObject body = new JsonObject();
        body.addProperty("OrderId", orderId);
        body.addProperty("UCID", ucid);
        body.addProperty("AppKey", appKey);
        return body;
    }

    /** dataType null leaves data as the JSON text of the answer's data (or null). */
    private void post(final String name, JsonObject body, final Class<?> dataType, final UiDataCallback callback) {
        Request request = new Request.Builder()
                .url(ORDER_URL + name)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + name);
                    }
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    BaseResultWrapper wrapper = new BaseResultWrapper();
                    wrapper.code = json.get("code").getAsInt();
                    wrapper.msg = json.has("msg") ? json.get("msg").getAsString() : "";
                    JsonElement data = json.get("data");
                    if (data != null && !data.isJsonNull()) {
                        wrapper.data = dataType == null ? data.toString() : gson.fromJson(data, dataType);
                    }
                    deliver(callback, wrapper, null);
                } catch (Exception e) {
                    SdkLog.logError("sdk-order", name + " " + e);
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final UiDataCallback callback, final BaseResultWrapper wrapper, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    callback.uiDataError(e);
                } else {
                    callback.uiDataSuccess(wrapper);
                }
            }
        });
    }
}
