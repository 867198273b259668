/*
 * Gives the process one analytics entry point. init passes the application context and the foreign
 * flag to the data store and the report handler, then registers a battery-change receiver.
 * reportEvent and reportCustomData check the caller's input, build an InternalInfo record and pass
 * it to the same DataHandler singleton that init sets up. The isForeign flag chosen at init is
 * shared state, and while it is true reportCustomData does nothing.
 */
package com.elvano.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.elvano.analysis.internal.BatteryReceiver;
import com.elvano.analysis.internal.DataHandler;
import com.elvano.analysis.internal.DeviceInfo;
import com.elvano.analysis.internal.InternalInfo;
import com.elvano.analysis.internal.ReportHandler;
import com.elvano.analysis.internal.Tools;
import com.garretix.sdk.common.DeviceInfo2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class AnalysisSDK {
	private final String TAG = AnalysisSDK.class.getSimpleName();

	/**
	 * Set by init(Context, boolean); when true, reportCustomData returns without recording
	 * anything. It is public and not volatile, so callers can also change it directly.
	 */
	public boolean isForeign = false;

	private AnalysisSDK() {

	}

	/**
	 * Holder idiom: the JVM creates mInstance only when getInstance first touches this class, and
	 * class initialisation makes that creation happen once even under concurrent calls.
	 */
	private static class InstanceImpl {
		private static final AnalysisSDK mInstance = new AnalysisSDK();
	}

	public static AnalysisSDK getInstance() {
		return InstanceImpl.mInstance;
	}

	/**
	 * Initialises in non-foreign mode, so reportCustomData stays active.
	 */
	public void init(Context context) {
		init(context,false);
	}

	public void init(Context context, boolean foreign) {
		AnalysisLog.i(TAG, "init");

		// Both null checks return before isForeign is assigned, so a failed init keeps whatever
		// mode was set earlier.
		if (context == null) {
			AnalysisLog.w(TAG, "init context is null, failed");
			return;
		}

		// The handlers and the receiver all get the application context, so they are bound to the
		// process rather than to the caller's component.
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			AnalysisLog.w(TAG, "init ApplicationContext is null, failed");
			return;
		}
		isForeign=foreign;

		AnalysisLog.d("result", "初始化数据存储");
		// Storage is initialised before the report handler starts, and both get the same foreign
		// flag.
		DataHandler.getInstance().init(appContext,foreign);

		AnalysisLog.d("result", "初始化数据上报");
		ReportHandler.getInstance().start(appContext,foreign);

		AnalysisLog.d("result", "动态注册电量广播");
		// Each init call registers another receiver for the sticky battery-changed broadcast.
		BatteryReceiver receiver = new BatteryReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		appContext.registerReceiver(receiver, filter);
	}

	/**
	 * Records a generic event. tag and actionId are required, and a missing one returns false with
	 * nothing stored; desc, state and extend default to empty strings. True means only that the
	 * record was passed to DataHandler.save, not that it was sent.
	 */
	public boolean reportEvent(String actionId, String tag, String desc, String state, String extend) {
		AnalysisLog.i(TAG, "reportEvent");
		AnalysisLog.v(TAG, "eventLabel=" + tag + "\neventId=" + actionId + "\ndesc=" + desc + "\nstack=" + state + "\nextend=" + extend);
		if (TextUtils.isEmpty(tag)) {
			AnalysisLog.w(TAG, "eventLabel is empty, report failed");
			return false;
		}
		if (TextUtils.isEmpty(actionId)) {
			AnalysisLog.w(TAG, "eventId is empty, report failed");
			return false;
		}

		if (desc == null) {
			desc = "";
		}
		if (state == null) {
			state = "";
		}
		if (extend == null) {
			extend = "";
		}

		InternalInfo info = new InternalInfo();
		info.setEventLabel(tag);
		info.setEventId(actionId);
		info.setDescription(desc);
		info.setStack(state);
		info.setExtra(extend);

		DataHandler.getInstance().save(info);
		return true;
	}


	/**
	 * Builds one tab-and-pipe encoded line of device and game fields and stores it as the extra of
	 * an InternalInfo. event_desc becomes the label, event_id the id, module the description and
	 * bussiness the stack. Each failed check logs a warning and returns without storing anything.
	 */
	public void reportCustomData(Context context, String event_id, String event_desc, String module, String bussiness, Map<String, String> extendMap) {
		AnalysisLog.i(TAG, "reportCustomData");

		if(isForeign){
			AnalysisLog.i(TAG, "isForeign,reportCustomData return");
			return;
		}

		AnalysisLog.v(TAG, "eventLabel=" + event_desc + "\neventId=" + event_id + "\ndesc=" + module + "\nstack=" + bussiness);

		if (TextUtils.isEmpty(event_desc)) {
			AnalysisLog.w(TAG, "eventLabel is empty, report failed");
			return;
		}

		if (TextUtils.isEmpty(event_id)) {
			AnalysisLog.w(TAG, "eventId is empty, report failed");
			return;
		}

		if (module == null) {
			module = "";
		}

		if (bussiness == null) {
			bussiness = "";
		}

		// Unlike the other optional inputs, extendMap must be present and must carry non-empty
		// game_id and eventname values.
		if (extendMap == null) {
			AnalysisLog.w(TAG, "extra is null, report failed");
			return;
		}

		String game_id = extendMap.get("game_id");
		if (TextUtils.isEmpty(game_id)) {
			AnalysisLog.w(TAG, "gameId is null, report failed");
			return;
		}

		String event_name = extendMap.get("eventname");
		if (TextUtils.isEmpty(event_name)) {
			AnalysisLog.w(TAG, "eventName is null, report failed");
			return;
		}

		Date date = new Date();
		// A fresh SimpleDateFormat on each call avoids sharing that non-thread-safe class; it
		// formats in the default time zone and locale.
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String event_time = ft.format(date);

		// Whole seconds by integer division, e.g. 12345678 ms gives "12345".
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);//秒

		TimeZone tz = TimeZone.getDefault();
		// Short display name of the default zone in its standard-time form, because daylight is
		// passed as false.
		String gmt = tz.getDisplayName(false, TimeZone.SHORT);

		String device_id = Tools.getNewDeviceId(context);
		String device_model = Tools.getBrand();
		String root_flag = Tools.isRootSystem() ? "1" : "0";
		String network_type = Tools.getNetworkType(context);
		String network_supplier = Tools.getNetOperator(context);
		String os_ver = Tools.getAndroidVerion();
		String app_packagename = Tools.getPackageName(context);
		String app_ver_name = Tools.getVersionName(context);
		String screen_type = Tools.getBrand();
		String screen_style = Tools.getFactory();
		String language = Tools.getLanguage();
		String mac = DeviceInfo2.getMac(context);
		String resolution_ratio = Tools.getResolution(context);
		String pushout_permission = Tools.isNotificationEnabled(context) ? "1" : "0";
		String ram_space_total = Tools.getMemTotalSize(context);
		String ram_space_available = Tools.getMemAvailableSize(context);
		String rom_space_total = Tools.getRomTotalSize(context);
		String rom_space_available = Tools.getRomAvailableSize(context);
		String battery = Tools.getBattery();
		String is_vpn = Tools.isVpnUsed() ? "1" : "0";
		String local_address = extendMap.get("client_ip");
		if (TextUtils.isEmpty(local_address)) {
			local_address = "";
		}
		String country = context.getResources().getConfiguration().locale.getCountry();

		String x_username = extendMap.get("opid");
		String x_passportid = extendMap.get("opgameid");
		String x_godsid = extendMap.get("server_id");
		String x_user_type = extendMap.get("server_type");
		String x_channel = app_ver_name;
		// An empty or missing channel_id is sent as "0".
		String x_subchannel = TextUtils.isEmpty(extendMap.get("channel_id")) ? "0" : extendMap.get("channel_id");

		// Twenty-one map values joined by pipes in a fixed order. A key absent from the map is
		// appended as the text "null" by string concatenation, so the column count stays the same.
		String extend_info = extendMap.get("account") + "|" +
				extendMap.get("account_register_time") + "|" +
				extendMap.get("account_first_ingame_time") + "|" +
				extendMap.get("role_id") + "|" +
				extendMap.get("role_name") + "|" +
				extendMap.get("level") + "|" +
				extendMap.get("vip_level") + "|" +
				extendMap.get("role_register_time") + "|" +
				extendMap.get("role_power") + "|" +
				extendMap.get("role_union_id") + "|" +
				extendMap.get("role_paid") + "|" +
				extendMap.get("role_type") + "|" +
				extendMap.get("ad_user") + "|" +
				extendMap.get("extra_event_id") + "|" +
				extendMap.get("loading_step") + "|" +
				extendMap.get("is_key_loading_step") + "|" +
				extendMap.get("extra_1") + "|" +
				extendMap.get("extra_2") + "|" +
				extendMap.get("extra_3") + "|" +
				extendMap.get("extra_4") + "|" +
				extendMap.get("extra_5");

		// The line starts with a key plat_<game_id>_<event_name>, then a tab, then pipe-separated
		// columns at fixed positions; for game_id 7 and eventname login it begins
		// "plat_7_login\tlogin|7|". app_packagename appears twice, and x_channel repeats
		// app_ver_name. Inserting or reordering a field shifts every later column.
		String extra = "plat_" + game_id + "_" + event_name + "\t" +
				event_name + "|" + game_id + "|" + event_time + "|" + timestamp + "|" + gmt + "|" + device_id + "|" + device_model + "|" +
				root_flag + "|" + network_type + "|" + network_supplier + "|" + os_ver + "|" + app_packagename + "|" + app_ver_name + "|" + screen_type + "|" + screen_style + "|" +
				mac + "|" + resolution_ratio + "|" + pushout_permission + "|" + ram_space_total + "|" + ram_space_available + "|" +
				rom_space_total + "|" + rom_space_available + "|" + battery + "|" + is_vpn + "|" + local_address + "|" + country + "|" + language + "|" + x_subchannel + "|" +
				x_channel + "|" + app_packagename + "|" + x_username + "|" + x_passportid + "|" + x_godsid + "|" + x_user_type + "|" + extend_info;

		InternalInfo info = new InternalInfo();
		info.setEventLabel(event_desc);
		info.setEventId(event_id);
		info.setDescription(module);
		info.setStack(bussiness);
		info.setExtra(extra);

		DataHandler.getInstance().save(info);
	}

	/**
	 * Returns the DeviceInfo singleton's JSON form for the given context.
	 */
	public String getDeviceInfo(Context context) {
		return DeviceInfo.getInstance().toJson(context);
	}

	public boolean setLogSendInterval() {
		AnalysisLog.i(TAG, "setLogSendInterval");
		return true;
	}

	/**
	 * Sets the static AnalysisLog.allowLog, which every AnalysisLog call in the process shares,
	 * and always returns true.
	 */
	public boolean setLogEnabled(boolean enable) {
		AnalysisLog.i(TAG, "setLogEnabled");
		AnalysisLog.allowLog = enable;
		return true;
	}

	public String getVersion() {
		return "2.0.7";
	}
}
