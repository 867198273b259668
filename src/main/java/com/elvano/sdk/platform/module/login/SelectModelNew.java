/*
 * Shows the login-method chooser and routes each choice. A phone number goes through
 * RegistManager.checkMobile and then to either the registration captcha screen or the login
 * captcha screen. The account, guest, WeChat and QQ buttons each log a stats event and then hand
 * off to LoginManager or to another activity. QQ login creates a Tencent client the first time it
 * is used, shows a loading dialog and needs onActivityResult to pass the result on to
 * loginListener. WeChat results come back through the static WXLogin, which relies on the static
 * mActivity set by the most recent constructor.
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
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.init.InitManager;
import com.elvano.sdk.platform.module.login.view.SelectLayoutNew;
import com.elvano.sdk.platform.module.regist.RegistManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectModelNew extends BaseModel {
	/**
	 * Starts as true; the constructor and onResume both overwrite it with the negation of
	 * LoginManager.hasGuest.
	 */
	private boolean hasGuest = true;
	private String mMobile;
	private SelectLayoutNew mLayout;
	/**
	 * Static so the static WXLogin can reach the activity of the most recently built instance; it
	 * stays null until a constructor runs.
	 */
	private static Activity mActivity;
	private LoadingDialog mDialog;

	public SelectModelNew(final SdkActivity activity, Intent intent) {
		this.mSdkActivity = activity;
		mActivity = activity;
		mMobile = intent.getStringExtra("mobile");
		// hasGuest still holds its initial true here, so the layout always gets "1". The stored
		// value is computed later and applied through setEnableGuest in onResume.
		mLayout = new SelectLayoutNew(activity, hasGuest ? "1" : "0");
		mLayout.setEditText(mMobile);
		// Back is turned off when no mobile source is recorded. The selectFrom check below runs
		// afterwards, so a non-empty selectFrom turns it back on.
		if (TextUtils.isEmpty(RegistManager.getInstance().getMobileFrom())) {
			mLayout.setEnableBack(false);
		}
		mSdkActivity.setContentView(mLayout);
		hasGuest = !LoginManager.getInstance().hasGuest(mSdkActivity);
		if (!TextUtils.isEmpty(LoginManager.getInstance().getSelectFrom())) {
			mLayout.setEnableBack(true);
		}
		// The same next-step listener serves both the keyboard action and the next button.
		mLayout.setActionListener(mSdkActivity, mOnNextClickListener);
		mLayout.setOnNextClickListener(mOnNextClickListener);
		mLayout.setLoginListener(mLoginListener);
		mLayout.setGuestLoginListener(mGuestLoginListener);
		mLayout.setExtWXLoginListener(mExtWXLoginListener);
		mLayout.setExtQQLoginListener(mExtQQLoginListener);
	}

	@Override
	public void onResume() {
		// Accounts are synced before the guest check, so the check sees the synced state.
		ShareAccountUtils.getInstance().syncAccount(mSdkActivity);
		hasGuest = !LoginManager.getInstance().hasGuest(mSdkActivity);
		mLayout.setEnableGuest(hasGuest);
	}

	private SelectLayoutNew.onNextClickListener mOnNextClickListener = new SelectLayoutNew.onNextClickListener() {
		@Override
		public void onClick(final String mobile) {
			RegistManager.getInstance().checkMobile(mSdkActivity, mobile,  new OnRequestListener<AccountStatus>() {

				@Override
				public void onSuccess(AccountStatus account) {
					LogStatusNewUtils.saveMobile(mSdkActivity, "点击下一步"+mobile, "mobile");
					// Type 0 sends the number to the registration captcha; any other type goes to
					// login by captcha. This screen is finished in both cases.
					if (account.getType() == 0) {// 账户不存在
						RegistManager.getInstance().registCaptchaUI(mSdkActivity, mobile);
						
					} else {
						LoginManager.getInstance().captchaUi(mSdkActivity, mobile);
					}
					mSdkActivity.finish();
				}
				
			});
			
		}
	};
	private View.OnClickListener mLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LogStatusNewUtils.saveLogin(mSdkActivity, "登录方式选择_游族账号", "yzaccount");
			LoginManager.getInstance().accountUi(mSdkActivity, "com.elvano.sdk.platform.module.login.SelectModelNew");
		}
	};
	private View.OnClickListener mGuestLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LogStatusNewUtils.saveLogin(mSdkActivity, "登录方式选择_游客登录", "guest");
			LoginManager.getInstance().guestLogin(mSdkActivity, null);
		}
	};
	private View.OnClickListener mExtWXLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			LogStatusNewUtils.saveLogin(mSdkActivity, "登录方式选择_第三方_微信", "wechat");
			Intent intent = new Intent();
			// Targets the WXEntryActivity class under the host package name; wxFlag is passed as
			// an extra.
			intent.setClassName(mSdkActivity, mSdkActivity.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtra("wxFlag", true);
			mSdkActivity.startActivity(intent);
		}
	};
	/*
	 * 第三方QQ登录
	 */
	private View.OnClickListener mExtQQLoginListener = new View.OnClickListener() {
		// Holds the app id of the last attempt and is only parsed while mTencent is null.
		private String appid;
		
		@Override
		public void onClick(View v) {
			LogStatusNewUtils.saveLogin(mSdkActivity, "登录方式选择_第三方_QQ", "qq");
			InitConfig config = SdkConfig.getInstance().getLoginQQConfig();
			if (config == null) {
				ToastUtils.show(mSdkActivity, "获取QQ配置失败");
				return;
			}
			// The client is created once. If app_id is missing or the config JSON cannot be
			// parsed, a toast is shown and mTencent stays null, so the next click tries again.
			if (mTencent == null) {
				try {
					JSONObject object = new JSONObject(config.getValue());
					appid = object.getString("app_id");
				} catch (JSONException e) {
					e.printStackTrace();
					appid = null;
				} 
				if (!TextUtils.isEmpty(appid)) {
					mTencent = Tencent.createInstance(appid, mSdkActivity.getApplicationContext());
				}else{
					ToastUtils.show(mSdkActivity, "获取QQ参数失败");
					return;
				}
			}
			showDialog("加载中...");
			mTencent.login(mSdkActivity, "get_user_info,get_simple_userinfo", loginListener);
		}
	};
	
	/**
	 * A dialog that is already showing is reused and only its text changes. A new dialog cannot be
	 * cancelled and is not shown while the activity is finishing.
	 */
	private void showDialog(String msg) {
		if (mSdkActivity == null) {
			return;

		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setText(msg);
			return;
		}
		mDialog = new LoadingDialog(mSdkActivity);
		mDialog.setCancelable(false);
		mDialog.setText(msg);
		if (!mSdkActivity.isFinishing()) {
			mDialog.show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the QQ activity result to loginListener; without this call the QQ login callbacks
		// do not reach it.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}
	private IUiListener loginListener = new IUiListener() {

		@Override
		public void onError(UiError error) {
			// Each of the three callbacks first dismisses the dialog opened in the QQ click
			// handler.
			dissmissDialog();
			LogUtils.e("code:" + error.errorCode + ", msg:" + error.errorMessage + ", detail:" + error.errorDetail);
			ToastUtils.show(mSdkActivity, "调用QQ登录错误");
		}

		@Override
		public void onComplete(Object arg0) {
			dissmissDialog();
			LogUtils.e("onComplete");
			JSONObject authObj = new JSONObject();
			try {
				// Only access_token is copied out of the response. If parsing fails, the object
				// stays empty and "{}" is still sent to verifyExt.
				authObj.put("access_token", new JSONObject(arg0.toString()).get("access_token"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LoginManager.getInstance().verifyExt(mSdkActivity,authObj.toString(), "qquser");
		}

		@Override
		public void onCancel() {
			dissmissDialog();
			LogUtils.e("onCancel");
		}
	};
	private Tencent mTencent;

	@Override
	protected String getBackModel() {
		// Back leads to whatever screen LoginManager recorded as the selector's source.
		return LoginManager.getInstance().getSelectFrom();
	}
	/**
	 * Any exception is caught so a callback cannot crash the screen.
	 */
	protected void dissmissDialog() {
		try {
			if (mSdkActivity == null) {
				return;
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * With no activity set, a failure toast is shown through the init context when one exists.
	 * Otherwise code and state are wrapped as JSON, for example {"code":"c","state":"s"}, and
	 * verified as "wxuser".
	 */
	public static  void WXLogin(String code,String state) {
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
			LogUtils.e("json="+json.toString());
			LoginManager.getInstance().verifyExt(mActivity, json.toString(), "wxuser");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
