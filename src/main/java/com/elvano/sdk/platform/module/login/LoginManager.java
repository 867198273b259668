package com.elvano.sdk.platform.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.callback.ExtRealNameCallback;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.callback.RealNameCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.LoginSuccessTips;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.AnyMore;
import com.elvano.sdk.platform.constant.Constants;
import com.elvano.sdk.platform.constant.Errors;
import com.elvano.sdk.platform.constant.H;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.Action;
import com.elvano.sdk.platform.module.base.User;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.response.CheckAccountResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.response.Session;
import com.elvano.sdk.platform.module.base.response.SessionResponse;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.regist.RegistResponse;

/**
 * The SDK's login: opens the login screens (SdkActivity with a model), sends the login requests
 * and keeps the logged-in account (yzsdk.db, the shared-storage copy, SdkConfig and the login
 * flag in the prefs). A login made on the SDK's screens ends in the AccountCallback that login()
 * or newLogin() was given, then runs the real-name check the config asks for and shows the
 * server's bulletin or the welcome banner.
 */
public final class LoginManager {

	private static LoginManager sInstance;

	/**
	 * The account type the real-name screens report under (LogStatusNewUtils.reportRealName):
	 * 1 guest, 2 platform account, 3 mobile, 4 third party, 0 none.
	 */
	public int realType;

	private AccountCallback mCallback;
	private RealNameCallback mRealCallback;
	private String mSelectFrom;
	private String mAccountFrom;
	private boolean mChare;
	private boolean mAdDevice;

	/** Told when the real-name screen's data was accepted. */
	public interface RealNameInnerCallback {
		void onSuccess();
	}

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	/** The screen the login methods go back to (a model class name; empty: none). */
	public String getSelectFrom() {
		return mSelectFrom;
	}

	/** The screen the account login goes back to (a model class name; empty: none). */
	public String getAccountFrom() {
		return mAccountFrom;
	}

	/**
	 * The game's login. While the login flag is set (the last login was not left for the account
	 * switch) the newest saved account logs in again at once; otherwise the saved accounts are
	 * offered, or the login methods when none is saved.
	 */
	public void login(Context context, AccountCallback callback) {
		mCallback = callback;
		Accounts last = newestAccount(context, false);
		if (last != null && PreferenceTools.getBoolean(context, Constants.KEY_LOGIN_FLAG)) {
			Intent intent = screen(context, Constants.MODEL_LOGIN_VERIFY);
			intent.putExtra(Constants.KEY_ACCOUNT, last);
			context.startActivity(intent);
		} else {
			changeAccount(context, 0);
		}
	}

	/** The game's guest login: the server registers (or finds) the guest account of this device. */
	public void newLogin(Context context, AccountCallback callback) {
		mCallback = callback;
		new RegiestAndLoginTask().registerAndLogin(context, callback);
	}

	/** The guest button of the login screen; without a callback of its own the game's is told. */
	public void guestLogin(Activity activity, AccountCallback callback) {
		new RegiestAndLoginTask().registerAndLogin(activity, callback != null ? callback : mCallback);
	}

	/**
	 * The saved accounts to switch to, or the login methods when none is saved. realType is the
	 * report type of the real-name screen the switch was asked from (0: none).
	 */
	public void changeAccount(Context context, int realType) {
		Intent intent;
		if (newestAccount(context, true) == null) {
			mSelectFrom = null;
			intent = screen(context, Constants.MODEL_LOGIN_SELECT);
		} else {
			intent = screen(context, Constants.MODEL_LOGIN_CHANGE);
			intent.putExtra(Constants.KEY_INNER_REAL_TYPE, realType);
		}
		context.startActivity(intent);
	}

	public void selectUi(Activity activity, String from) {
		mSelectFrom = from;
		open(activity, screen(activity, Constants.MODEL_LOGIN_SELECT));
	}

	public void accountUi(Activity activity, String from) {
		mAccountFrom = from;
		open(activity, screen(activity, Constants.MODEL_LOGIN_ACCOUNT));
	}

