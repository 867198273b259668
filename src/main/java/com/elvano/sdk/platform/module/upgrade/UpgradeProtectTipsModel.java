/*
 * Shows the account-protection screen with the bound mobile number and offers two actions. Change
 * password opens the captcha screen with type 3, and change mobile opens the change-mobile screen
 * with type 5. Both actions close this activity. The mobile and optional session id come from the
 * launching Intent and are passed through to the chosen next screen.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeProtectTipsLayout;

public class UpgradeProtectTipsModel extends BaseModel {
    private String mMobile;
    private String mSessionId;
    private View.OnClickListener mChangePasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The username of the current account is used as the account for the captcha step,
            // together with the stored mobile and session id.
            String account = SdkConfig.getInstance().getAccount().getUsername();
            LogStatusNewUtils.saveChangePassword(mSdkActivity, "修改密码", "start");
            // The session id stays null when the Intent carried no "session_id" extra.
            UpgradeManager.getInstance().upgradeCaptchaUI(mSdkActivity, account, mMobile, mSessionId, 3);
            mSdkActivity.finish();
        }
    };
    private View.OnClickListener mChangeMobileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UpgradeManager.getInstance().changeMobileUI(mSdkActivity, mMobile, 5);
            mSdkActivity.finish();
        }
    };


    public UpgradeProtectTipsModel(SdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;
        mMobile = intent.getStringExtra("mobile");
        // The session extra is optional, so it is read only when present.
        if (intent.hasExtra("session_id")) {
            mSessionId = intent.getStringExtra("session_id");
        }
        UpgradeProtectTipsLayout mProtectTipsLayout = new UpgradeProtectTipsLayout(mSdkActivity);
        mProtectTipsLayout.setTipMobile(mMobile);
        mProtectTipsLayout.setChangePasswordListener(mChangePasswordListener);
        mProtectTipsLayout.setChangeMobileListener(mChangeMobileListener);
        mSdkActivity.setContentView(mProtectTipsLayout);
    }
}
