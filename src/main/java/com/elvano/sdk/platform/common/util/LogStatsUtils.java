/*
 * Reports SDK statistics through the shared AnalysisSDK instance, in two families. saveNormal,
 * saveNotice and saveError each start from getDeviceInfo, add their own yz_ fields and send the
 * JSON as a string under the ElvanoSDK topic. saveCps builds a signed record for role creation or
 * game entry under the CPS_178 topic. For game entry it uses isSave and a private
 * SharedPreferences file to report once per account per day. getDeviceInfo is public and also
 * supplies the base payload for LogStatusNewUtils.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogStatsUtils {

	/**
	 * Topic used by saveNormal, saveNotice and saveError; saveCps sends under TOPIC_CPS instead.
	 */
	private static final String TOPIC_YZ = "ElvanoSDK";
	private static final String TOPIC_CPS = "CPS_178";

	public static final String LOG_LOGIN_FAILED = "YZSDK_LoginFailed";
	public static final String LOG_ACCOUNT_INVALID = "YZSDK_AccountFailed";
	public static final String LOG_PASSWORD_INVALID = "YZSDK_PasswordFailed";

	public static final String LOG_REGISTER_PAGE = "YZSDK_RegisterPage";
	public static final String LOG_REGISTER_SUCCESS = "YZSDK_RegisterSuccess";
	public static final String LOG_REGIESTER_FAILED = "YZSDK_RegisterFailed";

	public static final String LOG_UPGRADE_PAGE = "YZSDK_UpgradePage";
	public static final String LOG_UPGRADE_SUCCESS = "YZSDK_UpgradeSuccess";
	public static final String LOG_UPGRADE_FAILED = "YZSDK_UpgradeFailed";

	public static final String LOG_FLOAT_CLICK = "YZSDK_ClickFloatWindowButton"; // 悬浮窗口点击
	public static final String LOG_NOTICE_NEWS = "YZSDK_ReceiveNewNote"; // 推送
	public static final String LOG_NOTICE_DETAIL = "YZSDK_ClickNoteDetail"; // 推送点击

	public static final String LOG_GETCAPTCHA_FAILED = "YZSDK_GetCaptchaFailed";

	// 游客
	public static final int TYPE_GUEST = 1;
	// 手机号
	public static final int TYPE_PHONE = 2;
	// 平台账号
	public static final int TYPE_ELVANO = 3;
	// QQ账号
	public static final int TYPE_QQ = 4;
	// 微信账号
	public static final int TYPE_WX = 5;

	// 注册
	public static final int TYPE_ACCOUNT_REGISTER = 1;
	// 升级
	public static final int TYPE_ACCOUNT_UPGRADE = 2;
	// 登录
	public static final int TYPE_ACCOUNT_LOGIN = 3;
	// 忘记密码
	public static final int TYPE_ACCOUNT_FORGOT = 4;

	// 图片验证码
	public static final int TYPE_CODE_PICTURE = 1;
	// 短信验证码
	public static final int TYPE_CODE_SMS = 2;

	// 功能类型-注销
	public static final int TYPE_FLOAT_LOGOUT = 1;

	// 功能类型-客服
	public static final int TYPE_FLOAT_SERVICE = 2;
	// 功能类型-公告
	public static final int TYPE_FLOAT_NOTICE = 3;
	// 功能类型-账号安全
	public static final int TYPE_FLOAT_UPGRADE = 4;
	// 功能类型-密保
	public static final int TYPE_FLOAT_PROTECT = 5;

	// 升级-悬浮窗
	public static final int TYPE_UPGRADE_FLOAT = 1;
	// 升级-自动弹起升级页面
	public static final int TYPE_UPGRADE_AUTO = 2;
	// 升级-新手任务
	public static final int TYPE_UPGRADE_TASK = 3;

	// cps 数据上传 时间存储key
	private static final String CPS_PREFERENCE_NAME = "cps_enter_game_time";
	/**
	 * Key handed to Tools.getSign when computing the sign field in saveCps.
	 */
	private static final String CPS_SIGN_KEY = "YOUR_CPS_SIGN_KEY";

	/**
	 * Initialises the AnalysisSDK singleton that every report method in this class calls.
	 */
	public static void init(Context context) {
		AnalysisSDK.getInstance().init(context);
	}

	// "yz_type":"类型(数字型)",
	public static void saveNormal(Context context, String id, String desc) {
		// Delegates with type 0, so the payload still carries a yz_type field.
		saveNormal(context, id, desc, 0);
	}

	public static void saveNormal(Context context, String id, String desc, int type) {
		JSONObject json = getDeviceInfo(context);
		try {
			// A JSONException here is only printed; the event is still sent with whatever fields
			// were already set.
			json.put("yz_type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AnalysisSDK.getInstance().reportEvent(id, TOPIC_YZ, desc, "", json.toString());
	}

	// { "yz_id":"id内容", "yz_title":"标题内容", "yz_appid":"应用id", "yz_version":"sdk版本号", }
	public static void saveNotice(Context context, String id, String desc, int noticeId, String noticeTitle) {
		JSONObject json = getDeviceInfo(context);
		try {
			json.put("yz_id", noticeId);
			json.put("yz_title", noticeTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AnalysisSDK.getInstance().reportEvent(id, TOPIC_YZ, desc, "", json.toString());
	}

	// { "yz_type":"类型(数字型)", "yz_code":0, "yz_desc":"失败原因描述", "yz_appid":"应用id",
	// "yz_version":"sdk版本号", }
	public static void saveError(Context context, String id, String desc, int errorCode, String errorDesc) {
		// Same as the six-argument form with yz_type fixed at 0.
		saveError(context, id, desc, errorCode, errorDesc, 0);
	}

	public static void saveError(Context context, String id, String desc, int errorCode, String errorDesc,
			int type) {
		JSONObject json = getDeviceInfo(context);
		try {
			json.put("yz_type", type);
			json.put("yz_code", errorCode);
			json.put("yz_desc", errorDesc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AnalysisSDK.getInstance().reportEvent(id, TOPIC_YZ, desc, "", json.toString());
	}

	/**
	 * params must be non-null, because server_id is read for every type and role_id for
	 * CREATE_ROLE. Every early return below sends nothing and only writes an error log.
	 */
	public static void saveCps(Context context, YZLogType type, Map<String, String> params) {
		if (type == null) {
			return;
		}
		String uuid;
		String serverId;
		String eventId = "";
		String role_id;
		String cps_id;
		long timestamp;
		String sign_opt;

		Accounts accounts = SdkConfig.getInstance().getAccount();
		// An absent account is treated like an empty uuid and ends the report before any payload
		// is built.
		uuid = null == accounts ? "" : accounts.getUuid();

		if (TextUtils.isEmpty(uuid)) {
			LogUtils.e("submitExtendData-" + type.getName() + "-user_id is empty");
			return;
		}

		JSONObject json = new JSONObject();

		// Device info is parsed here directly rather than through getDeviceInfo, so CPS payloads
		// carry no yz_appid or yz_version. An empty or unparsable string leaves an empty object.
		String deviceInfo = AnalysisSDK.getInstance().getDeviceInfo(context);
		if (!TextUtils.isEmpty(deviceInfo)) {
			try {
				json = new JSONObject(deviceInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (YZLogType.CREATE_ROLE == type) {
			eventId = "create_role";
			role_id = params.get("role_id");

			if (TextUtils.isEmpty(role_id)) { // 角色ID信息不能为空
				LogUtils.e("submitExtendData-" + type.getName() + "-role_id is empty:" + role_id);
				return;
			}
			try {
				json.put("role_id", role_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (!TextUtils.isEmpty(params.get("server_id")) && !isSave(context, uuid)) { // 进入游戏每个账号每天只上报一次
			// isSave is consulted only when server_id is present, and it stores today's day as
			// soon as it returns true, before anything is sent. With an empty server_id this
			// branch falls through to enter_game and then stops at the server_id check below,
			// without touching the stored day.
			return;
		} else {
			eventId = "enter_game";
		}

		serverId = params.get("server_id");
		if (TextUtils.isEmpty(serverId)) { // 游戏区服信息不能为空
			LogUtils.e("submitExtendData-" + type.getName() + "-server_id is empty:" + serverId);
			return;
		}

		cps_id = SdkConfig.getInstance().getConfig().getChannel();

		// A missing channel, or the channel "0", falls back to the app id with a _0_0 suffix; an
		// app id of 1001 gives 1001_0_0.
		if (TextUtils.isEmpty(cps_id) || "0".equals(cps_id)) {
			cps_id = SdkConfig.getInstance().getConfig().getAppId() + "_0_0";
		}

		timestamp = System.currentTimeMillis();
		try {
			// The m field is added only when the last digit of the millisecond timestamp is 7, 8
			// or 9; for example, a value ending in 7 gives 7 > 6. It is an MD5 of the timestamp,
			// the APK signature and cps_id joined as text. Other calls omit it.
			if (timestamp % 10 > 6) {
				String key = Tools.getApkSign(context, context.getPackageName());
				String m = CryptUtils.getMD5(timestamp + key + cps_id);
				json.put("m", m);
			}

			json.put("user_id", uuid);
			json.put("server_id", serverId);
			json.put("cps_id", cps_id);
			json.put("ts", "" + timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<String> optList = new ArrayList<String>();
		Iterator<?> i = json.keys();
		while (i.hasNext()) {
			optList.add((String) i.next());
		}

		// Keys are sorted so that the parameters reach Tools.getSign in alphabetical order,
		// whatever order JSONObject iterates them in. sign is added only afterwards, so it is not
		// part of its own input.
		Collections.sort(optList);
		try {
			RequestParams requestParams = new RequestParams();
			for (String opt : optList) {
				requestParams.addBodyParameter(opt, json.getString(opt));
			}
			sign_opt = Tools.getSign(requestParams, CPS_SIGN_KEY);
			json.put("sign", sign_opt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("result", "cps data: " + eventId + ", " + json.toString());
		AnalysisSDK.getInstance().reportEvent(eventId, TOPIC_CPS, "", "", json.toString());
	}

	/**
	 * Returns true, and stores the current day under the uuid key, only when the entry stored for
	 * this uuid is not today. Returns false for an empty uuid or for a repeat on the same day.
	 */
	private static boolean isSave(Context context, String uuid) {
		if (TextUtils.isEmpty(uuid)) {
			return false;
		}

		// Counts whole UTC days since the epoch: 90,000,000 ms / 1000 / 60 / 60 / 24 = 1. The
		// default of -1 never equals a real day, so the first call for a uuid always saves.
		long currDayNum = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
		SharedPreferences sharedPreferences = context.getSharedPreferences(CPS_PREFERENCE_NAME, Context.MODE_PRIVATE);
		long prevDayNum = sharedPreferences.getLong(uuid, -1);

		if (prevDayNum == currDayNum) {
			return false;
		} else {
			// commit writes synchronously, so the stored day is already in place when saveCps
			// continues.
			sharedPreferences.edit().putLong(uuid, currDayNum).commit();
			return true;
		}
	}

	/**
	 * 设备信息，附加应用id和sdk版本号
	 */
	public static JSONObject getDeviceInfo(Context context) {
		JSONObject json = new JSONObject();
		// Each call builds a new object, so callers can add fields without affecting one another.
		// Empty or unparsable device info yields an object holding yz_version and, when a config
		// exists, yz_appid.
		String deviceInfo = AnalysisSDK.getInstance().getDeviceInfo(context);
		if (!TextUtils.isEmpty(deviceInfo)) {
			try {
				json = new JSONObject(deviceInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			GameConfig config = SdkConfig.getInstance().getConfig();
			if (null != config) {
				json.put("yz_appid", config.getAppId());
			}
			json.put("yz_version", SdkConfig.getInstance().getVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