	/** Login by an SMS code sent to the phone. */
	public void captchaUi(Activity activity, String mobile) {
		Intent intent = screen(activity, Constants.MODEL_LOGIN_MOBILE);
		intent.putExtra(Constants.KEY_MOBILE, mobile);
		intent.putExtra(Constants.KEY_CAPTCHA_TYPE, AnyMore.SMSCodeType.SC_SMS_LOGIN);
		open(activity, intent);
	}

	/**
	 * Login by the phone and its password. The SMS screen it goes back to resumes its countdown
	 * from the saved send time of the type, so secondsLeft needs no passing on.
	 */
	public void MobilePswUi(Activity activity, String phone, int type, int secondsLeft) {
		Intent intent = screen(activity, Constants.MODEL_LOGIN_MOBILE_PSW);
		intent.putExtra(Constants.KEY_MOBILE, phone);
		intent.putExtra(Constants.KEY_CAPTCHA_TYPE, type);
		open(activity, intent);
	}

	public void cdkeyUi(Context context) {
		context.startActivity(screen(context, Constants.MODEL_LOGIN_CDKEY));
	}

	/** Asks the player to confirm the desktop login the scanned code names. */
	public void qrLoginUI(String qrResult) {
		Context context = SdkConfig.getInstance().getContext();
		Intent intent = screen(context, Constants.MODEL_LOGIN_QR);
		intent.putExtra(Constants.KEY_QR_RESULT, qrResult);
		context.startActivity(intent);
	}

	public void qrLoginFailed() {
		ToastUtils.show(SdkConfig.getInstance().getContext(), "二维码识别失败，请重新扫描");
	}

	public void loginRequest(Context context, String username, String password, String captcha,
			String captchaKey, onLoginErrorListener listener) {
		loginRequest(context, username, password, captcha, captchaKey, false, 0, listener);
	}

	/**
	 * Logs in by account name (or bound phone) and password, which goes out as its MD5. After a
	 * registration (isRegist) the registration is reported under type (1 account, 2 mobile).
	 * Status 15 asks for the image captcha; the listener hears it.
	 */
	public void loginRequest(final Context context, String username, String password, String captcha,
			String captchaKey, final boolean isRegist, final int type, final onLoginErrorListener listener) {
		final User user = user(username, CryptUtils.getMD5(password));
		send(context, H.LOGIN, passwordParams(context, user, captcha, captchaKey),
				new SessionCallback(context, "正在登录...", user, false) {
					@Override
					void onSession(Session session) {
						if (isRegist) {
							LogStatsUtils.saveNormal(context, LogStatsUtils.LOG_REGISTER_SUCCESS, "注册成功", type);
						}
						loginSucceeded(context, session, user, false, AnyMore.CertificationReportType.RID_YZACCOUNT, listener);
					}

					@Override
					void onError(int status, String desc) {
						if (listener != null) {
							listener.onError(status, desc);
						}
					}
				});
	}

	/** loginRequest for the app's own screens: no SDK screen, the account goes to the listener. */
	public void loginRequestForApp(Context context, String username, String password, String captcha,
			String captchaKey, boolean isRegist, int type, onLoginSmsForAppListener listener) {
		User user = user(username, CryptUtils.getMD5(password));
		send(context, H.LOGIN, passwordParams(context, user, captcha, captchaKey), new AppSessionCallback(context, user, listener));
	}

	/** Logs in with the key a checked SMS code gave (code type 4). */
	public void mobileLoginRequest(final Activity activity, String phone, String mobileCodeKey,
			final onLoginErrorListener listener) {
		final User user = user(phone, null);
		send(activity, H.LOGIN_SMS, smsParams(activity, phone, mobileCodeKey), new SessionCallback(activity, "正在登录...", user, false) {
			@Override
			void onSession(Session session) {
				LogStatusNewUtils.saveMobile(activity, "验证码登录成功", "loginsuccessve");
				loginSucceeded(activity, session, user, false, AnyMore.CertificationReportType.RID_MOBILE, listener);
			}

			@Override
			void onError(int status, String desc) {
				if (listener != null) {
					listener.onError(status, desc);
				}
			}
		});
	}

	public void mobileLoginRequestForApp(Context context, String phone, String mobileCodeKey,
			onLoginSmsForAppListener listener) {
		User user = user(phone, null);
		send(context, H.LOGIN_SMS, smsParams(context, phone, mobileCodeKey), new AppSessionCallback(context, user, listener));
	}

