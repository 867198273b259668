/*
 * Handles taps on the floating toolbar's list items. With no logged-in account it starts login and
 * stops. Otherwise it syncs the shared account and dispatches on the flags of the InitConfig at
 * the tapped position: account switch, account upgrade, notice, real-name check, privacy page, or
 * a web page for service and custom items. Web URLs get query parameters appended: support items
 * get plain game and role values, and other items get a signed session set built from the stored
 * Accounts row, whose sequence counter is advanced in the local database on each call. Every
 * branch also records stats events.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ShareAccountUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ToolBarItemClickListener implements AdapterView.OnItemClickListener {

	private Context mContext;
	private List<InitConfig> mConfigs;
	private View mView;

	/**
	 * configs must be in the same order as the adapter's items, because onItemClick indexes it by
	 * position.
	 */
	public ToolBarItemClickListener(Context context, List<InitConfig> configs, View view) {
		mContext = context;
		mConfigs = configs;
		this.mView = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Accounts account = SdkConfig.getInstance().getAccount();
		if (account == null) {
			SdkManager.getInstance().login(mContext, null);
			LogStatusNewUtils.saveFloat(mContext, "登录", "login");
			return;
		}

		// Runs before the branch is chosen, so every handled tap syncs the shared account first.
		ShareAccountUtils.getInstance().syncAccount(view.getContext());
		InitConfig config = mConfigs.get(position);
		// The flags are tested in order, and the first match wins, so an item with several flags
		// takes only the earliest branch.
		if (config.isLoginItem()) {// 切换账号

			UiManager.getInstance().changeAccount(mContext);
			LogStatusNewUtils.saveFloat(mContext, "注销", "signout");
			LogStatsUtils.saveNormal(mContext, "YZSDK_ClickFloatWindowButton",
					"点击悬浮窗", 1);
		} else if (config.isAccountProtect()) {// 账号保护

			// Guests and registered users log different events but open the same upgrade flow with
			// mode 1.
			if (account.isGuest()) {
				LogStatsUtils.saveNormal(mContext, "YZSDK_ClickFloatWindowButton",
						"点击悬浮窗", 4);
				LogStatusNewUtils.saveFloat(mContext, "账号升级", "upgrade");
			} else {
				LogStatsUtils.saveNormal(mContext, "YZSDK_ClickFloatWindowButton",
						"点击悬浮窗", 5);
				LogStatusNewUtils.saveFloat(mContext, "账号保护", "security");
			}
			LogStatusNewUtils.auType = LogStatusNewUtils.AUType.SERVER_DEFAULT;
			UpgradeManager.getInstance().upgrade(mContext, 1);
		} else if (config.isNoticeItem()) {// 公告

			NoticeManager.getInstance().showNotice(mContext);
			// The red dot is cleared and the notice cache saved only when the tapped view is a
			// TopBarItemLayout.
			if (view instanceof TopBarItemLayout) {
				((TopBarItemLayout) view).setCircleVisible(false);
				NoticeManager.getInstance().saveCache(mContext);
			}
			LogStatsUtils.saveNormal(mContext, "YZSDK_ClickFloatWindowButton",
					"点击悬浮窗", 3);
			LogStatusNewUtils.saveFloat(mContext, "公告", "notice");
		} else if (config.isRealNameItem()) {//实名认证
			LogStatusNewUtils.saveFloat(mContext, "实名认证", "floatidentity");

			LoginManager.getInstance().otherRealHandler(mContext);
		} else if (config.isUserPrivacy()) {// 用户隐私
			LogStatusNewUtils.saveFloat(mContext, "点击浮窗内用户隐私按钮", "privacy");
			InitConfig privacyConfig = SdkConfig.getInstance().getRegisterPrivacyConfig();
			// Without a privacy config the tap logs its event and does nothing else.
			if (privacyConfig != null) {
				UiManager.getInstance().loadWeb(mContext, privacyConfig.getValue());
			}
		} else {// 定制功能和客服中心

			String url = config.getValue();
			if (config.isServiceItem()) {
				LogStatsUtils.saveNormal(mContext, "YZSDK_ClickFloatWindowButton",
						"点击悬浮窗", 2);
				LogStatusNewUtils.saveFloat(mContext, "客服中心", "cscenter");
			} else {
				LogStatusNewUtils.saveFloat(mContext, "定制功能:" + config.getKey(), "extra");
			}
			// The separator depends on the URL. A URL that already contains "?" gets "&", so
			// "a?x=1" is extended with "&…". Otherwise it gets "?".
			if (config.isSupportItem()) {
				url += getSupportXYParams(url.contains("?") ? "&" : "?");
			} else {
				url += getParams(url.contains("?") ? "&" : "?");
			}
			// A non-numeric orientation makes parseInt throw, and the catch then loads the page
			// without an orientation.
			if (!TextUtils.isEmpty(config.getOrientation())) {
				try {
					UiManager.getInstance().loadWeb(mContext, url, true, Integer.parseInt(config.getOrientation()));
				} catch (Exception e) {
					UiManager.getInstance().loadWeb(mContext, url, true);
				}
			} else {
				UiManager.getInstance().loadWeb(mContext, url, true);
			}
		}
	}

	/**
	 * Collects a fixed yzsdk=1 plus each game and role value that is neither null nor empty,
	 * URL-encoded, and renders them after prefix. Values that are missing are left out of the URL.
	 */
	private String getSupportXYParams(String prefix) {
		RequestParams params = new RequestParams();
		GameConfig gameConfig = SdkConfig.getInstance().getConfig();
		params.addBodyParameter("yzsdk", "1");
		String ticket = gameConfig.getTicket();
		if (!TextUtils.isEmpty(ticket)) {
			params.addBodyParameter("ticket", encode(ticket));
		}
		String serverName = gameConfig.getServerName();
		if (!TextUtils.isEmpty(serverName)) {
			params.addBodyParameter("serverName", encode(serverName));
		}

		String roleName = gameConfig.getRoleName();
		if (!TextUtils.isEmpty(roleName)) {
			params.addBodyParameter("roleName", encode(roleName));
		}

		String serverId = gameConfig.getServerId();
		if (!TextUtils.isEmpty(serverId)) {
			params.addBodyParameter("serverId", encode(serverId));
		}
		String roleId = gameConfig.getRoleId();
		if (!TextUtils.isEmpty(roleId)) {
			params.addBodyParameter("roleId", encode(roleId));
		}
		String opId = gameConfig.getOpId();
		if (!TextUtils.isEmpty(opId)) {
			params.addBodyParameter("opId", encode(opId));
		}

		String gameId = gameConfig.getGameId();
		if (!TextUtils.isEmpty(gameId)) {
			params.addBodyParameter("gameId", encode(gameId));
		}

		String grade = gameConfig.getGrade();
		if (!TextUtils.isEmpty(grade)) {
			params.addBodyParameter("grade", encode(grade));
		}

		String vipGrade = gameConfig.getVipGrade();
		if (!TextUtils.isEmpty(vipGrade)) {
			params.addBodyParameter("vipGrade", encode(vipGrade));
		}

		return params.toString(prefix);
	}

	/**
	 * Builds the signed session query from the first Accounts row in login_time order in yzsdk.db,
	 * then writes that row's advanced sequence back.
	 */
	private String getParams(String prefix) {
		DbUtils dbUtils = DbUtils.create(mContext.getApplicationContext(), "yzsdk.db");
		Accounts account = null;
		try {
			account = dbUtils.findFirst(Selector.from(Accounts.class).orderBy("login_time", true));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// When the query throws or finds no row, the user sees a toast and the URL is loaded with
		// nothing appended.
		if (account == null) {
			ToastUtils.show(mContext, "获取数据异常");
			return "";
		}
		RequestParams params = new RequestParams();
		GameConfig gameConfig = SdkConfig.getInstance().getConfig();

		// Sends the stored sequence plus one and stores that same value below. For example, stored
		// 7 sends 8 and saves 8. A failed update is only logged, so the next call would send 8
		// again.
		params.addBodyParameter("sequence", String.valueOf(account.getSequence() + 1));
		params.addBodyParameter("app_id", gameConfig.getAppId());


		params.addBodyParameter("sessionId", account.getSessionId());
		// getSign receives the params as they stand here (sequence, app_id, sessionId) and the
		// session key. Anything added after this line is passed to it only if the params object is
		// read later.
		params.addBodyParameter("ticket", Tools.getSign(params, account.getSessionKey()));
		params.addBodyParameter("os", encode(Tools.getAndroidVerion()));
		params.addBodyParameter("device_name", encode(Tools.getDeviceName()));
		// Names are URL-encoded, but the ids, grades and version below are added as they are.
		String serverName = gameConfig.getServerName();
		if (!TextUtils.isEmpty(serverName)) {
			params.addBodyParameter("server_name", encode(serverName));
		}
		String roleName = gameConfig.getRoleName();
		if (!TextUtils.isEmpty(roleName)) {
			params.addBodyParameter("role_name", encode(roleName));
		}
		params.addBodyParameter("version", SdkConfig.getInstance().getVersion());
		String serverId = gameConfig.getServerId();
		if (!TextUtils.isEmpty(serverId)) {
			params.addBodyParameter("server_id", serverId);
		}
		String roleId = gameConfig.getRoleId();
		if (!TextUtils.isEmpty(roleId)) {
			params.addBodyParameter("role_id", roleId);
		}
		String opId = gameConfig.getOpId();
		if (!TextUtils.isEmpty(opId)) {
			params.addBodyParameter("op_id", opId);
		}

		String gameId = gameConfig.getGameId();
		if (!TextUtils.isEmpty(gameId)) {
			params.addBodyParameter("game_id", gameId);
		}

		String grade = gameConfig.getGrade();
		if (!TextUtils.isEmpty(grade)) {
			params.addBodyParameter("grade", grade);
		}

		String vipGrade = gameConfig.getVipGrade();
		if (!TextUtils.isEmpty(vipGrade)) {
			params.addBodyParameter("vip_grade", vipGrade);
		}
		try {
			account.setSequence(account.getSequence() + 1);
			dbUtils.update(account);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return params.toString(prefix);
	}

	/**
	 * URL-encodes as UTF-8 and returns the input unchanged if that charset is not supported.
	 */
	private String encode(String param) {
		try {
			return URLEncoder.encode(param, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return param;
	}
}
