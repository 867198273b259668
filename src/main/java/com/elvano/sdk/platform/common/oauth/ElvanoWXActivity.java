/*
 * Transparent full-screen activity that runs a WeChat OAuth login. onCreate shows a loading
 * overlay, reads the WeChat app id from the SDK's login config JSON, registers it with the WeChat
 * API and hands the launching intent to that API. When launched with the WX_FLAG extra true, the
 * first onResume posts a delayed message whose handler sends a SendAuth request and finishes. When
 * WeChat delivers a response, through onCreate or onNewIntent, onResp passes a successful code and
 * state to SelectModelNew.WXLogin and finishes. The isFlag field is shared across these steps: it
 * decides whether errors are toasted and whether the auth request is sent at all.
 */
package com.elvano.sdk.platform.common.oauth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.view.LoadingLayout;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.login.SelectModelNew;

import org.json.JSONException;
import org.json.JSONObject;

public class ElvanoWXActivity extends Activity implements IWXAPIEventHandler {

    private final static String TAG = "ElvanoWXActivity";

    private IWXAPI api;

    private boolean isFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before the window is built.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        LogUtils.e("ElvanoWXActivity:onCreate");
        // requestWindowFeature only works before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The loading panel is five sixths of the layout width; for example, 1080 gives 900, with
        // height wrapping its content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.getLayoutWidth(this) * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        LoadingLayout loadingLayout = new LoadingLayout(this);
        loadingLayout.setText("加载中...");
        loadingLayout.setLayoutParams(layoutParams);
        RelativeLayout rl = new RelativeLayout(this);
        rl.addView(loadingLayout);
        // Alpha 128 of 255 gives a half-transparent black backdrop behind the centred panel.
        rl.setBackgroundColor(Color.argb(128, 0, 0, 0));
        rl.setGravity(Gravity.CENTER);
        setContentView(rl);
        // When this is false, error toasts are suppressed and onResume finishes the activity at
        // once instead of starting a login.
        isFlag = getIntent().getBooleanExtra(OauthBase.WX_FLAG, false);
        InitConfig initConfig = SdkConfig.getInstance().getLoginWXConfig();
        if (initConfig == null) {
            if (isFlag) {
                ToastUtils.show(this, "获取微信配置失败");
            }
            finish();
            return;
        }
        String appID = null;
        try {
            String json = initConfig.getValue();
            JSONObject jsonObject = new JSONObject(json);
            // getString throws if "app_id" is missing; appID then stays null and the empty check
            // below ends the activity.
            appID = jsonObject.getString("app_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appID)) {
            if (isFlag) {
                ToastUtils.show(this, "获取微信参数失败");
            }
            finish();
            return;
        }
        api = WXAPIFactory.createWXAPI(this, appID, false);
        api.registerApp(appID);
        if (!api.isWXAppInstalled()) {
            if (isFlag) {
                ToastUtils.show(this, "请先安装微信客户端");
            }
            finish();
        }
        // If the intent carries a WeChat callback, the API dispatches it to onReq or onResp on
        // this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.e("ElvanoWXActivity:onReq:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.e("ElvanoWXActivity:onResp");
        // Only ERR_OK triggers a login; a cancelled or denied authorisation just closes the
        // activity.
        SendAuth.Resp authResponse = (SendAuth.Resp) baseResp;
        if (authResponse.errCode == BaseResp.ErrCode.ERR_OK) {
            SelectModelNew.WXLogin(authResponse.code, authResponse.state);
        }
        finish();
    }

    @Override
    protected void onResume() {
        LogUtils.e("ElvanoWXActivityonResume");
        super.onResume();
        if (!isFlag) {
            finish();
            return;
        }
        // The flag is cleared before posting, so a later resume of the same instance finishes
        // instead of sending a second request.
        isFlag = false;
        // The message id 21004 must match the check in WXHandler, and the request goes out 300 ms
        // after resume.
        new WXHandler().sendEmptyMessageDelayed(21004, 300);
    }

    @SuppressLint("HandlerLeak")
    private class WXHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 21004) {
                SendAuth.Req authRequest = new SendAuth.Req();
                authRequest.scope = "snsapi_userinfo";
                // WeChat echoes this state back in the response, and onResp forwards it to
                // WXLogin.
                authRequest.state = "wechat_sdk_elvano";
                boolean isSuccess = api.sendReq(authRequest);
                LogUtils.e("ElvanoWXActivity:isSuccess=" + isSuccess);
                if (!isSuccess) {
                    ToastUtils.show(ElvanoWXActivity.this, "调用微信登录失败");
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.e("ElvanoWXActivity:onBackPressed");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A WeChat response delivered to an existing instance arrives here and is dispatched to
        // onResp.
        api.handleIntent(intent, this);
    }

}