	/** Activates the account a login answered 109 for (it was saved then) with a CD-key. */
	public void cdkeyRequest(final Activity activity, String cdkey, String captcha, String captchaKey,
			final onLoginErrorListener listener) {
		final Accounts account = SdkConfig.getInstance().getAccount();
		if (account == null) {
			ToastUtils.show(activity, "当前未登录，请先登录");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("cdkey", cdkey);
		if (!TextUtils.isEmpty(captcha)) {
			params.addBodyParameter("captcha", captcha);
			params.addBodyParameter("captcha_key", captchaKey);
		}
		signBySession(params, account);
		send(activity, H.CDKEY, params, new SessionCallback(activity, "正在激活...", saved(account), account.isGuest()) {
			@Override
			void onSession(Session session) {
				loginSucceeded(activity, session, mUser, account.isGuest(), reportType(account), listener);
			}

			@Override
			void onError(int status, String desc) {
				if (listener != null) {
					listener.onError(status, desc);
				}
			}
		});
	}

	/**
	 * A WeChat or QQ login (type "wxuser" or "qquser", json what that app answered): the server
	 * makes or finds the account of that identity, which then logs in.
	 */
	public void verifyExt(final Activity activity, String json, String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("data", json);
		params.addBodyParameter("device_id", Tools.getDeviceId(activity));
		channel(params);
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, H.EXT_REGISTER, params,
				new ProgressRequestCallback<RegistResponse>(activity) {
					@Override
					public void onSuccess(RegistResponse response) {
						super.onSuccess(response);
						if (response == null || !response.isSuccess()) {
							ToastUtils.show(activity, response == null ? "服务器返回数据异常" : response.getDesc());
							return;
						}
						final User user = response.getUser();
						send(activity, H.EXT_VERIFY, passwordParams(activity, user, null, null),
								new SessionCallback(activity, "正在登录...", user, false) {
									@Override
									void onSession(Session session) {
										loginSucceeded(activity, session, user, false,
												AnyMore.CertificationReportType.RID_SNCLOGIN, null);
									}
								});
					}
				});
	}

