/*
 * Registers an app with a remote server and keeps the result for later calls. register validates
 * its arguments and stores them under the lock. It then builds a JSON body of app and device
 * details, adds a checksum to the query string and posts it. The asynchronous callback sets the
 * registered flag, device id and URL prefix, and reports the outcome and any network test targets
 * to the listener. While a request is in flight, the registering flag turns away a second register
 * and any unregister. Until a successful response supplies the prefix, the start, attach, detach
 * and close getters return the bare path, e.g. "/0/app/start?".
 */
package com.garretix.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.garretix.sdk.common.MyLog;
import com.garretix.sdk.common.DeviceInfo2;
import com.garretix.sdk.common.ErrorReporter;
import com.garretix.sdk.common.SdkInfo;
import com.garretix.sdk.net.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QCRegister {

	private static String TAG = "QCRegister";
	private Context context = null;
	private QCInterface.QCInitListener initListener = null;

	/**
	 * registering is true from the moment register stores its arguments until the callback
	 * finishes. registered becomes true only after a success response whose device is available.
	 */
	private boolean registered = false;
	private boolean registering = false;

	/**
	 * Groups the writes that reset or set several state fields together.
	 */
	private Object lock = new Object();

	private String appKey = "";
	private String appName = "";
	private String deviceId = "";

	/**
	 * Stays empty until a successful registration supplies "url_prefix"; the four path getters
	 * concatenate onto it.
	 */
	private String urlPrefix = "";
	private String platform = "GARRETIX";
	private String startPath = "/0/app/start?";
	private String attachPath = "/0/app/attach?";
	private String detachPath = "/0/app/detach?";
	private String closePath = "/0/app/close?";

	private boolean reconnectFlag = false;

	/**
	 * A null or empty context, key or name is reported through ErrorReporter and returns without
	 * calling the listener. A request in flight or a completed registration instead calls the
	 * listener with INITING or INIT_FAILED. Otherwise the result reaches initListener
	 * asynchronously.
	 */
	public void register(Context context, String app, String name, boolean reconnect, QCInterface.QCInitListener initListener) {
		if (context == null) {
			ErrorReporter.reportError(null, "register context must not be null");
			return;
		}

		if (app == null || app.length() == 0) {
			ErrorReporter.reportError(null, "register app key must not be null");
			return;
		}

		if (name == null || name.length() == 0) {
			ErrorReporter.reportError(null, "register app name must not be null");
			return;
		}

		if (registering) {
			String errMessage = "waiting register finish";
			initListener.initResult(QCErrorCode.QCErrorCode_INITING, errMessage, null);
			MyLog.w(TAG, errMessage);
			return;
		}

		if (registered) {
			String errMessage = "ignore multi register";
			initListener.initResult(QCErrorCode.QCErrorCode_INIT_FAILED, errMessage, null);
			MyLog.w(TAG, errMessage);
			return;
		}

		synchronized (lock) {
			// Keeping the application context rather than the caller's avoids retaining a
			// shorter-lived context.
			this.context = context.getApplicationContext();
			this.appKey = app;
			this.appName = name;
			this.reconnectFlag = reconnect;
			this.initListener = initListener;
			this.registering = true;
			this.registered = false;
		}

		// This must follow the stores above, because createRegisterParams reads device details
		// through this.context.
		JSONObject registerParams = createRegisterParams(appKey, appName);
		sendRegisterRequest(SdkInfo.getRegisterUrl(), registerParams, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				// These defaults are reported whenever the code below leaves before success,
				// including the early return for an unavailable device, because finally always
				// calls the listener.
				QCErrorCode errorCode = QCErrorCode.QCErrorCode_INIT_FAILED;
				String errMessage = "register failed";
				ArrayList<QCNetTestItem> testAddressList = null;

				try {
					JSONObject jsonObject = new JSONObject(response);
					MyLog.v(TAG, "register response = " + jsonObject.toString());
					int rtn =  jsonObject.getInt("rtn");
					// A "rtn" of either 200 or 0 counts as success.
					if (rtn == 200 || rtn == 0) {
						// A false "media_available" returns before registered is set, so finally
						// reports INIT_FAILED with "device not available" and a null list.
						if (jsonObject.has("media_available")
								&& !jsonObject.getBoolean("media_available")) {
							MyLog.w(TAG, "device not available.");
							errMessage = "device not available";
							return;
						}

						errorCode = QCErrorCode.QCErrorCode_INIT_SUCCESS;
						errMessage = "register success";
						MyLog.v(TAG, errMessage);

						// registered is set before "test_network" and "url_prefix" are parsed. If
						// either is missing, the catch below resets registered to false and the
						// list to null.
						synchronized (lock) {
							registered = true;
							deviceId = jsonObject.getString("device_id");
						}

						JSONArray jsonArray = jsonObject.getJSONArray("test_network");
						testAddressList = new ArrayList<QCNetTestItem>(jsonArray.length());
						for (int i = 0; i != jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String ip = object.getString("ip");
							int port = object.getInt("port");
							String section = object.getString("section");
							String isp = object.getString("isp");

							QCNetTestItem testItem = new QCNetTestItem();
							testItem.netIp = ip;
							testItem.netPort = port;
							testItem.netSection = section;
							testItem.netISP = isp;
							// Combines both values as a query fragment, e.g. section "east" and
							// isp "abc" give "section=east&ISP=abc".
							testItem.secISP = "section=" + section + "&ISP=" + isp;

							testAddressList.add(testItem);
						}

						// deviceId may already hold the new value when an exception after it turns
						// the result into a failure.
						urlPrefix = jsonObject.getString("url_prefix");
					} else {
						errorCode = QCErrorCode.QCErrorCode_INIT_FAILED;
						errMessage = "register failed with error : " + jsonObject.getString("err_msg");
						MyLog.v(TAG, errMessage);
					}
				} catch (Exception e) {
					errorCode = QCErrorCode.QCErrorCode_INIT_FAILED;
					errMessage = "register failed with exception : " + e.getMessage();
					testAddressList = null;
					registered = false;
					MyLog.v(TAG, errMessage);
				} finally {
					MyLog.v(TAG, "register end");
					// registering is cleared before the listener runs, so a retry made from inside
					// the callback is not answered with INITING.
					registering = false;
					if (QCRegister.this.initListener != null) {
						QCRegister.this.initListener.initResult(errorCode, errMessage, testAddressList);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errMsg) {
				MyLog.v(TAG, "register onError code : " + errorCode + ", message : " + errMsg);

				synchronized (lock) {
					registering = false;
					registered = false;
				}

				if (QCRegister.this.initListener != null) {
					String errMessage = errMsg;
					QCRegister.this.initListener.initResult(
							QCErrorCode.QCErrorCode_REGISTER_SERVER_ERROR, errMessage, null);
				}
			}
		});
	}

	/**
	 * Returns false while a request is in flight. Otherwise it returns every field to its initial
	 * value, so register can run again, and returns true.
	 */
	public boolean unregister() {
		if (registering) {
			MyLog.w(TAG, "uninit waiting register finish");
			return false;
		}

		synchronized (lock) {
			appKey = "";
			appName = "";
			deviceId = "";
			urlPrefix = "";
			reconnectFlag = false;
			context = null;
			initListener = null;
			registering = false;
			registered = false;
			return true;
		}
	}

	public boolean isRegistered() {
		return registered;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getStartUrl() {
		return urlPrefix + startPath;
	}

	public String getAttachUrl() {
		return urlPrefix + attachPath;
	}

	public String getDetachUrl() {
		return urlPrefix + detachPath;
	}

	public String getCloseUrl() {
		return urlPrefix + closePath;
	}


	/**
	 * Builds an object with app_key, app, sdk_ver and a nested client_info. An exception from put
	 * stops the filling, and the partial object is returned after logging.
	 */
	private JSONObject createRegisterParams(String appKey, String appName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_key", appKey);
			jsonObject.put("app", appName);
			jsonObject.put("sdk_ver", "3.0.1");

			JSONObject jsonClientInfo = new JSONObject();

			jsonClientInfo.put("imei", DeviceInfo2.getImei(context));
			jsonClientInfo.put("android_id", DeviceInfo2.getAndroidId(context));
			jsonClientInfo.put("mac", DeviceInfo2.getMac(context));
			jsonClientInfo.put("ro_build_version_release", DeviceInfo2.getOsRelease());
			jsonClientInfo.put("crelease", DeviceInfo2.getOsRelease());
			jsonClientInfo.put("model", DeviceInfo2.getModel());
			jsonClientInfo.put("device", DeviceInfo2.getManufacturer() + " " + DeviceInfo2.getModel());
			jsonClientInfo.put("language", DeviceInfo2.getLanguage());

			try {
				// If the package lookup fails, the version falls back to "1.0" and the rest of
				// client_info is still filled.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
				// versionCode is turned into a string and passed through ErrorReporter.encode
				// before sending.
				jsonClientInfo.put("client_version", ErrorReporter.encode("" + packageInfo.versionCode));
			} catch (Exception e) {
				jsonClientInfo.put("client_version", "1.0");
			}

			jsonClientInfo.put("network", DeviceInfo2.getNetworkType(context));

			jsonObject.put("client_info", jsonClientInfo);

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e(TAG, "createRegisterParams exception.");
		}

		return jsonObject;
	}

	/**
	 * Nothing is inserted before "checksum=", so the given URL has to end where a query parameter
	 * can follow, e.g. with "?".
	 */
	private void sendRegisterRequest(String url, JSONObject jsonObject, HttpClient.HttpCallback callback) {
		url += ("checksum=" + ErrorReporter.checksum(jsonObject.toString() + "ANDROID_LOGIN_KEY"));
		List<HttpClient.Header> headers = new ArrayList<HttpClient.Header>();
		headers.add(new HttpClient.Header("Accept", "application/json"));
		headers.add(new HttpClient.Header("Content-Type", "application/json; charset=UTF-8"));
		headers.add(new HttpClient.Header("Cookie", "via=" + SdkInfo.getVia()));
		HttpClient.post(url, headers, jsonObject, callback);
	}
}
