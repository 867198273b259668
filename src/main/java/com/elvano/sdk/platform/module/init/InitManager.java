/*
 * Initializes the SDK by fetching the remote configuration and then moving legacy account rows
 * into the current accounts table. init stores the context and posts the config request. On
 * success the response is cached and parsed into SdkConfig and the account migration runs; on
 * failure a cached copy or the bundled asset is used instead and no migration runs. Either way
 * isInited is set and the caller's callback fires, so the callback means init finished, not that
 * the fetch succeeded.
 */
package com.elvano.sdk.platform.module.init;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.ShareAccountUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Account;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;

import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 初始化管理类
 */
public final class InitManager {

	private Context mContext;
	/**
	 * Created lazily, once per process, under the synchronized getInstance.
	 */
	private static InitManager sInitManager;
	/**
	 * Set on both success and failure of the config request.
	 */
	private boolean isInited;

    private InitManager(){}

	public static synchronized InitManager getInstance(){
		if(sInitManager == null){
			sInitManager = new InitManager();
		}
        return sInitManager;
    }

	/**
	 * The callback is invoked from the request callback, not before init returns.
	 */
	public void init(Context context, final InitCallback callback){
		mContext = context;
		getConfig(context, callback);
	}

	public Context getConext(){
		return mContext;
	}

	/**
	 * 获取SDK配置信息
	 */
    private void getConfig(final Context context, final InitCallback initCallback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "v4");
		params.addBodyParameter("os_type","Android");
		Tools.completeRequest(params);

		Log.i("result","https://sdk.platform.example/V4s/config" + params);

		new YZHttp().send(HttpRequest.HttpMethod.POST,"https://sdk.platform.example/V4s/config", params,
				new ProgressRequestCallback<ConfigResponse>(context) {
			@Override
			public void onSuccess(ConfigResponse t) {
				super.onSuccess(t);
				loadConfig(t);
				vlog(context);
				// Set before the callback so that isInited already reads true inside onCompleted.
				isInited = true;
				initCallback.onCompleted();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				super.onFailure(e, s);
				loadConfig(null);
				isInited = true;
				initCallback.onCompleted();
			}

			// A missing or unsuccessful response falls back to the JSON saved under yzsdk_config,
			// or to the yz_default_config asset if nothing is saved. Whatever is chosen is written
			// back to yzsdk_config, and only a successful response is parsed into SdkConfig.
			private void loadConfig(ConfigResponse response) {
				// 采用备份配置文件
				if(response == null || !response.isSuccess()){
					String json = PreferenceTools.getString(context, "yzsdk_config");
					if(TextUtils.isEmpty(json)){
						json = getFromAsset();
					}
					response = JsonUtils.parseObject(json, ConfigResponse.class);
				}

				// 保存配置信息
				String jsonString = JsonUtils.toJSONString(response);
				PreferenceTools.saveString(context, "yzsdk_config",
						jsonString);

				if(response != null && response.isSuccess()){
					SdkConfig.getInstance().parse(response);
				}
			}

			// Reads the whole asset with one read sized by available(); on any exception it
			// returns the empty string, which loadConfig then hands to the parser.
			private String getFromAsset(){
				String jsonText = "";
				try {
					InputStream inputStream = context.getResources().getAssets().open("yz_default_config");
					int size = inputStream.available();
					byte[] buffer = new byte[size];
					inputStream.read(buffer);
					jsonText = EncodingUtils.getString(buffer, "UTF-8");
					inputStream.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return jsonText;
			}
		});
	}

	/**
	 * 旧版本账号数据升级处理
	 * @param context 上下文
	 */
	private void vlog(Context context) {
		DbUtils db = initDB(context);
		initAccount(context, db);
		ShareAccountUtils.getInstance().syncAccount(context);
	}

	private DbUtils initDB(Context context) {
		return DbUtils.create(context.getApplicationContext(), "yzsdk.db");
	}

	/**
	 * Migration runs only when the legacy table has rows and the new Accounts table is empty, so
	 * it repeats on later inits only if nothing was copied. A read error on the legacy table
	 * leaves the list null and skips migration.
	 */
	private void initAccount(Context context, DbUtils db) {
		List<Account> accountList = null;

		long countNumber = 0;
		try {
			accountList = db.findAll(Selector.from(Account.class).orderBy("login_time", true));
			countNumber = db.count(Selector.from(Accounts.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(!(accountList == null || accountList.size() <= 0) && countNumber < 1){
			Account simpleAccount = null;
			boolean allSaved = true;
			for (int count = 0; count < accountList.size(); count++) {
				simpleAccount = accountList.get(count);
				// The first row under the login_time ordering gets the session saved in
				// preferences, with its sequence advanced by one, so a saved 4 becomes 5.
				if(count == 0){
					//第一个账号恢复会话信息
					String sessionId = PreferenceTools.getString(context, "sessionId");
					String sessionKey = PreferenceTools.getString(context, "sessionKey");
					int sequence = PreferenceTools.getInt(context, "sequence");
					String token = PreferenceTools.getString(context, "token");
					simpleAccount.setSessionId(sessionId);
					simpleAccount.setSessionKey(sessionKey);
					simpleAccount.setSequence(sequence + 1);
					simpleAccount.setToken(token);
					// only the legacy session keys go: the config, isRead and privacyVersion stay
					for (String key : new String[]{"sessionId", "sessionKey", "sequence", "token"}) {
						PreferenceTools.removeString(context, "yz_sdk_normal", key);
					}
				}
				Accounts users = new Accounts();
				users.setGuest(simpleAccount.isGuest());
				users.setUsername(simpleAccount.getUsername());
				users.setPassword(simpleAccount.getPassword());
				users.setUuid(simpleAccount.getUuid());
				users.setLoginTime(simpleAccount.getLoginTime());
				// Guest accounts get type 6 and all other accounts get type 2.
				users.setType(simpleAccount.isGuest() ? 6 : 2);
				users.setSessionId(simpleAccount.getSessionId());
				users.setSessionKey(simpleAccount.getSessionKey());
				users.setToken(simpleAccount.getToken());
				users.setSequence(simpleAccount.getSequence());
				try {
					db.saveOrUpdate(users);
				} catch (DbException e) {
					allSaved = false;
					e.printStackTrace();
				}
			}

			try {
				// The legacy table is dropped only if every row was saved; if any save failed, it
				// is kept.
				if (allSaved) {
					db.dropTable(Account.class);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isInited(){
		return isInited;
	}
}