	/**
	 * Logs a saved account in again by its session. When that fails the login methods are shown
	 * instead.
	 */
	public void verify(final Activity activity, final Accounts account) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("os", Tools.getAndroidVerion());
		params.addBodyParameter("device_id", Tools.getDeviceId(activity));
		signBySession(params, account);
		send(activity, H.VERIFY, params, new SessionCallback(activity, "正在登录...", saved(account), account.isGuest()) {
			@Override
			void onSession(Session session) {
				LogStatusNewUtils.saveAutoLogin(activity, "自动登录成功", "autoyzlogin");
				loginSucceeded(activity, session, mUser, account.isGuest(), reportType(account), null);
			}

			@Override
			void onError(int status, String desc) {
				selectUi(activity, null);
			}
		});
	}

	/** The account picked on the switch screen logs in (VerifyModel). */
	public void verifyChange(Activity activity, Accounts account, int innerType) {
		if (account == null) {
			selectUi(activity, null);
			return;
		}
		Intent intent = screen(activity, Constants.MODEL_LOGIN_VERIFY);
		intent.putExtra(Constants.KEY_ACCOUNT, account);
		open(activity, intent);
	}

	/** Lets the desktop client whose QR code was scanned in as the logged-in account. */
	public void sendQRLoginRequest(String qrResult) {
		final Context context = SdkConfig.getInstance().getContext();
		Accounts account = SdkConfig.getInstance().getAccount();
		if (account == null) {
			ToastUtils.show(context, "当前未登录，请先登录");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("qr_code", qrResult);
		signBySession(params, account);
		new YZHttp().send(HttpRequest.HttpMethod.POST, H.QR_LOGIN_HTTPS, params,
				new ProgressRequestCallback<BaseResponse>(context) {
					@Override
					public void onSuccess(BaseResponse response) {
						super.onSuccess(response);
						ToastUtils.show(context, response == null ? "服务器返回数据异常"
								: response.isSuccess() ? "桌面版登录成功" : response.getDesc());
					}
				});
	}

	/** The real-name screen's submit. */
	public void realNameRequest(final Activity activity, String name, String idNumber, int idType,
			final RealNameInnerCallback callback) {
		setRealName(activity, name, idNumber, idType, new OnRequestListener<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response) {
				ToastUtils.show(activity, "实名认证成功");
				callback.onSuccess();
				if (mRealCallback != null) {
					mRealCallback.onResult(true);
				}
				activity.finish();
			}
		});
	}

	/** The game's own real-name data (an ID card) for the logged-in account. */
	public void extRealNameRequest(Context context, final String name, final String pid,
			final ExtRealNameCallback callback) {
		setRealName(context, name, pid, 1, new OnRequestListener<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response) {
				callback.onResult(true, name, pid, response.getDesc());
			}

			@Override
			public void onFailed(int statusCode, String info) {
				callback.onResult(false, null, null, info);
			}
		});
	}

	public void hasRealNameAccount(Context context, final RealNameCallback callback) {
		checkRealName(context, new OnRequestListener<AccountStatus>() {
			@Override
			public void onSuccess(AccountStatus status) {
				callback.onResult(status.isReal());
			}

			@Override
			public void onFailed(int statusCode, String info) {
				callback.onResult(false);
			}
		});
	}

	public void setRealCallback(RealNameCallback callback) {
		mRealCallback = callback;
	}

	/**
	 * The game's (or the toolbar's) real-name view: the verified data, or the reminder form. The
	 * callback set by setRealCallback hears when the account is verified.
	 */
	public void otherRealHandler(final Context context) {
		checkRealName(context, new OnRequestListener<AccountStatus>() {
			@Override
			public void onSuccess(AccountStatus status) {
				if (!status.isReal()) {
					realNameUi(context, 2);
					return;
				}
				Intent intent = screen(context, Constants.MODEL_LOGIN_REAL_SUCCESS);
				intent.putExtra(Constants.KEY_REAL_NAME, status.getRealName());
				intent.putExtra(Constants.KEY_REAL_IDCARD, status.getCard());
				intent.putExtra(Constants.KEY_REAL_IDTYPE, status.getIdType());
				context.startActivity(intent);
				if (mRealCallback != null) {
					mRealCallback.onResult(true);
				}
			}
		});
	}

	/** Payment was refused until the account is verified: the form asks before paying. */
	public void payRealHandler(Context context) {
		realNameUi(context, 3);
	}

	/**
	 * After a login: when the config's "authenticate" asks for it ("1", or "2" for a form that
	 * cannot be closed) an account not yet verified gets the real-name form. status is the
	 * account's state when the caller has it (null: the server is asked); callback hears when
	 * no form is needed. An answer that comes after the session changed is dropped.
	 */
	public void loginRealHandler(final Context context, final String sessionId, AccountStatus status,
			final RealNameCallback callback) {
		InitConfig config = SdkConfig.getInstance().getRealConfig();
		if (config == null || !("1".equals(config.getValue()) || "2".equals(config.getValue()))) {
			return;
		}
		OnRequestListener<AccountStatus> decide = new OnRequestListener<AccountStatus>() {
			@Override
			public void onSuccess(AccountStatus state) {
				Accounts account = SdkConfig.getInstance().getAccount();
				if (account == null || !TextUtils.equals(sessionId, account.getSessionId())) {
					return;
				}
				if (!state.isReal()) {
					realNameUi(context, 1);
				} else if (callback != null) {
					callback.onResult(true);
				}
			}
		};
		if (status != null) {
			decide.onSuccess(status);
		} else {
			checkRealName(context, decide);
		}
	}

	/** Whether the account may pay under the purchase limit (from the last real-name check). */
	public boolean isChare() {
		return mChare;
	}

	public boolean isAdDevice() {
		return mAdDevice;
	}

	/** Ends the logged-in account's session. */
	public void logout(Context context) {
		Accounts account = SdkConfig.getInstance().getAccount();
		if (account != null) {
			RequestParams params = new RequestParams();
			signBySession(params, account);
			new YZHttp().send(HttpRequest.HttpMethod.POST, H.LOGOUT, params, new RequestCallBack<BaseResponse>() {
			});
		}
		SdkConfig.getInstance().setLoginAccount(null);
		setFlag(context, false);
	}

	/**
	 * Saves the account of a new session (the row of that name in yzsdk.db is replaced, the
	 * shared-storage copy updated) and makes it the logged-in one.
	 */
	public Accounts saveAccount(Session session, User user, boolean guest) throws DbException {
		Context context = SdkConfig.getInstance().getContext();
		DbUtils db = DbUtils.create(context.getApplicationContext(), Constants.DB_NAME);
		Accounts account = db.findFirst(Selector.from(Accounts.class).where("username", "=", user.getUsername()));
		if (account == null) {
			account = new Accounts();
		}
		account.setUsername(user.getUsername());
		if (!TextUtils.isEmpty(user.getPassword())) {
			account.setPassword(user.getPassword());
		}
		account.setUuid(session.getUuid());
		account.setSessionId(session.getSessionId());
		account.setSessionKey(session.getSessionKey());
		account.setToken(session.getToken());
		account.setSequence(0);
		account.setType(guest ? AnyMore.AcountType.AC_GUEST_USER : session.getType());
		account.setGuest(guest);
		account.setLoginTime(System.currentTimeMillis());
		db.saveOrUpdate(account);
		SDCardUtils.updateAccount(context, user.getUsername(), account);
		SdkConfig.getInstance().setLoginAccount(account);
		return account;
	}

	/** The login flag: set while a login is kept, cleared when the player goes to switch. */
	public void setFlag(Context context, boolean flag) {
		PreferenceTools.saveBoolean(context, Constants.KEY_LOGIN_FLAG, flag);
	}

	/** Whether a guest account is saved (the login screen then offers no new one). */
	public boolean hasGuest(Context context) {
		try {
			return DbUtils.create(context.getApplicationContext(), Constants.DB_NAME)
					.findFirst(Selector.from(Accounts.class).where("is_guest", "=", true)) != null;
		} catch (DbException e) {
			return false;
		}
	}

	/** Reports the login. */
	public void loginSuccessAction(Context context, String uuid, boolean guest) {
		LogStatsUtils.saveNormal(context, "YZSDK_LoginSuccess", "登录成功:" + uuid,
				guest ? LogStatsUtils.TYPE_GUEST : 0);
	}

	/** Shows the bulletin a login answer carries; false when it has none. */
	public boolean excuteAction(Context context, Action action, boolean afterLogin) {
		if (action == null || TextUtils.isEmpty(action.getActionContent())) {
			return false;
		}
		Intent intent = screen(context, Constants.MODEL_LOGIN_BULLETIN);
		intent.putExtra(Constants.KEY_ACTION, action);
		context.startActivity(intent);
		return true;
	}

	/**
	 * A saved guest the server no longer knows (status 201): the stale row goes and a new guest
	 * is registered, which then owns the callback (true).
	 */
	public boolean reRegisterIfAccountExist(Context context, String username, AccountCallback callback,
			SessionResponse response) {
		if (response == null || response.getStatus() != BaseResponse.STATUS_ACCOUNT_UNEXIST) {
			return false;
		}
		try {
			DbUtils db = DbUtils.create(context.getApplicationContext(), Constants.DB_NAME);
			Accounts stale = db.findFirst(Selector.from(Accounts.class).where("username", "=", username));
			if (stale == null) {
				return false;
			}
			db.delete(stale);
			SDCardUtils.delAccount(context, username);
		} catch (DbException e) {
			return false;
		}
		new RegiestAndLoginTask().registerAndLogin(context, callback);
		return true;
	}

	/** The common end of a login made on the SDK's screens. */
	private void loginSucceeded(Context context, Session session, User user, boolean guest, int type,
			onLoginErrorListener listener) {
		try {
			saveAccount(session, user, guest);
		} catch (DbException e) {
			if (mCallback != null) {
				mCallback.onLoginFailed(-1, "DbException");
			}
			return;
		}
		NoticeManager.getInstance().initNewConfig(context);
		setFlag(context, true);
		loginSuccessAction(context, session.getUuid(), guest);
		realType = type;
		loginRealHandler(context, session.getSessionId(), null, null);
		if (context instanceof SdkActivity) {
			((SdkActivity) context).finish();
		}
		if (listener != null) {
			listener.onSuccess(session.getUuid(), user.getUsername());
		}
		if (mCallback != null) {
			AuthInfo info = new AuthInfo(session.getToken(), session.getUuid());
			info.setGuest(guest);
			mCallback.onLoginSuccess(info);
		}
		if (!excuteAction(context, session.getAction(), true)) {
			LoginSuccessTips.getInstance().show(context, user.getUsername(), session.getType());
		}
	}

	private void checkRealName(Context context, final OnRequestListener<AccountStatus> listener) {
		Accounts account = SdkConfig.getInstance().getAccount();
		if (account == null) {
			listener.onFailed(-1, "当前未登录，请先登录");
			return;
		}
		RequestParams params = new RequestParams();
		signBySession(params, account);
		new YZHttp().send(HttpRequest.HttpMethod.POST, H.REAL_CHECK, params, new RequestCallBack<CheckAccountResponse>() {
			@Override
			public void onSuccess(CheckAccountResponse response) {
				if (response == null || !response.isSuccess() || response.getAccountStatus() == null) {
					listener.onFailed(response == null ? Errors.DATA : response.getStatus(),
							response == null ? "服务器返回数据异常" : response.getDesc());
					return;
				}
				mChare = response.getAccountStatus().isChare();
				mAdDevice = response.getAccountStatus().isAdDevice();
				listener.onSuccess(response.getAccountStatus());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.onFailed(Errors.NETWORK, Tools.getExceptionMsg(error));
			}
		});
	}

	private void setRealName(final Context context, String name, String idNumber, int idType,
			final OnRequestListener<BaseResponse> listener) {
		Accounts account = SdkConfig.getInstance().getAccount();
		if (account == null) {
			listener.onFailed(-1, "当前未登录，请先登录");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("real_name", name);
		params.addBodyParameter("id_card", idNumber);
		params.addBodyParameter("id_type", String.valueOf(idType));
		signBySession(params, account);
		new YZHttp().send(HttpRequest.HttpMethod.POST, H.REAL_REGIST, params,
				new ProgressRequestCallback<BaseResponse>(context, "正在提交...") {
					@Override
					public void onSuccess(BaseResponse response) {
						super.onSuccess(response);
						if (response != null && response.isSuccess()) {
							listener.onSuccess(response);
							return;
						}
						String desc = response == null ? "服务器返回数据异常" : response.getDesc();
						ToastUtils.show(context, desc);
						listener.onFailed(response == null ? Errors.DATA : response.getStatus(), desc);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						listener.onFailed(Errors.NETWORK, Tools.getExceptionMsg(error));
					}
				});
	}

	private void realNameUi(Context context, int realType) {
		Intent intent = screen(context, Constants.MODEL_LOGIN_REAL);
		intent.putExtra(Constants.KEY_REAL_TYPE, realType);
		context.startActivity(intent);
	}

	/** The newest saved account; listed: only those the switch screen lists (no third party). */
	private static Accounts newestAccount(Context context, boolean listed) {
		Selector selector = Selector.from(Accounts.class);
		if (listed) {
			selector.where("type", "<>", AnyMore.AcountType.AC_THIRD_USER);
		}
		try {
			return DbUtils.create(context.getApplicationContext(), Constants.DB_NAME)
					.findFirst(selector.orderBy("login_time", true));
		} catch (DbException e) {
			return null;
		}
	}

	private static int reportType(Accounts account) {
		switch (account.getType()) {
			case AnyMore.AcountType.AC_GUEST_USER:
				return AnyMore.CertificationReportType.RID_GUEST;
			case AnyMore.AcountType.AC_MOBILE_PHONE_USER:
			case AnyMore.AcountType.AC_SMS_USER:
				return AnyMore.CertificationReportType.RID_MOBILE;
			case AnyMore.AcountType.AC_THIRD_USER:
				return AnyMore.CertificationReportType.RID_SNCLOGIN;
			default:
				return AnyMore.CertificationReportType.RID_YZACCOUNT;
		}
	}

	private static User user(String username, String password) {
		User user = new User();
		user.setUsername(username);
		user.setPassword(password);
		return user;
	}

	private static User saved(Accounts account) {
		return user(account.getUsername(), account.getPassword());
	}

	private static RequestParams passwordParams(Context context, User user, String captcha, String captchaKey) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", user.getUsername());
		params.addBodyParameter("password", user.getPassword());
		if (!TextUtils.isEmpty(captcha)) {
			params.addBodyParameter("captcha", captcha);
			params.addBodyParameter("captcha_key", captchaKey);
		}
		return completed(context, params);
	}

	/** The device's fields and the channel, then the request's signature. */
	private static RequestParams completed(Context context, RequestParams params) {
		params.addBodyParameter("os", Tools.getAndroidVerion());
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		channel(params);
		Tools.completeRequest(params);
		return params;
	}

	private static RequestParams smsParams(Context context, String phone, String mobileCodeKey) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("mobile_code_key", mobileCodeKey);
		return completed(context, params);
	}

	/** uuid, session id and the next sequence number, signed with the session key. */
	private static void signBySession(RequestParams params, Accounts account) {
		params.addBodyParameter("uuid", account.getUuid());
		params.addBodyParameter("sessionId", account.getSessionId());
		params.addBodyParameter("sequence", String.valueOf(account.getSequence() + 1));
		channel(params);
		Tools.completeRequest(params, account.getSessionKey());
	}

	private static void channel(RequestParams params) {
		String channel = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}
	}

	private static void send(Context context, String url, RequestParams params, RequestCallBack<SessionResponse> callback) {
		new YZHttp().send(HttpRequest.HttpMethod.POST, url, params, callback);
	}

	/** An SDK screen; started from outside an activity it gets a task of its own. */
	private static Intent screen(Context context, String model) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra(SdkActivity.MODEL_NAME, model);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/** Opens the screen in place of the one that asks. */
	private static void open(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The answer of a login request: a session (onSession), an account that needs a CD-key first
	 * (status 109: it is saved and the CD-key screen opens) or an error, whose text is shown.
	 */
	private abstract class SessionCallback extends ProgressRequestCallback<SessionResponse> {
		final Context mContext;
		final User mUser;
		private final boolean mGuest;

		SessionCallback(Context context, String text, User user, boolean guest) {
			super(context, text);
			mContext = context;
			mUser = user;
			mGuest = guest;
		}

		abstract void onSession(Session session);

		void onError(int status, String desc) {
		}

		void onCdKey(SessionResponse response) {
			try {
				saveAccount(response.getSession(), mUser, mGuest);
				setFlag(mContext, true);
			} catch (DbException e) {
				e.printStackTrace();
				onError(-1, "DbException");
				return;
			}
			cdkeyUi(mContext);
			if (mContext instanceof SdkActivity) {
				((SdkActivity) mContext).finish();
			}
		}

		@Override
		public void onSuccess(SessionResponse response) {
			super.onSuccess(response);
			if (response != null && response.isCdKey() && response.getSession() != null) {
				onCdKey(response);
				return;
			}
			if (response != null && response.isSuccess() && response.getSession() != null) {
				onSession(response.getSession());
				return;
			}
			String desc = response == null ? "服务器返回数据异常" : response.getDesc();
			ToastUtils.show(mContext, desc);
			onError(response == null ? Errors.DATA : response.getStatus(), desc);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			onError(Errors.NETWORK, Tools.getExceptionMsg(error));
		}
	}

	/**
	 * The answer of a login for the app's own screens: the saved account, or the error (a CD-key
	 * request included: the app has no CD-key screen).
	 */
	private class AppSessionCallback extends SessionCallback {
		private final onLoginSmsForAppListener mListener;

		AppSessionCallback(Context context, User user, onLoginSmsForAppListener listener) {
			super(context, "正在登录...", user, false);
			mListener = listener;
		}

		@Override
		void onSession(Session session) {
			try {
				Accounts account = saveAccount(session, mUser, false);
				setFlag(mContext, true);
				mListener.onSuccess(account);
			} catch (DbException e) {
				mListener.onError(-1, "DbException");
			}
		}

		@Override
		void onCdKey(SessionResponse response) {
			onError(response.getStatus(), response.getDesc());
		}

		@Override
		void onError(int status, String desc) {
			mListener.onError(status, desc);
		}
	}
}
