/*
 * Singleton that runs account upgrade and phone binding for the current account from SdkConfig.
 * upgrade() and isBind() ask RegistManager whether the account exists and is bound, then either
 * report through a BindCallback or open a screen. Every screen is the same SdkActivity, told which
 * model to build through the "model" extra holding a class name. The three request methods POST to
 * the server and, on success, rewrite the shared account in memory, in the local database and in
 * the SD-card copy. State is shared through static fields (mUpgradeType, logType) and the callback
 * stored by bind(); init() must run before updateAccount, which is why each request method calls
 * it first.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.callback.BindInfo;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.constant.AnyMore.AcountType;

public final class UpgradeManager {

	/**
	 * These values serve both as the screen mode stored in mUpgradeType and as the flow type
	 * stored in logType; TYPE_MOBILE as logType marks a flow started by bind().
	 */
	static final int TYPE_GUEST = 1;
	static final int TYPE_ACCOUNT = 2;
	public static final int TYPE_MOBILE = 3;
	/**
	 * Holds the type last passed to upgradeMobileUI or upgradeCaptchaUI; it is static, so it can
	 * be read without the instance.
	 */
	public static int mUpgradeType;
	/**
	 * Set only by bind() and not cleared anywhere in this class, so a callback from an earlier
	 * bind() stays in place for later flows.
	 */
	private BindCallback mBindCallback;

	private UpgradeManager() {
	}

	private static UpgradeManager instance;

	/**
	 * Lazily creates the single instance; synchronized so two threads calling this at the same
	 * time cannot each create one.
	 */
	public static synchronized UpgradeManager getInstance() {
		if (instance == null) {
			instance = new UpgradeManager();
		}
		return instance;
	}

	/**
	 * Guests are answered at once with bind=false and no network call. Other accounts are checked
	 * on the server, and the callback gets either the filled BindInfo or null when the server says
	 * the account does not exist.
	 */
	public void isBind(final Context context, final BindCallback callback) {
		final Accounts account = SdkConfig.getInstance().getAccount();
		final BindInfo info = new BindInfo();
		info.setUuid(account.getUuid());
		info.setUserName(account.getUsername());
		if (account.isGuest()) {
			callback.onComplete(info, false);
			return;
		}
		String checkName = account.getUsername();
		// Third-party accounts are looked up by uuid instead of username.
		if (account.getType() == AcountType.AC_THIRD_USER) {
			checkName = account.getUuid();
		}
		RegistManager.getInstance().checkAccount(context, checkName,
				new OnRequestListener<AccountStatus>() {
					@Override
					public void onSuccess(AccountStatus data) {
						if (data.isExist()) {
							if (data.hasBind()) {
								info.setBind(true);
							} else {
								info.setBind(false);
							}
							// The second argument repeats info.isBind(), so callers can read the
							// bound state from either place.
							callback.onComplete(info, info.isBind());
						} else {
							callback.onComplete(null, false);
							ToastUtils.show(context, "账号不存在");
						}
					}
				});

	}

	/**
	 * Stores the callback before starting upgrade() with TYPE_MOBILE. An already bound account is
	 * then reported through the callback instead of opening the protect-tip screen.
	 */
	public void bind(final Context context, final BindCallback callback) {
		mBindCallback = callback;
		upgrade(context, TYPE_MOBILE);
	}

	/**
	 * The flow type of the last upgrade() call. The request callbacks read it after upgrade() has
	 * returned, both for stats and to decide whether to report to mBindCallback.
	 */
	static int logType;

	/**
	 * Decision path: a guest opens the mobile screen in guest mode; an existing, bound account
	 * either reports to the bind callback (TYPE_MOBILE) or opens the protect tip with the server's
	 * mobile; an existing, unbound account opens the mobile screen in account mode; a missing
	 * account reports (null, false) and shows a toast.
	 */
	public void upgrade(final Context context, final int logType) {
		// Inside this method the parameter hides the static field, so the qualified name is needed
		// to store it; the listener below reads the final parameter.
		UpgradeManager.logType = logType;

		final Accounts account = SdkConfig.getInstance().getAccount();
		if (account.isGuest()) {
			upgradeMobileUI(context, TYPE_GUEST);
			return;
		}

		String checkName = account.getUsername();
		if (account.getType() == AcountType.AC_THIRD_USER) {
			checkName = account.getUuid();
		}
		RegistManager.getInstance().checkAccount(context, checkName,
				new OnRequestListener<AccountStatus>() {
					@Override
					public void onSuccess(AccountStatus data) {
						if (data.isExist()) {
							if (data.hasBind()) {
								if (logType == TYPE_MOBILE) {
									final BindInfo info = new BindInfo(account
											.getUuid(), account.getUsername(),
											true);
									if (mBindCallback != null) {
										mBindCallback.onComplete(info, true);
									}
								} else {
									upgradeProtectTip(context, data.getMobile());
								}
							} else {
								upgradeMobileUI(context, TYPE_ACCOUNT);
							}

						} else {
							// Unlike the bound branch, this one reports to any stored callback
							// whatever the flow type.
							if (mBindCallback != null) {
								mBindCallback.onComplete(null, false);
							}
							ToastUtils.show(context, "账号不存在");
						}
					}
				});

	}

	/**
	 * NEW_TASK allows starting from a non-Activity context; SINGLE_TOP reuses the activity if it
	 * is already on top rather than stacking a second copy.
	 */
	public void upgradeGuestTip(Context context) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.UpgradeGuestTipsModel");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Records the type in mUpgradeType and also passes it as the "type" extra, together with the
	 * account, mobile and session id.
	 */
	public void upgradeCaptchaUI(Activity context, String username,
			String mobileCode, String sessionid, int type) {
		UpgradeManager.mUpgradeType = type;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.UpgradeCaptchaModel");
		intent.putExtra("mobile", mobileCode);
		intent.putExtra("account", username);
		intent.putExtra("session_id", sessionid);
		intent.putExtra("type", type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * This is the only launcher here that sets no intent flags.
	 */
	public void upgradeBindedTip(Context context, String mobile) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.UpgradeBindedTipsModel");
		intent.putExtra("mobile", mobile);
		context.startActivity(intent);
	}

	/**
	 * Opens the account upgrade screen with an empty mobile.
	 */
	public void upgradeAccountUI(Context context) {
		upgradeAccountUI(context, "");
	}

	public void upgradeAccountUI(Context context, String mobile) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.UpgradeAccountModel");
		intent.putExtra("mobile", mobile);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void upgradeProtectTip(Context context, String mobile) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.UpgradeProtectTipsModel");
		intent.putExtra("mobile", mobile);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the database handle first, then records the mode in the static field; the intent
	 * itself carries no type extra.
	 */
	public void upgradeMobileUI(Context context, int type) {
		init(context);

		UpgradeManager.mUpgradeType = type;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Passes the type and current mobile as extras to the change-mobile screen.
	 */
	public void changeMobileUI(Context context, String mobile, int type) {
		init(context);
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.ChangeMobileModel");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		intent.putExtra("mobile", mobile);
		context.startActivity(intent);

	}

	/**
	 * Same extras as changeMobileUI, but for the SMS tip screen.
	 */
	public void findSmsTipUI(Context context, String mobile, int type) {
		init(context);
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.FindSmsTipModel");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		intent.putExtra("mobile", mobile);
		context.startActivity(intent);
	}

	/**
	 * The combined key string goes out as the "mobile_code_key" extra.
	 */
	public void reBindMobileUI(Context context, String mobile,
			String keyCodeAndType, int type) {
		init(context);
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.ReBindMobileModel");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		intent.putExtra("mobile_code_key", keyCodeAndType);
		intent.putExtra("mobile", mobile);
		context.startActivity(intent);
	}

	/**
	 * Created on first use by init() and kept for the lifetime of the singleton.
	 */
	private DbUtils mDbUtils;

	/**
	 * Safe to call repeatedly; only the first call opens the database, using the application
	 * context so the handle does not hold on to an activity.
	 */
	private void init(Context context) {
		if (mDbUtils == null) {
			mDbUtils = DbUtils.create(context.getApplicationContext(),
					"yzsdk.db");
		}
	}

	/**
	 * @param context
	 * @param mobile
	 * @param pwd
	 * @param mobileCodeKey
	 *            sent as mobile_code_key
	 * @param type
	 * @param isPhone
	 */
	public void upgradeRequest(final Context context, final String mobile,
			final String pwd, String mobileCodeKey, final int type,
			final boolean isPhone) {
		// updateAccount relies on mDbUtils, so the handle must exist before a success callback can
		// run.
		init(context);

		final Accounts account = SdkConfig.getInstance().getAccount();
		// Example: a stored sequence of 4 sends 5, and on success updateAccount saves that same 5,
		// so the next request sends 6. A failed request leaves the stored value at 4.
		final int sequence = account.getSequence() + 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", account.getUuid());
		params.addBodyParameter("username", mobile);
		// The password is sent as an MD5 hash, the same form updateAccount stores locally.
		params.addBodyParameter("password", CryptUtils.getMD5(pwd));
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("mobile_code_key", mobileCodeKey);

		// 安全字段
		params.addBodyParameter("sessionId", account.getSessionId());
		params.addBodyParameter("sequence", String.valueOf(sequence));
		String channelId = SdkConfig.getInstance().getConfig().getChannel();
		// channel_id is added only when a channel is configured.
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}
		// Runs after every body parameter is in place and uses the account's session key.
		Tools.completeRequest(params, account.getSessionKey());

		YZHttp yzHttp = new YZHttp();
		yzHttp.send(HttpRequest.HttpMethod.POST,
				"https://sdk.gameplatform.example/V4s/changeAccount", params,
				new ProgressRequestCallback<BaseResponse>(context, "正在升级...") {
					@Override
					public void onSuccess(BaseResponse data) {
						super.onSuccess(data);
						// A null body is logged as an error with status 0, and the account is left
						// untouched.
						if (data == null) {
							ToastUtils.show(context, "服务器返回数据异常");
							LogStatsUtils.saveError(context,
									"YZSDK_UpgradeFailed", "升级失败", 0, "服务器返回数据异常");
							return;
						}
						if (data.isSuccess()) {
							// Rewrites the local account first, with the mobile as username and
							// type 2, then shows the success screen for that username. This runs
							// on every successful upgrade, guest or not.
							updateAccount(context, mobile, pwd, sequence, 2);
							guestUpgradeSuccess(context, mobile);
							if (isPhone) {
								LogStatusNewUtils.saveAccountUpgrade(context,
										"完成手机账号升级", "upmbsuccess");
							} else {
								LogStatusNewUtils.saveAccountUpgrade(context,
										"完成游族账号注册升级", "upyzsuccess");

							}
							LogStatsUtils.saveNormal(context,
									"YZSDK_UpgradeSuccess", "升级完成",
									UpgradeManager.logType);
							// Reports only when the flow came from bind() and the request type is
							// 10; other types complete without calling back.
							if (logType == UpgradeManager.TYPE_MOBILE
									&& mBindCallback != null) {
								if (type == 10) {
									final BindInfo info = new BindInfo(account
											.getUuid(), mobile, true);
									mBindCallback.onComplete(info, true);
								}
							}
							// Closes the calling screen only when the context is an Activity.
							if (context instanceof Activity) {
								((Activity) context).finish();
							}
						} else {
							// On failure the server's status and description are logged and shown,
							// and the local account is not changed.
							LogStatsUtils.saveError(context,
									"YZSDK_UpgradeFailed", "升级失败", data
											.getStatus(), data.getDesc());
							ToastUtils.show(context, data.getDesc());
						}
					}
				});
	}

	/**
	 * Binds a mobile without a password. On success the account is stored as type 1, with the MD5
	 * of an empty string as password, and a bind() flow is reported without any type check.
	 */
	public void upgradeBindRequest(final Activity mContext,
			final String mobile, String mobileCodeKey) {
		init(mContext);
		final Accounts account = SdkConfig.getInstance().getAccount();
		final int sequence = account.getSequence() + 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("uuid", account.getUuid());
		params.addBodyParameter("sessionId", account.getSessionId());
		params.addBodyParameter("sequence", String.valueOf(sequence));
		params.addBodyParameter("mobile_code_key", mobileCodeKey);
		String channelId = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}
		Tools.completeRequest(params, account.getSessionKey());
		LogUtils.e("bind url == https://sdk.gameplatform.example/V4s/bindMobile");
		YZHttp yzHttp = new YZHttp();
		yzHttp.send(HttpRequest.HttpMethod.POST,
				"https://sdk.gameplatform.example/V4s/bindMobile", params,
				new ProgressRequestCallback<BaseResponse>(mContext) {
					@Override
					public void onSuccess(BaseResponse data) {
						super.onSuccess(data);
						if (data == null) {
							ToastUtils.show(mContext, "网络请求异常，请稍后再试");
							LogStatsUtils.saveError(mContext,
									"YZSDK_UpgradeFailed", "升级失败", 0,
									"网络请求异常，请稍后再试");
							return;
						}
						if (data.isSuccess()) {
							updateAccount(mContext, mobile, "", sequence, 1);
							ToastUtils.show(mContext,
									"绑定成功，您可以使用手机号登录游戏");
							LogStatusNewUtils.saveAccountUpgrade(mContext,
									"完成手机账号升级", "upmbsuccess");
							LogStatsUtils.saveNormal(mContext,
									"YZSDK_UpgradeSuccess", "升级完成",
									UpgradeManager.logType);
							if (logType == UpgradeManager.TYPE_MOBILE
									&& mBindCallback != null) {
								final BindInfo info = new BindInfo(account
										.getUuid(), mobile, true);
								mBindCallback.onComplete(info, true);
							}
							// Only an SdkActivity is finished; any other activity stays open.
							if (mContext instanceof SdkActivity) {
								mContext.finish();
							}
						} else {
							ToastUtils.show(mContext, data.getDesc());
							LogStatsUtils.saveError(mContext,
									"YZSDK_UpgradeFailed", "升级失败", data
											.getStatus(), data.getDesc());
						}
					}
				});
	}

	/**
	 * Sends the SMS code and no sequence. The request is completed without the session key, yet on
	 * success the local sequence is still advanced to stored+1. It never reports to mBindCallback
	 * and always finishes the activity.
	 */
	public void reChangeMobileRequest(final Activity mContext,
			final String mobile, final String smsCode, String mobileCodeKey) {
		init(mContext);
		final Accounts account = SdkConfig.getInstance().getAccount();
		final int sequence = account.getSequence() + 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("uuid", account.getUuid());
		params.addBodyParameter("sessionId", account.getSessionId());
		params.addBodyParameter("mobile_code_key", mobileCodeKey);
		params.addBodyParameter("code", smsCode);
		String channelId = SdkConfig.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}
		Tools.completeRequest(params);
		YZHttp yzHttp = new YZHttp();
		yzHttp.send(HttpRequest.HttpMethod.POST,
				"https://sdk.gameplatform.example/V4s/changeMobile", params,
				new ProgressRequestCallback<BaseResponse>(mContext) {
					@Override
					public void onSuccess(BaseResponse data) {
						super.onSuccess(data);
						if (data == null) {
							ToastUtils.show(mContext, "网络请求异常，请稍后再试");
							LogStatsUtils.saveError(mContext,
									"YZSDK_UpgradeFailed", "升级失败", 0,
									"网络请求异常，请稍后再试");
							return;
						}
						if (data.isSuccess()) {
							updateAccount(mContext, mobile, "", sequence, 1);
							ToastUtils.show(mContext,
									"绑定成功，您可以使用手机号登录游戏");
							LogStatsUtils.saveNormal(mContext,
									"YZSDK_UpgradeSuccess", "升级完成",
									UpgradeManager.logType);
							LogStatusNewUtils.saveChangeMobile(mContext,
									"更换绑定号码成功", "chmbsuccess");
							mContext.finish();
						} else {
							ToastUtils.show(mContext, data.getDesc());
							LogStatsUtils.saveError(mContext,
									"YZSDK_UpgradeFailed", "升级失败", data
											.getStatus(), data.getDesc());
						}
					}
				});
	}

	/**
	 * Changes the shared account in place: username becomes the mobile, password the MD5 of the
	 * given value, and guest, sequence and type are overwritten. It copies the id of the database
	 * row found under the old username, so update() rewrites that row; if none is found the
	 * account keeps its own id. A DbException is printed and swallowed, leaving the in-memory
	 * changes in place. The old username is returned, though no caller here uses it.
	 */
	private String updateAccount(Context context, String mobile,
			String password, int sequence, int type) {
		final Accounts account = SdkConfig.getInstance().getAccount();
		String oldUsername = account.getUsername();
		account.setUsername(mobile);
		account.setPassword(CryptUtils.getMD5(password));
		account.setGuest(false);
		account.setSequence(sequence);
		account.setType(type);
		try {
			Accounts tempAccount = (Accounts) mDbUtils.findFirst(Selector.from(
					Accounts.class).where("username", "=", oldUsername));
			if (tempAccount != null) {
				account.setId(tempAccount.getId());
			}
			// The SD-card copy is deleted, then written again keyed by the old username.
			SDCardUtils.delete(context);
			SDCardUtils.updateAccount(context, oldUsername, account);
			mDbUtils.update(account);

		} catch (DbException e) {
			e.printStackTrace();
		}
		return oldUsername;
	}

	/**
	 * Launches the success screen with the new username as the "account" extra.
	 */
	private void guestUpgradeSuccess(Context context, String userName) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.upgrade.UpgradeGuestSuccessModel");
		intent.putExtra("account", userName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
