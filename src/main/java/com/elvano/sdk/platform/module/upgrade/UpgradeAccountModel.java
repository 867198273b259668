/*
 * Drives the guest-upgrade screen where a guest picks an account name and password. The
 * constructor shows the phone hint when a "mobile" extra is given. It links the agreement and
 * privacy buttons to web pages from SdkConfig, and wires one submit listener to both the layout's
 * action and its update button. A submit screens the password, asks RegistManager whether the name
 * exists, and only then calls UpgradeManager.upgradeRequest. Back navigation goes to
 * UpgradeMobileModel.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.view.GuestUpgradeLayout;

public class UpgradeAccountModel extends BaseModel {

	private String mMobile;

	public UpgradeAccountModel(SdkActivity activity, Intent intent) {
		mMobile = intent.getStringExtra("mobile");
		this.mSdkActivity = activity;
		mLayout = new GuestUpgradeLayout(mSdkActivity);
		// Without a phone the layout keeps its own tip text.
		if (!TextUtils.isEmpty(mMobile)) {
			mLayout.setTipsText(mMobile);
		}
		mSdkActivity.setContentView(mLayout);
		mLayout.setOnProtocalListener(mProtocalListener);
		mLayout.setOnPrivacyListener(mPrivacyListener);
		mLayout.setActionListener(mUpdataListener);
		mLayout.setonUpdataListener(mUpdataListener);
		// Logged on every construction of this model.
		LogStatsUtils.saveNormal(mSdkActivity, "YZSDK_UpgradePage", "到达升级页", UpgradeManager.logType);
	}

	private View.OnClickListener mProtocalListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InitConfig config = SdkConfig.getInstance().getRegisterProtocalConfig();
			// With no config the click does nothing.
			if (config != null) {
				UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
			}
		}
	};
	private View.OnClickListener mPrivacyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InitConfig config = SdkConfig.getInstance().getRegisterPrivacyConfig();
			if (config != null) {
				UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
			}
		}
	};

	/**
	 * Declared after the listeners but assigned in the constructor, which runs after all field
	 * initializers, so the listeners see it by the time a click arrives.
	 */
	private GuestUpgradeLayout mLayout;
	private GuestUpgradeLayout.onUpdataListener mUpdataListener = new GuestUpgradeLayout.onUpdataListener() {

		@Override
		public void onClick(final String name, final String password) {
			// The toast names spaces, double quotes and single quotes as rejected characters; a
			// match stops before any network call.
			if (Tools.StringFilter(password)) { // 是否有特殊字符
				ToastUtils.show(mSdkActivity, "密码不能包含空格键、双引号、单引号");
				return;
			}
			RegistManager.getInstance().checkAccount(mSdkActivity, name, new OnRequestListener<AccountStatus>() {
				@Override
				public void onSuccess(AccountStatus data) {
					if (!data.isExist()) {
						// Sends an empty code key, 2 and false; the phone path in
						// UpgradeCaptchaModel calls the same method with an empty password, a code
						// key, 10 and true.
						UpgradeManager.getInstance().upgradeRequest(mSdkActivity, name, password, "", 2, false);
					} else {
						// An existing name only shows a toast, leaving the user free to edit and
						// submit again.
						ToastUtils.show(mSdkActivity, "账号已存在");
					}
				}
			});
		}
	};

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel";
	}
}
