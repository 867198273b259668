/*
 * Sends UI funnel events to AnalysisSDK under the ElvanoSDK_V2 topic. Each public save* wrapper
 * fixes the event id and two level values, then calls save, which builds the payload through
 * extraFormat. In that payload, LogStatsUtils.getDeviceInfo supplies the device fields, yz_appid
 * and yz_version, and internalExtraFormat adds event_level1, event_level2, player_behavior and the
 * extend fields. The static auType is shared mutable state, read only by saveAccountUpgrade to
 * choose the first level. reportRealName maps a certification type onto one of four login
 * wrappers, and the nested classes group the string ids for each screen.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.AnyMore.CertificationReportType;
import com.elvano.sdk.platform.module.base.Accounts;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <b>描述:</b>
 * <p>
 * 融合的日志统计接口
 */
public class LogStatusNewUtils {

	/**
	 * Selects which event_level1 value saveAccountUpgrade sends.
	 */
	public enum AUType {
		GAME, SERVER_AC, SERVER_DEFAULT
	}

	/**
	 * Shared by all callers; it starts as SERVER_DEFAULT and keeps any assigned value until it is
	 * changed again.
	 */
	public static AUType auType = AUType.SERVER_DEFAULT;

	// EVENT ID
	private static final String EVENT_ID_LOGIN = "login";
	private static final String EVENT_ID_REGISTER = "register";
	private static final String EVENT_ID_PRIVACY = "privacy";
	private static final String EVENT_ID_FLOAT = "float";
	private static final String EVENT_ID_TOPUP = "topup";
	/**
	 * First-level value for account upgrades when auType is GAME; the next constant serves
	 * SERVER_AC.
	 */
	private static final String EVENT_ID_AU_GAME = "gameacupon";
	private static final String EVENT_ID_AU_SERVER_AC = "serveracupon";
	private static final String EVENT_ID_CHANGEMOBILE = "changemobile";
	private static final String EVENT_ID_CHANGEPASSWORD = "changepassword";
	private static final String EVENT_ID_RETRIEVEPASSWORD = "retrievepassword";
	private static final String EVENT_ID_ACCOUNTUPGRADE = "accountupgrade";

	private static final String TOPIC_ELVANO = "ElvanoSDK_V2";

	// login
	public static void saveLogin(Context context, String eventDesc, String playerBehavior) {
		// Login-screen events send login both as event id and as level1. The wrappers below vary
		// only level2; for example, saveGuest sends event_level1 login and event_level2 guest.
		save(context, EVENT_ID_LOGIN, eventDesc, Login.ID_ROOT, Login.ID_ROOT, playerBehavior);
	}

