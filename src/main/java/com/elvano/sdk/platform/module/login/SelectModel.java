/*
 * Drives the login-method selection screen. The constructor builds a SelectLayout, installs it as
 * the activity's content and attaches the click listeners for the account, guest, mobile,
 * WXEntryActivity and QQ routes. Each listener first records the choice with LogStatusNewUtils,
 * then hands off to LoginManager, RegistManager or an external login flow. QQ results reach
 * loginListener only because onActivityResult forwards them through Tencent.onActivityResultData,
 * while the WXEntryActivity route returns through the static WXLogin. onResume re-syncs shared
 * accounts and recomputes whether the guest button is enabled.
 */
package com.elvano.sdk.platform.module.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.LoadingDialog;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ShareAccountUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.init.InitManager;
import com.elvano.sdk.platform.module.login.view.SelectLayout;
import com.elvano.sdk.platform.module.regist.RegistManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectModel extends BaseModel {
    /**
     * Static so that WXLogin, which has no instance, can reach the most recently constructed
     * screen; each constructor call overwrites it.
     */
    private static Activity mActivity;
    private SelectLayout mLayout;
    /**
     * Holds the negation of LoginManager.hasGuest, so it is true when that call returns false. It
     * selects layout mode "1" or "0" and gates the guest button in onResume.
     */
    private boolean hasGuest = true;
	private LoadingDialog mDialog;

    private View.OnClickListener mMobileLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	LogStatusNewUtils.saveLogin(mSdkActivity, "登录方式选择_手机账号", "mobile");
            // The fully qualified SelectModelNew name is passed as the last argument. Unlike the
            // account and guest routes, this one then finishes the current activity.
            RegistManager.getInstance().registMobileUI(mSdkActivity,
                    null, "com.elvano.sdk.platform.module.login.SelectModelNew");
            mSdkActivity.finish();
        }
    };

    private View.OnClickListener mLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	LogStatusNewUtils.saveLogin(mSdkActivity, "登录方式选择_游族账号", "yzaccount");
            LoginManager.getInstance().accountUi(mSdkActivity, "com.elvano.sdk.platform.module.login.SelectModelNew");
        }
    };
    private View.OnClickListener mGuestLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	LogStatusNewUtils.saveLogin(mSdkActivity, "登录方式选择_游客登录", "guest");
            // Passes a null callback.
            LoginManager.getInstance().guestLogin(mSdkActivity, null);
        }
    };
    private View.OnClickListener mExtWXLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	LogStatusNewUtils.saveLogin(mSdkActivity, "登录方式选择_第三方_微信", "sncaccount");
            Intent intent = new Intent();
            // The target class is looked up by name under the host app's package rather than the
            // SDK's; wxFlag=true is passed with it.
            intent.setClassName(mSdkActivity, mSdkActivity.getPackageName() +".wxapi.WXEntryActivity");
            intent.putExtra("wxFlag", true);
            mSdkActivity.startActivity(intent);
        }
    };
    /**
     * Created lazily on the first QQ click and reused afterwards, so the app_id is parsed only
     * once.
     */
    private Tencent mTencent;
    private View.OnClickListener mExtQQLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	LogStatusNewUtils.saveLogin(mSdkActivity, "登录方式选择_第三方_QQ", "sncaccount");
            InitConfig qqConfig = SdkConfig.getInstance().getLoginQQConfig();
            // A missing config, or an app_id that cannot be read from its JSON value, stops the
            // flow with a toast before any dialog is shown.
            if (qqConfig == null) {
                ToastUtils.show(mSdkActivity, "获取QQ配置失败");
                return;
            }

            if (mTencent == null) {
                String appId = null;
                try {
                    JSONObject jsonObject = new JSONObject(qqConfig.getValue());
                    appId = jsonObject.getString("app_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(appId)) {
                    ToastUtils.show(mSdkActivity, "获取QQ参数失败");
                    return;
                }
                mTencent = Tencent.createInstance(appId, mSdkActivity.getApplicationContext());
            }

            // The dialog stays up until loginListener receives an error, a completion or a cancel.
            showDialog("加载中...");
            mTencent.login(mSdkActivity, "get_user_info,get_simple_userinfo", loginListener);
        }
    };

    /**
     * Each callback closes the dialog first.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
        	dissmissDialog();
            LogUtils.e("code:" + uiError.errorCode + ", msg:" + uiError.errorMessage
                    + ", detail:" + uiError.errorDetail);
            ToastUtils.show(mSdkActivity, "调用QQ登录错误");
        }

        @Override
        public void onComplete(Object value) {
        	dissmissDialog();
            LogUtils.e("onComplete");

            JSONObject json = new JSONObject();

            // Only access_token is forwarded to verifyExt as "qquser". If parsing fails, the
            // exception is printed and an empty JSON object is sent.
            try {
				JSONObject tempValue = new JSONObject(value.toString());
				json.put("access_token", tempValue.get("access_token"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

            LoginManager.getInstance().verifyExt(mSdkActivity, json.toString(), "qquser");
        }

        @Override
        public void onCancel() {
        	dissmissDialog();
            LogUtils.e("onCancel");
        }
    };

    public SelectModel(SdkActivity activity, Intent intent) {
        mActivity = activity;
        mSdkActivity = activity;
        hasGuest = !LoginManager.getInstance().hasGuest(mSdkActivity);
        mLayout = new SelectLayout(activity, hasGuest? "1" : "0");
        // Back is enabled only when LoginManager holds a non-empty origin, the same value
        // getBackModel returns.
        if(!TextUtils.isEmpty(LoginManager.getInstance().getSelectFrom())){
        	mLayout.setEnableBack(true);
        }
        mSdkActivity.setContentView(mLayout);

        mLayout.setLoginListener(mLoginListener);
        mLayout.setGuestLoginListener(mGuestLoginListener);
        mLayout.setMobileLoginListener(mMobileLoginListener);
        mLayout.setExtWXLoginListener(mExtWXLoginListener);
        mLayout.setExtQQLoginListener(mExtQQLoginListener);

        GameConfig config = SdkConfig.getInstance().getConfig();
        if (config != null) {
            // onResume combines this with the local guest state.
            mLayout.setEnableGuest(config.enableGuest());
        }
    }

    @Override
    public void onResume() {
        ShareAccountUtils.getInstance().syncAccount(mSdkActivity);
        hasGuest = !LoginManager.getInstance().hasGuest(mSdkActivity);
        GameConfig config = SdkConfig.getInstance().getConfig();
        // If hasGuest is false the button is disabled whatever the config says; if it is true, the
        // button is enabled when config is null or enableGuest() returns true.
        mLayout.setEnableGuest(hasGuest && (config == null || config.enableGuest()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, loginListener never receives the QQ login result.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    public static void WXLogin(String code, String state) {
        // If no screen has been created yet, a retry toast is shown through InitManager's context
        // when one exists, and nothing is verified.
        if (mActivity == null) {
            if (InitManager.getInstance().getConext() != null) {
                ToastUtils.show(InitManager.getInstance().getConext(), "登录失败，请重试");
            }
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("state", state);
            // Only state is logged, quoted with JSONObject.quote; code is left out of the log
            // line.
            LogUtils.e("json=" + "{\"state\":" + JSONObject.quote(state) + "}");
            
            LoginManager.getInstance().verifyExt(mActivity, json.toString(), "wxuser");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected String getBackModel() {
    	return LoginManager.getInstance().getSelectFrom();
    }
    
  	/**
  	 * Same reuse rules as the dialog in RegiestAndLoginTask, bound to mSdkActivity. Because
  	 * mSdkActivity is assignable to Activity, the instanceof check returns early only when it is
  	 * null.
  	 */
  	private void showDialog(String msg) {
  		if(!(mSdkActivity instanceof Activity)){
  			return;
  		}
  		
  		if (mDialog != null && mDialog.isShowing()) {
  			mDialog.setText(msg);
  		} else {
  			mDialog = new LoadingDialog(mSdkActivity);
  			mDialog.setCancelable(false);
  			mDialog.setText(msg);
  			if (!mSdkActivity.isFinishing()) {
  				mDialog.show();
  			}
  		}
  	}
  	
  	/**
  	 * Exceptions are printed, not rethrown.
  	 */
  	protected void dissmissDialog() {
  		try {
  			if(!(mSdkActivity instanceof Activity)){
  				return;
  			}
  			
  			Activity activity = mSdkActivity;
  			if (activity != null && mDialog != null
  					&& mDialog.isShowing()) {
  				mDialog.dismiss();
  			}
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}
}
