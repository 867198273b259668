/*
 * Specializes the shared SMS-code screen for the upgrade and password-recovery flows, choosing its
 * behavior from the static UpgradeManager.mUpgradeType each time it is read. Type 3 is password
 * recovery, type 2 binds a phone to the account and type 1 upgrades with the phone. The
 * constructor sets the back and close report codes, and onNextStep routes the verified code key
 * onward. The error hooks log failures under the matching category.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class UpgradeCaptchaModel extends SendCodeModel {

	public UpgradeCaptchaModel(SdkActivity activity, Intent intent) {
		super(activity, intent);
		setEnableBack(true);
		// Types other than 1, 2 and 3 set no report.
		if (UpgradeManager.mUpgradeType == 3) {
			setReport(4, "返回上一级", "reveri", 7, "关闭验证页面", "closeveri");
		} else if (UpgradeManager.mUpgradeType == 1 || UpgradeManager.mUpgradeType == 2) {
			setReport(6, "返回上一级", "reveri", 9, "关闭验证页", "closeveri");
		}
	}

	@Override
	public void onNextStep(MobileCodeKey data) {
		// Falls back to the phone when no separate account name was passed; types 1 and 2 send
		// this value, while type 3 passes mAcount as it is.
		String account = mAcount == null ? mPhone : mAcount;
		if (UpgradeManager.mUpgradeType == 3) { // 找回密码
			LogStatusNewUtils.saveChangePassword(mSdkActivity, "输入验证码", "verification");
			// Passes this class's name along with the session id and the verified code key.
			ForgotManager.getInstance().forgotSetPwdUI(mSdkActivity, mAcount, mPhone, data.getMobileCodeKey(),
					mSessionId, "com.elvano.sdk.platform.module.upgrade.UpgradeCaptchaModel", true);
		} else if (UpgradeManager.mUpgradeType == 2) { // 升级绑定
			LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "手机号验证", "vericode");
			UpgradeManager.getInstance().upgradeBindRequest(mSdkActivity, account, data.getMobileCodeKey());
		} else if (UpgradeManager.mUpgradeType == 1) {
			LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "手机号验证", "vericode");
			// Sends an empty password, the code key, 10 and true, unlike the name-and-password
			// call in UpgradeAccountModel.
			UpgradeManager.getInstance().upgradeRequest(mSdkActivity, account, "", data.getMobileCodeKey(), 10, true);
		}
		// Types 1 and 2 leave the screen to their request, which finishes it on success and keeps it
		// for its dialog, toasts and a retry otherwise; every other type finishes here.
		if (UpgradeManager.mUpgradeType != 1 && UpgradeManager.mUpgradeType != 2) mSdkActivity.finish();
	}

	@Override
	protected String getBackModel() {
		// 若是找回密码 返回上一页
		if (UpgradeManager.mUpgradeType == 3) {
			return "com.elvano.sdk.platform.module.upgrade.UpgradeProtectTipsModel";
		} else {
			return "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel";
		}
	}

	@Override
	protected Intent getBackData() {
		Intent intent = new Intent(mSdkActivity, SdkActivity.class);
		intent.putExtra("mobile", mPhone);
		intent.putExtra("session_id", mSessionId);
		return intent;
	}

	@Override
	public void veriCodeError() {
		// Any type other than 3 logs as an account upgrade.
		if (UpgradeManager.mUpgradeType == 3) { // 找回密码
			LogStatusNewUtils.saveChangePassword(mSdkActivity, "验证失败", "verifail2");
		} else { // 升级账号
			LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "验证失败", "verifail2");
		}

	}

	@Override
	public void getCodeError(int error) {
		// The parent handling runs first; only the excess-send status adds a log entry.
		super.getCodeError(error);
		if (error == BaseResponse.STATUS_EXCESS_SEND_MSG) {
			if (UpgradeManager.mUpgradeType == 3) { // 找回密码
				LogStatusNewUtils.saveChangePassword(mSdkActivity, "验证失败", "verifail1");
			} else { // 升级账号
				LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "验证失败", "verifail1");
			}
		}
	}

	@Override
	public void onDefineStep() {

	}
}
