/*
 * Creates a guest account and immediately logs into it, reporting the outcome through an
 * AccountCallback. registerAndLogin stores the context in mContext and posts a registration
 * request. On success, the returned User goes to guestLoginRequest, which posts the login request.
 * A single LoadingDialog in mDialog spans both requests: its text is swapped from the registration
 * message to the login message, and it is dismissed when either step fails or the login returns.
 * Failures on either step are also recorded through LogStatsUtils.saveError.
 */
package com.elvano.sdk.platform.module.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.common.LoadingDialog;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.LoginSuccessTips;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.Errors;
import com.elvano.sdk.platform.module.base.User;
import com.elvano.sdk.platform.module.base.response.Session;
import com.elvano.sdk.platform.module.base.response.SessionResponse;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.regist.RegistResponse;

public class RegiestAndLoginTask {

	/**
	 * Set by registerAndLogin before any request is sent; showDialog and dissmissDialog read it,
	 * so a dialog appears only when this is an Activity.
	 */
	private Context mContext;
	private LoadingDialog mDialog;

	/**
	 * Entry point. Registration failures reach callback.onLoginFailed with Errors.DATA or
	 * Errors.NETWORK from registerGuestAccount. A successful registration hands its User straight
	 * to the login step and leaves the dialog open, so one dialog covers both requests.
	 */
	public void registerAndLogin(final Context context, final AccountCallback callback) {
		mContext = context;
		registerGuestAccount(context, new OnRequestListener<User>() {

			@Override
			public void onFailed(int code, String msg) {
				super.onFailed(code);
				// The registration request never dismisses the dialog itself, so this is where a
				// failed registration closes it.
				dissmissDialog();
				if (callback != null) {
					callback.onLoginFailed(code, msg);
				}
			}

			@Override
			public void onSuccess(User user) {
				guestLoginRequest(context, user, callback);
			}

		});
	}
	
