/*
 * Drives the switch-account screen. The constructor reads inner_real_type, builds ChangeLayout,
 * wires the retry, other-account and delete handlers, and shows the first Accounts row whose type
 * is not 11 under the login_time ordering. It then clears the LoginManager flag and the notice
 * "new" state. onResume syncs shared accounts and reloads that row, so changes made on other
 * screens show when the user returns.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ShareAccountUtils;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.login.view.ChangeLayout;
import com.elvano.sdk.platform.module.notice.NoticeManager;

/**
 * 切换账号界面
 */

public class ChangeModel extends BaseModel {

	private ChangeLayout mLayout;
	/**
	 * Defaults to 0 when the extra is absent; it goes to the layout, to the reports and to
	 * verifyChange.
	 */
	private int mInnerType;

	private ChangeLayout.onChangeListener mChangeListener = new ChangeLayout.onChangeListener() {
		@Override
		public void onClick(Accounts account) {
			// Each retry is reported with the inner type before the change is verified.
			LogStatusNewUtils.reportRealName(mSdkActivity, mInnerType, "重新登录", "retrylogin");
			LoginManager.getInstance().verifyChange(mSdkActivity, account, mInnerType);
		}
	};

	private ChangeLayout.onOtherLoginListener mOtherListener = new ChangeLayout.onOtherLoginListener() {
		@Override
		public void onClick(boolean isFailure) {
			LogStatusNewUtils.reportRealName(mSdkActivity, mInnerType, "点击使用其他账号登录",
					"anotheraccount");
			// Passes this class name so the selection screen can return here; the delete handler
			// passes null instead.
			LoginManager.getInstance().selectUi(mSdkActivity, "com.elvano.sdk.platform.module.login.ChangeModel");
		}
	};

	private ChangeLayout.onDeleteFillListener mDeleteFillListener = new ChangeLayout.onDeleteFillListener() {
		@Override
		public void onDelete() {
			LoginManager.getInstance().selectUi(mSdkActivity, null);
		}
	};

	public ChangeModel(SdkActivity sdkActivity, Intent data){
		mSdkActivity = sdkActivity;
		mInnerType = data.getIntExtra("inner_real_type", 0);
		mLayout = new ChangeLayout(sdkActivity, mInnerType);
		mSdkActivity.setContentView(mLayout);

		mLayout.setOnLoginListener(mChangeListener);
		mLayout.setOtherLoginListener(mOtherListener);
		mLayout.setDeleteFillListener(mDeleteFillListener);

		try {
			DbUtils dbUtils = DbUtils.create(mSdkActivity, "yzsdk.db");
			// Unlike the login screen, this query does not exclude guests.
			Accounts account = dbUtils.findFirst(Selector.from(Accounts.class).where("type", "<>",
					11).orderBy("login_time", true));
			if(account != null){
				mLayout.setAccount(account);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		LoginManager.getInstance().setFlag(mSdkActivity, false);
		NoticeManager.getInstance().setNew(false);
	}

	@Override
	public void onResume() {
		ShareAccountUtils.getInstance().syncAccount(mSdkActivity);
		// The list is refreshed right after syncing; if the query below finds no row, the
		// previously shown account stays in place.
		mLayout.updateAccounts();
		try {
			DbUtils dbUtils = DbUtils.create(mSdkActivity, "yzsdk.db");
			Accounts account = dbUtils.findFirst(Selector.from(Accounts.class).where("type", "<>",
					11).orderBy("login_time", true));
			if(account != null){
				mLayout.setAccount(account);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
