/*
 * Stand-in for the old QQ Open SDK's entry class (com.tencent.tauth.Tencent): a plain sign-in
 * stand-in with no QQ app behind it. login() signs in at once as the one QQ user of this install
 * (an openid kept in the app's preferences) and hands the listener, on the main thread, what the
 * QQ app would: {"ret":0, "openid", "access_token", "expires_in"}, where the access token is that
 * openid, so the account server's stand-in maps it to the same user each time. An empty app id
 * is refused with a UiError, as QQ refuses an unknown app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Starts the sign-in; the listener hears the result later. Returns 0 once started. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final Object result;
        if (TextUtils.isEmpty(appId)) {
            result = new UiError(-1, "appid is empty", scope);
        } else {
            String openId = openId();
            JSONObject json = new JSONObject();
            try {
                json.put("ret", 0);
                json.put("openid", openId);
                json.put("access_token", openId);
                json.put("expires_in", "7776000");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result = json;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof UiError) {
                    listener.onError((UiError) result);
                } else {
                    listener.onComplete(result);
                }
            }
        });
        return 0;
    }

    /** The sign-in answers its listener directly, so no activity result is ever pending here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private String openId() {
        SharedPreferences prefs = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid_" + appId, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid_" + appId, openId).apply();
        }
        return openId;
    }
}