	// guest
	public static void saveGuest(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_LOGIN, eventDesc, Login.ID_ROOT, Guest.ID_ROOT, playerBehavior);
	}

	// yzaccount
	public static void saveYzAccount(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_LOGIN, eventDesc, Login.ID_ROOT, YzAccount.ID_ROOT, playerBehavior);
	}

	// mobile
	public static void saveMobile(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_LOGIN, eventDesc, Login.ID_ROOT, Mobile.ID_ROOT, playerBehavior);
	}

	// autologin
	public static void saveAutoLogin(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_LOGIN, eventDesc, Login.ID_ROOT, AutoLogin.ID_ROOT, playerBehavior);
	}

	// snc
	public static void saveSncLogin(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_LOGIN, eventDesc, Login.ID_ROOT, SncLogin.ID_ROOT, playerBehavior);
	}

	// register
	public static void saveRegister(Context context, String eventDesc, String playerBehavior) {
		// The register, retrieve-password, change-password, change-mobile and privacy wrappers
		// repeat their screen id in both levels.
		save(context, EVENT_ID_REGISTER, eventDesc, Register.ID_ROOT, Register.ID_ROOT, playerBehavior);
	}

	// topup
	public static void saveTopup(Context context, String eventDesc, String playerBehavior) {
		// Uses Topup.ID_TO_PUP for both levels; it holds the same topup string as the private
		// Topup.ID_ROOT.
		save(context, EVENT_ID_TOPUP, eventDesc, Topup.ID_TO_PUP, Topup.ID_TO_PUP, playerBehavior);
	}

	// retrievepassword
	public static void saveRetrievePassword(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_RETRIEVEPASSWORD, eventDesc, RetrievePassword.ID_ROOT, RetrievePassword.ID_ROOT,
				playerBehavior);
	}

	// changepassword
	public static void saveChangePassword(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_CHANGEPASSWORD, eventDesc, ChangePassword.ID_ROOT, ChangePassword.ID_ROOT,
				playerBehavior);
	}

	// changemobile
	public static void saveChangeMobile(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_CHANGEMOBILE, eventDesc, ChangeMobile.ID_ROOT, ChangeMobile.ID_ROOT, playerBehavior);
	}

	// privacy
	public static void savePrivacy(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_PRIVACY, eventDesc, Privacy.ID_ROOT, Privacy.ID_ROOT, playerBehavior);
	}

	// account upgrade
	public static void saveAccountUpgrade(Context context, String eventDesc, String playerBehavior) {
		// The event id and level2 are always accountupgrade; only level1 varies: gameacupon for
		// GAME, serveracupon for SERVER_AC, and accountupgrade otherwise. If null is assigned to
		// auType, this switch throws NullPointerException.
		switch (auType) {
		case GAME:
			save(context, EVENT_ID_ACCOUNTUPGRADE, eventDesc, EVENT_ID_AU_GAME, AccountUpgrade.ID_ROOT,
					playerBehavior);
			break;
		case SERVER_AC:
			save(context, EVENT_ID_ACCOUNTUPGRADE, eventDesc, EVENT_ID_AU_SERVER_AC, AccountUpgrade.ID_ROOT,
					playerBehavior);
			break;
		case SERVER_DEFAULT:
			save(context, EVENT_ID_ACCOUNTUPGRADE, eventDesc, AccountUpgrade.ID_ROOT, AccountUpgrade.ID_ROOT,
					playerBehavior);
			break;
		default:
			save(context, EVENT_ID_ACCOUNTUPGRADE, eventDesc, AccountUpgrade.ID_ROOT, AccountUpgrade.ID_ROOT,
					playerBehavior);
			break;
		}
	}

	// float
	public static void saveFloat(Context context, String eventDesc, String playerBehavior) {
		// Float events send float as level1; saveHideFloat keeps that level1 and sends hidefloat
		// as level2.
		save(context, EVENT_ID_FLOAT, eventDesc, Float.ID_ROOT, Float.ID_ROOT, playerBehavior);
	}

	// hidefloat
	public static void saveHideFloat(Context context, String eventDesc, String playerBehavior) {
		save(context, EVENT_ID_FLOAT, eventDesc, Float.ID_ROOT, HideFloat.ID_ROOT, playerBehavior);
	}

	/**
	 * 上报事件，extra 依次为 event_level1、event_level2、player_behavior
	 */
	public static void save(Context context, String eventId, String eventDesc, String... extra) {
		// Arrays.toString prints null when extra itself is null, and in that case only the device
		// fields are sent.
		LogUtils.i("report eventId " + eventId + " eventDesc " + eventDesc + " extra " + Arrays.toString(extra));
		// All events from this class share TOPIC_ELVANO, which is a separate topic from those used
		// by LogStatsUtils.
		AnalysisSDK.getInstance().reportEvent(eventId, TOPIC_ELVANO, eventDesc, "", extraFormat(context, extra));
	}

	/**
	 * 设备信息加上扩展字段，转为字符串
	 */
	private static String extraFormat(Context context, String... extra) {
		// getDeviceInfo returns a new object on each call, so the fields added here never carry
		// over into another event.
		String result = internalExtraFormat(LogStatsUtils.getDeviceInfo(context), extra).toString();
		LogUtils.v("extra format :" + result);
		return result;
	}

	/**
	 * 初始化base json
	 */
	private static JSONObject internalExtraFormat(JSONObject json, String... extra) {
		// A null varargs array arises only when a caller passes null explicitly. The payload is
		// then the device info without level, behavior or extend fields.
		if (extra == null) {
			return json;
		}
		try {
			// extra must hold at least three elements, which every wrapper here supplies. A null
			// or empty entry leaves its key out instead of sending an empty string.
			if (!TextUtils.isEmpty(extra[0])) {
				json.put("event_level1", extra[0]);
			}
			if (!TextUtils.isEmpty(extra[1])) {
				json.put("event_level2", extra[1]);
			}
			if (!TextUtils.isEmpty(extra[2])) {
				json.put("player_behavior", extra[2]);
			}
			// extend carries the current account's uuid, or an empty string when there is no
			// account. extend1 to extend3 are always sent empty, so these keys are present
			// whenever extra is given.
			Accounts account = SdkConfig.getInstance().getAccount();

			json.put("extend", account != null ? account.getUuid() : "");
			json.put("extend1", "");
			json.put("extend2", "");
			json.put("extend3", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 
	 * @param type
	 *            realname 类型
	 * @param eventDesc
	 *            事件描述
	 * @param playerBehavior
	 *            用户行为特征
	 */
	public static void reportRealName(Context context, int type, String eventDesc, String playerBehavior) {
		// These numbers differ from LogStatsUtils.TYPE_*. Here 2 means platform account and 3
		// means mobile, while there TYPE_PHONE is 2 and TYPE_ELVANO is 3. Any value outside 1 to 4
		// reports nothing.
		switch (type) {
		// Each case only picks the level2 value; the event id and level1 stay login.
		case CertificationReportType.RID_GUEST:
			LogStatusNewUtils.saveGuest(context, eventDesc, playerBehavior);
			break;
		case CertificationReportType.RID_YZACCOUNT:
			LogStatusNewUtils.saveYzAccount(context, eventDesc, playerBehavior);
			break;
		case CertificationReportType.RID_MOBILE:
			LogStatusNewUtils.saveMobile(context, eventDesc, playerBehavior);
			break;
		case CertificationReportType.RID_SNCLOGIN:
			LogStatusNewUtils.saveSncLogin(context, eventDesc, playerBehavior);
			break;
		default:
			break;
		}
	}

	/**
	 * 公用节点
	 */
	public static class Common {
		/**
		 * Ids shared by the login and identity flows; the wrappers here pass none of them as a
		 * level.
		 */
		public static final String ID_SWITCH_ACCOUNT = "switchaccount";// 用户点击悬浮按钮切换账号点击
		public static final String ID_ANOTHER_ACCOUNT = "anotheraccount";// 用户在其它账号
		public static final String ID_LOGIN_SUCCESS = "loginsuccess";// 用户登录成功作为游客玩耍
		public static final String ID_RETRY_LOGIN = "retrylogin";// 用户选择重新登录点击
		public static final String ID_IDENTITY = "identity";// 用户实名认证弹窗显示
		public static final String ID_IDENTITY_SUCCESS = "identitysuccess";// 用户登录认证成功
		public static final String ID_CLOSE_LOGIN = "closelogin";// 用户在登录成功后点击关闭按钮关闭登录界面
		public static final String ID_CLOSE_IDENTITY = "closeidentity";// 用户实名认证界面点击关闭
	}

	/**
	 * 融合主场景
	 */
	public static class Login {
		/**
		 * Private, so only the outer class uses it, as level1 for every login wrapper; the same
		 * login string also appears as Float.ID_LOGIIN.
		 */
		private static final String ID_ROOT = "login";// 用户点击登录按钮
		public static final String ID_MOBILE = "mobile";// 用户点击手机登录
		public static final String ID_WECHAT = "wechat";// 用户点击微信登录
		public static final String ID_QQ = "qq";// 用户点击QQ登录
		public static final String ID_SNC_ACCOUNT = "sncaccount";// 老snc自动登录失败
		public static final String ID_YZ_ACCOUNT = "yzaccount";// 用户点击平台账号登录
		public static final String ID_GUEST = "guest";// 用户点击游客登录
	}

	/**
	 * 老snc进入融合手机登录界面
	 */
	public static class Mobile {
		/**
		 * level2 for saveMobile. Ids below such as verifail1 and reveri reuse strings from other
		 * screens, so only the level fields in a payload separate them.
		 */
		private static final String ID_ROOT = "mobile";
		public static final String ID_REPAT_VERI = "repatveri";// 老snc用户重复获取验证码点击
		public static final String ID_VERI_FAIL1 = "verifail1";// 老snc登录获取验证码失败（已获取过）
		public static final String ID_VERI_FAIL2 = "verifail2";// 老snc登录获取验证码失败（4小时内已经一直获取）
		public static final String ID_LOGIN_SUCCESS_VE = "loginsuccessve";// 老snc登录获取验证码登录成功
		public static final String ID_REVETI = "reveri";// 老snc用户重新获取验证码点击
		public static final String ID_PA_LOGIN_SUCCESS_PA = "loginsuccesspa";// 老snc登录密码登录成功（过老服）
		public static final String ID_CLOSE_PASSWORD_LOGIN = "closepasswordlogin";// 老snc登录密码登录界面点击关闭
		public static final String ID_PASSWORD_LOGIN = "passwordlogin";// 老snc用户点击密码登录
		public static final String ID_VERICLICK = "vericlick";// 老snc登录获取验证码点击
		public static final String ID_CLOSE_VERI = "closeveri";// 老snc登录验证码界面点击关闭

	}

	/**
	 * 自动登录
	 */
	public static class AutoLogin {
		/**
		 * level2 for saveAutoLogin, sent under level1 login.
		 */
		private static final String ID_ROOT = "autologin";

		/**
		 * 用户进入自动登录弹窗
		 */
		public static final String ID_BEFORE = "toautologin";

		/**
		 * 直接进入平台账号登录（进入平台账号登录时）
		 */
		public static final String ID_AUTO_YZ_LOGIN = "autoyzlogin";

		/**
		 * 自动登录老snc账号（进入老snc手机登录时）
		 */
		public static final String ID_AUTO_SNC = "autosnc";

		/**
		 * 自动登录手机账号（成功）
		 */
		public static final String ID_AUTO_MOBILE = "automobile";// 用户点击确定按钮进入登录主场景以及进入手机登录界面的登录成功数

		/**
		 * 直接登录游客（成功）
		 */
		public static final String ID_AUTO_GUEST = "autoguest";// 用户点击确定按钮进入登录主场景以及点击取消留在登录主场景的登录成功数
	}

	/**
	 * 平台账号登录
	 */
	public static class YzAccount {
		/**
		 * level2 for saveYzAccount, which reportRealName also reaches for its platform-account
		 * type.
		 */
		private static final String ID_ROOT = "yzaccount";
	}

	/**
	 * 游客登录
	 */
	public static class Guest {
		/**
		 * level2 for saveGuest, also reached from reportRealName.
		 */
		private static final String ID_ROOT = "guest";
	}

	/**
	 * snc自动登录
	 */
	public static class SncLogin {
		/**
		 * level2 for saveSncLogin, also reached from reportRealName.
		 */
		private static final String ID_ROOT = "snclogin";
	}

	/**
	 * 用户协议主场景
	 */
	public static class Privacy {
		/**
		 * Sent as both levels by savePrivacy; Register.ID_RET_PRIVACY holds the same privacy
		 * string.
		 */
		private static final String ID_ROOT = "privacy";
		public static final String ID_ACCEPT = "accept";// 用户在用户协议界面点击同意进入SDK主界面
		public static final String ID_START = "start";// 用户进入用户协议界面
		public static final String ID_REJECT = "reject";// 用户在用户协议界面点击不同意并关闭SDK
	}

	/**
	 * 悬浮按钮
	 */
	public static class Float {
		/**
		 * level1 for both saveFloat and saveHideFloat.
		 */
		private static final String ID_ROOT = "float";
		public static final String ID_CS_CENTER = "cscenter";// 客服中心
		public static final String ID_EXTRA = "extra";// 更多
		public static final String ID_FLOAT_IDENTITY = "floatidentity";// 实名认证（自动弹出实名认证界面）
		public static final String ID_LOGIIN = "login";// 悬浮框点击登陆界面
		public static final String ID_NOTICE = "notice";// 消息
		public static final String ID_PRIVACY = "privacy";// 用户协议
		public static final String ID_SECURITY = "security";// 账号安全
		public static final String ID_SIGN_OUT = "signout";// 注销账号
		public static final String ID_UPGRADE = "upgrade";// 账号升级

	}

	/**
	 * 悬浮按钮隐藏后
	 */
	public static class HideFloat {
		/**
		 * level2 for saveHideFloat, under level1 float.
		 */
		private static final String ID_ROOT = "hidefloat";
		public static final String ID_CLICK_HIDE = "clickhide";// 用户点击隐藏悬浮按钮--仅做单击
		public static final String ID_DRAGTO = "dragto";// 用户点击拖动悬浮按钮
		public static final String ID_SHAKE = "shake";// 手机摇晃唤醒悬浮按钮--仅记录有效唤醒次数
		public static final String ID_UNOTICE = "unotice";// 悬浮按钮上的红点提示存在--仅记录存在红点的次数
		public static final String ID_CANCEL = "cancel";// 用户选择取消隐藏悬浮按钮
	}

	/**
	 * 个人中心-升级
	 */
	public static class AccountUpgrade {
		/**
		 * level2 for every account-upgrade report, and also level1 unless auType is GAME or
		 * SERVER_AC.
		 */
		private static final String ID_ROOT = "accountupgrade";
		public static final String ID_UP_YZ = "upyz";// 用户绑定平台账号
		public static final String ID_UP_YZ_SUCCESS = "upyzsuccess";// 用户绑定平台账号成功
		public static final String ID_UP_MOBILE = "upmobile";// 用户绑定手机号
		public static final String ID_UP_MB_SUCCESS = "upmbsuccess";// 用户绑定手机号成功
		public static final String ID_RE_YZ_TV = "reyztv";// 用户重新输入绑定的平台账号（可部署话术提示该账号已存在）
		public static final String ID_MOBILE_OCCU = "mobileoccu";// 用户输入绑定的手机未认证且已被占用
		public static final String ID_VERI_CODE = "vericode";
		public static final String ID_VERI_FAIL1 = "verifail1";// 用户点击短信验证码失败(获取过)
		public static final String ID_VERI_FAIL2 = "verifail2";// 用户点击短信验证码失败（4H内获取过）
		public static final String ID_REVERI = "reveri";// 用户点击重新获取短信验证码
		public static final String ID_CLOSE_VERI = "closeveri";// 用户点击关闭绑定验证码界面
		public static final String ID_CLOSE_UP = "closeup";// 用户点击关闭账号升级页面
		public static final String ID_CLOSE_UP2 = "closeup2";// 用户点击关闭账号升级页面（用户点击关闭绑定验证码界面再按账号升级按钮时出现）
		public static final String ID_CANCEL_UP = "cancelup";// 用户点击取消账号升级

		public static final String ID_ACCOUNT_UP = "accountup";// 用户点击账号升级按钮
	}

	/**
	 * <b>描述:</b>
	 * <p>
	 * 验证手机
	 */
	public static class ChangeMobile {
		/**
		 * Same string as ID_CHANGE_MOBILE below; saveChangeMobile sends it as both levels.
		 */
		private static final String ID_ROOT = "changemobile";
		public static final String ID_CHANGE_MOBILE = "changemobile";
		public static final String ID_CHMB = "chmb";// 用户点击换绑手机号
		public static final String ID_NO_SMS = "nosms";// 用户点击收不到短信
		public static final String ID_CALL_CENTRE = "callcentre";// 用户点击联系客服
		public static final String ID_CLICK_VERI = "clickveri";// 用户点击获取验证码
		public static final String ID_CLICK_VERI1 = "clickveri1";// 用户点击获取验证码（重新获取）
		public static final String ID_VERI_SUCCESS = "verisuccess";// 用户获取验证成功
		public static final String ID_VERI_FAIL1 = "verifail1";// 用户点击短信验证码失败(获取过)
		public static final String ID_VERI_FAIL2 = "verifail2";// 用户点击短信验证码失败（4H内获取过）
		public static final String ID_RECT_VERI = "rectveri";// 用户点击重新获取短信验证码
		public static final String ID_RECCT_VERI = "recctveri";// 用户点击重新获取短信验证码（重新获取past）
		public static final String ID_CLOSE_VERI = "closeveri";// 用户点击关闭绑定验证码界面
		public static final String ID_CLOSE_CHMB = "closechmb";// 用户点击关闭换绑手机号页面
		public static final String ID_CLOSE_CALL_CENTRE = "closecallcentre";// 用户点击关闭联系客服
		public static final String ID_CHMB_SUCCESS = "chmbsuccess";// 用户换绑手机号成功
	}

	/**
	 * 修改密码
	 */
	public static class ChangePassword {
		/**
		 * Sent as both levels by saveChangePassword.
		 */
		private static final String ID_ROOT = "changepassword";
		public static final String ID_START = "start";// 用户点击修改密码
		public static final String ID_VERIFICATION = "verification";// 用户验证手机成功
		public static final String ID_SUCCESS = "success";// 用户修改密码成功
		public static final String ID_REVETI = "reveri";// 用户点击重新获取短信验证码
		public static final String ID_RECHT_VERI = "rechtveri";// 用户点击重新获取短信验证码（重新获取past）
		public static final String ID_VERI_SUCCESS = "verisuccess";// 用户获取验证成功
		public static final String ID_VERI_FAIL1 = "verifail1";// 用户点击短信验证码失败(获取过)
		public static final String ID_VERI_FAIL2 = "verifail2";// 用户点击短信验证码失败（4H内获取过）
		public static final String ID_CLOSE_VERI = "closeveri";// 用户点击关闭绑定验证码界面
		public static final String ID_CLOSE_CH = "closech";// 用户点击关闭修改密码页面
	}

	/**
	 * 忘记密码
	 */
	public static class RetrievePassword {
		/**
		 * Sent as both levels by saveRetrievePassword.
		 */
		private static final String ID_ROOT = "retrievepassword";
		public static final String ID_START_RETRI_M = "startretrim";// 用户点击通过登录手机号重置密码
		public static final String ID_START_RETRI_Y = "startretriy";
		public static final String ID_NEXT_STREP = "nextstep";// 用户点击下一步
		public static final String ID_REVETI = "reveri";// 用户点击重新获取短信验证码
		public static final String ID_RERETRIT_VERI = "reretritveri";// 用户点击重新获取短信验证码（重新获取past）
		public static final String ID_RERETRT_MOBILE = "reretritmobile";// 用户点击重新填写绑定手机号
		public static final String ID_VERI_SUCCESS = "verisuccess";// 用户获取验证成功
		public static final String ID_VERI_FAIL1 = "verifail1";// 用户点击短信验证码失败(获取过)
		public static final String ID_VERI_FAIL2 = "verifail2";// 用户点击短信验证码失败（4H内获取过）
		public static final String ID_CLOSE_VERI = "closeveri";// 用户点击关闭绑定验证码界面
		public static final String ID_CLOSE_RETRI = "closeretri";// 用户点击关闭重置密码页面
		public static final String ID_RETRI_SUCCESS = "retrisuccess";// 用户重置密码成功

	}

	/**
	 * 充值
	 */
	public static class Topup {
		/**
		 * saveTopup does not pass this private id; it sends ID_TO_PUP, which has the same value.
		 */
		private static final String ID_ROOT = "topup";
		public static final String ID_TO_PUP = "topup";// 用户点击充值进入充值界面
		public static final String ID_EASY_OWNPAY_SUCCESS = "easyownpaysuccess";
		public static final String ID_UBPAY_SUCCESS = "ubpaysuccess";
		public static final String ID_WECHATPAY_SUCCESS = "wechatpaysuccess";
		public static final String ID_ALIPAY_SUCCESS = "alipaysuccess";
		public static final String ID_CLOSE = "close";// 用户成功从充值界面返回游戏里
		public static final String ID_RECORD = "record";// 用户在充值页面点击订单记录按钮
	}

	/**
	 * 注册界面
	 */
	public static class Register {
		/**
		 * Sent as both levels by saveRegister.
		 */
		private static final String ID_ROOT = "register";
		public static final String ID_START_REGISTER = "startregister";// 用户点击注册
		public static final String ID_RET_USERTERMS = "userterms";// 勾中用户条款
		public static final String ID_RET_PRIVACY = "privacy";// 勾中用户隐私协议

		public static final String ID_RET_LOGIN = "retlogin";// 勾中并已验证手机号已注册
		/**
		 * Registration success uses the loginsuccess string, the same value as
		 * Common.ID_LOGIN_SUCCESS.
		 */
		public static final String ID_REGISTER_SUCCESS = "loginsuccess";// 注册成功
		public static final String ID_CLOSE_REGISTER = "closeregister";// 关闭注册界面
	}
}
