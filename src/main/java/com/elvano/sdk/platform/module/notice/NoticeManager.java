/*
 * Manages in-SDK notices. It reads the notice site settings from the SDK config, checks the server
 * for a notice newer than the one the current account last saw, fetches pages of notices and opens
 * the notice screen. initNewConfig must run first because it loads siteId, which requestList
 * needs. The newest fetched id is held in a static field, saveCache stores it per account uuid,
 * and the next initNewConfig compares against that stored id to set isNew.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.AnnounResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.response.Notice;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager  {
	
	public final static int LIMIT = 10;	//每次请求的公告条数
	private static NoticeManager mInstance;
	/**
	 * Id of the first item in the last initNewConfig response; 0 until one arrives.
	 */
	private static int newestId; 	//最新公告id
	
	private static String logoPath;
	private static String logoName;
	
	private static String siteId; 	//站点id
	private static final String CID="sdk_notice";
	private boolean isNew = false;	//公告是否为最新
	
	private boolean isInit = false;
	
	/**
	 * 获取实例对象
	 */
	public final static synchronized NoticeManager getInstance() {
		if(mInstance==null) {
			mInstance=new NoticeManager();
		}
		return mInstance;
	}
	/**
	 * 调用SDK弹出公告列表
	 */
	public void showNotice(Context context) {
		Intent intent=new Intent(context, SdkActivity.class);
		// Passes the notice model's class name, a non-dialog flag and an orientation value to
		// SdkActivity as extras. FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity
		// context.
		intent.putExtra("model", "com.elvano.sdk.platform.module.notice.NoticeModel");
		intent.putExtra("theme_dialog", false);
		intent.putExtra("orientation", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}
	
	/**
	 * 配置公告相关信息
	 * @return 公告配置是否存在
	 */
	private boolean initValue() {
		// Returns true whenever a notice config exists, even if its JSON fails to parse. isInit is
		// set only after site_id, url and name have all been read, so a missing key leaves it
		// false.
		InitConfig config = SdkConfig.getInstance().getNoticeConfig();
		if(config == null) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(config.getValue());
			siteId = json.getString("site_id");
			logoPath = json.getString("url");
			logoName = json.getString("name");
			isInit = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean isInit() {
		return isInit;
	}
	public void saveCache(Context context){
		Accounts mAccount = SdkConfig.getInstance().getAccount();
		if(mAccount == null){
			return;
		}
		isNew = false;
		// Skips saving while no newest id has been fetched, so a 0 never overwrites the stored id.
		if(newestId != 0){
			PreferenceTools.saveInt(context, mAccount.getUuid(), newestId, true);
		}
	}
	
	public int getCache(Context context){
		Accounts mAccount = SdkConfig.getInstance().getAccount();
		if(mAccount == null){
			return 0;
		}
		// Stored under the account uuid, so each account tracks its own last-seen notice; with no
		// account this returns 0.
		return PreferenceTools.getInt(context, mAccount.getUuid(), true);
	}
	/**
	 * 配置公告界面
	 */
	public void initNewConfig(final Context context) {
		if(!initValue()) {
			return;
		}
		
		StringBuffer params = new StringBuffer();
		// Asks only for the single newest notice (limit 1, offset 0).
		params.append("?cid="+CID);
		params.append("&limit="+1);
		params.append("&offset="+0);
		params.append("&site_id="+siteId);
		// The sign is the MD5 of the query string built so far, including its leading "?". It must
		// be computed after site_id is added and before sign is appended; a parameter added later
		// would be left out of the signature.
		String md5 = CryptUtils.getMD5(params.toString());
		params.append("&sign=" + md5);

		String url = "https://sdk.platform.example/api/article/list";
		url = url + params.toString();

		YZHttp mYHttp = new YZHttp();
		mYHttp.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<AnnounResponse>() {

					@Override
					public void onSuccess(
							AnnounResponse announResponse) {

						super.onSuccess(announResponse);
						if (announResponse == null) {
							return;
						}
						if (announResponse.getStatus() == 200) {
							// An empty list leaves newestId and isNew as they were.
							if(announResponse.getDatas().size()<1){
								return;
							}
							newestId = announResponse.getDatas().get(0).getId();
							// For example, a stored id of 41 and a fetched id of 42 mark the
							// notice new, but only while an account is logged in. Equal ids leave
							// isNew unchanged.
							if(newestId!=getCache(context)){
								if(!(SdkConfig.getInstance().getAccount()==null)){
									isNew = true;
									LogStatsUtils.saveNormal(context, "YZSDK_ReceiveNewNote", "收到公告新消息");
								}
							}
						}
					}
				});
	}

	/**
	 * 返回公告是否更新
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getLogoName() {
		return logoName;
	}
	/**
	 * 请求公告列表
	 * @param id 顶部公告id
	 * @param type 1-下拉更新列表，其他-上拉加载列表
	 */
	public void requestList(final Context context, final int id, final int type, final NoticeModel.onRequestListCallback callback) {
		// Without the siteId loaded by initNewConfig, the caller still gets onSuccess, with null.
		if(TextUtils.isEmpty(siteId)) {
			ToastUtils.show(context, "公告未初始化");
			callback.onSuccess(null);
			return;
		}
		
		StringBuffer params = new StringBuffer();
		params.append("?cid="+CID);
		params.append("&limit="+LIMIT);
		// Type 1 (refresh) always starts at offset 0; any other type sends id as the offset.
		if(1 == type) {
			params.append("&offset="+0);
		} else {
			params.append("&offset="+id);
		}
		params.append("&site_id=" + siteId);
		String md5 = CryptUtils.getMD5(params.toString());
		params.append("&sign=" + md5);

		String url = "https://sdk.platform.example/api/article/list";
		url = url + params.toString();

		YZHttp mYHttp = new YZHttp();
		mYHttp.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<AnnounResponse>() {

					@Override
					public void onSuccess(
							AnnounResponse announResponse) {

						super.onSuccess(announResponse);
						if (announResponse != null && announResponse.getStatus() == 200) {
							List<Notice> noticeList = announResponse.getDatas();
							if(1 == type) {
								// Refresh results pass through clearRepeat; load-more results go
								// straight to the callback.
								callback.onSuccess(clearRepeat(context, noticeList, id));
							} else {
								callback.onSuccess(noticeList);
							}
						} else {
							// A null response or a non-200 status reports failure with no
							// exception attached.
							callback.onFailed(null, "获取数据失败");
						}
						
						
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						callback.onFailed(error, msg);
					}
				});
	}
	
	/**
	 * 若下拉更新得到的数据与传入数据重复，清空当前经数据
	 * @param data 列表数据
	 * @param id 既有数据最新id
	 */
	private List<Notice> clearRepeat(Context context, List<Notice> data, int id){
		// Null or empty input is returned as is.
		if(data==null||data.size()==0) {
			return data;
		}
		// There is nothing new when the first fetched id is not above the caller's top id. For
		// example, a top id of 42 and a fetched id of 42 give null and a toast, while a fetched id
		// of 43 returns the whole list.
		if(data.get(0).getId()<=id){
			ToastUtils.show(context, "已经是最新消息啦！");
			return null;
		} else {
			return data;
		}
	}
	
}