	/**
	 * 注册游客账号
	 */
	private void registerGuestAccount(final Context context,
			final OnRequestListener<User> listener) {
		// If mDialog is still showing, only its text changes; no second dialog is created.
		showDialog("正在注册...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "6");
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		// channel_id is sent only when the configured channel is non-empty; the login request
		// applies the same rule.
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		// Runs after every body parameter has been added, so it sees the complete set.
		Tools.completeRequest(params);

		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/V4s/register",
				params, new RequestCallBack<RegistResponse>() {

					@Override
					public void onSuccess(RegistResponse response) {
						super.onSuccess(response);
						// A null body is handled like a server error: a toast, an error log with
						// status 0, and Errors.DATA to the listener.
						if (response == null) {
							ToastUtils.show(context, "服务器返回数据异常");
							LogStatsUtils.saveError(context,
									"YZSDK_RegisterFailed", "注册失败", 0,
									"服务器返回数据异常", 1);
							if (listener != null) {
								listener.onFailed(Errors.DATA, "服务器返回数据异常");
							}
							return;
						}

						// Only this case yields a User. Otherwise the server's description is used
						// both as the toast and as the failure message, and its status code goes
						// to the log.
						if (response.isSuccess()) {
							if (listener != null) {
								listener.onSuccess(response.getUser());
							}
						} else {
							ToastUtils.show(context, response.getDesc());
							if (listener != null) {
								listener.onFailed(Errors.DATA,
										response.getDesc());
							}
							LogStatsUtils.saveError(context,
									"YZSDK_RegisterFailed", "注册失败",
									response.getStatus(), response.getDesc(), 1);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if (listener != null) {
							listener.onFailed(Errors.NETWORK, msg);
						}
						LogStatsUtils.saveError(context,
								"YZSDK_RegisterFailed", "注册失败", 0, msg, 1);
					}

				});
	}

	/**
	 * 游客登录
	 */
	private void guestLoginRequest(final Context context, final User user,
			final AccountCallback callback) {
		// On the chained path the registration dialog is still showing, so this only replaces its
		// text.
		showDialog("正在登录...");
		RequestParams params = new RequestParams();
		// The credentials are the ones returned by the registration response.
		params.addBodyParameter("username", user.getUsername());
		params.addBodyParameter("password", user.getPassword());
		params.addBodyParameter("os", Tools.getAndroidVerion());
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
		Tools.completeRequest(params);

		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/V4s/tLogin", params,
				new RequestCallBack<SessionResponse>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dissmissDialog();
						if (callback != null) {
							// The callback gets a message derived from the exception by
							// Tools.getExceptionMsg, while the log keeps the raw msg.
							callback.onLoginFailed(Errors.NETWORK,
									Tools.getExceptionMsg(error));
						}
						LogStatsUtils.saveError(context, "YZSDK_LoginFailed",
								"登录失败", 0, msg, 1);
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						// A cancelled request only closes the dialog; the callback is not invoked.
						dissmissDialog();
					}

					@Override
					public void onSuccess(SessionResponse response) {
						super.onSuccess(response);
						dissmissDialog();
						// The cdkey case is checked before isSuccess. The account is saved and
						// flagged, the cdkey screen opens on mContext, and the Activity is
						// finished. The method then returns without calling the callback or
						// reaching the session handling at the end. A DbException from saving is
						// printed and the flow continues.
						if (response != null && response.isCdKey()) {
							try {
								LoginManager.getInstance().saveAccount(
										response.getSession(), user, true);
								LoginManager.getInstance().setFlag(context, true);
							} catch (DbException e) {
								e.printStackTrace();
							}
							LoginManager.getInstance().cdkeyUi(mContext);
							if(context instanceof Activity){
								((Activity)context).finish();
							}
							return;
						}
						if (response != null && response.isSuccess()) {
							// The account is persisted before the notice config, the login flag
							// and the success actions run, and the callback fires last. A
							// DbException from any of these calls skips the remaining steps and
							// reports -1 instead.
							Session session = response.getSession();
							try {
								LoginManager.getInstance().saveAccount(session,
										user, true);
								NoticeManager.getInstance().initNewConfig(context);
								LoginManager.getInstance().setFlag(context, true);
								
								LoginManager.getInstance().loginSuccessAction(
										mContext, session.getUuid(), true);
								// realType is set to 1 before loginRealHandler runs with the
								// session id.
								LoginManager.getInstance().realType =1;
								LoginManager.getInstance().loginRealHandler(
										mContext, session.getSessionId(), null,
										null);
								
								if (context instanceof SdkActivity) {// 调用Finish
									((SdkActivity) context).finish();
								}

								if (callback != null) {
									AuthInfo info = new AuthInfo(
											session.getToken(),
											session.getUuid());
									info.setGuest(true);
									callback.onLoginSuccess(info);
									LogStatusNewUtils.saveGuest(context, "登录成功",
											"loginsuccess");
								}
							} catch (DbException e) {
								if (callback != null) {
									callback.onLoginFailed(-1,
											"DbException");
								}
							}
						} else {
							// When reRegisterIfAccountExist returns true it has taken over, so no
							// failure is reported. Otherwise the server description, or a fixed
							// message for a null response, is passed with Errors.DATA.
							boolean reRegisted = LoginManager.getInstance()
									.reRegisterIfAccountExist(context,
											user.getUsername(), callback,
											response);
							if (callback != null) {
								if (!reRegisted) {
									callback.onLoginFailed(Errors.DATA,
											response != null ? response.getDesc() : "服务器返回数据异常");
								}
							}
							if (response != null) {
								LogStatsUtils.saveError(context,
										"YZSDK_LoginFailed", "登录失败",
										response.getStatus(),
										response.getDesc(), 1);
							} else {
								LogStatsUtils.saveError(context,
										"YZSDK_LoginFailed", "登录失败", 0,
										"服务器返回数据异常", 1);
							}
						}
						// Runs after either branch whenever a session came back, including a
						// failed login that still carried one. The isFinishing check keeps an
						// SdkActivity already finished by the success branch from being finished
						// again. The success tip appears only when excuteAction returns false and
						// the login succeeded.
						if (response != null && response.getSession() != null) {
							if (context instanceof SdkActivity) {// 调用Finish
								if (!((SdkActivity) context).isFinishing()) {
									((SdkActivity) context).finish();
								}
							}
							if (!LoginManager.getInstance().excuteAction(
									context, response.getSession().getAction(),
									true)) {
								if (response.isSuccess()) {
									LoginSuccessTips.getInstance().show(context,
											user.getUsername(),
											response.getSession().getType());
								}
							}
						}

					}

				});
	}
	
	/**
	 * Returns early unless mContext is an Activity. A new dialog cannot be cancelled and is not
	 * shown while the Activity is finishing. It is still stored, but because it is not showing,
	 * the next call builds a fresh one.
	 */
	private void showDialog(String msg){
		
		if(!(mContext instanceof Activity)){
			return;
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setText(msg);
		} else {
			mDialog = new LoadingDialog((Activity)mContext);
			mDialog.setCancelable(false);
			mDialog.setText(msg);
			if(!((Activity)mContext).isFinishing()){
				mDialog.show();
			}
		}
	}
	
	/**
	 * Skipped for non-Activity contexts. Any exception from dismissing is swallowed.
	 */
	protected void dissmissDialog() {
		
		try {
			if(!(mContext instanceof Activity)){
				return;
			}
			
			Activity activity = (Activity) mContext;
			if (activity != null && mDialog != null
					&& mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
}
