/*
 * Shows the phone-number step used both for account upgrade and for password change, choosing tip
 * text, an extra bottom option and stats logging from the static UpgradeManager.mUpgradeType. When
 * the user submits a number, RegistManager.checkAccount reports whether it exists and whether it
 * is bound. The click listener then opens the next screen or shows a toast. Each navigation
 * finishes this activity, so the flow never returns here. The upgrade type is read once while
 * building the view and again inside each async result, so changing it between those points
 * changes the routing.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeMobileLayout;

public class UpgradeMobileModel extends BaseModel {
    /**
     * Shared by the next button and the keyboard action, so both paths run the same account check
     * and routing.
     */
    private UpgradeMobileLayout.onNextClickListener mUpdataNextClickListener = new UpgradeMobileLayout.onNextClickListener() {
        @Override
        public void onClick(final String text) {
            RegistManager.getInstance().checkAccount(mSdkActivity, text, new OnRequestListener<AccountStatus>() {
                @Override
                public void onSuccess(AccountStatus result) {
                    LogUtils.e("isExist == " + result.isExist());
                    LogUtils.e("isBind == " + result.hasBind());
                    // Type 3 is the password-change flow, logged as such in the constructor: the
                    // number must already exist, and accounts without a bound phone go to the
                    // forgot-no-bind screen.
                    if (UpgradeManager.mUpgradeType == 3) {
                        if (!result.isExist()) {
                            ToastUtils.show(mSdkActivity, "账号不存在");
                        } else if (!result.hasBind()) {
                            ForgotManager.getInstance().forgotNoBindUI(mSdkActivity, text);
                            mSdkActivity.finish();
                        } else {
                            // The typed text is passed as the account, with empty mobile and
                            // session values, and the type is forwarded unchanged.
                            UpgradeManager.getInstance().upgradeCaptchaUI(mSdkActivity, text, "", "", UpgradeManager.mUpgradeType);
                            mSdkActivity.finish();
                        }
                    } else {
                        // In the upgrade flows an existing number counts as taken, unlike type 3
                        // where it is required.
                        if (result.isExist()) {
                            Accounts mAccongt = SdkConfig.getInstance().getAccount();
                            // A missing or guest account is sent to the account-upgrade screen;
                            // the return stops the "already registered" toast from also showing
                            // after navigating away.
                            if (mAccongt == null || mAccongt.isGuest()) {
                                LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "手机号被占用", "mobileoccu");
                                UpgradeManager.getInstance().upgradeAccountUI(mSdkActivity, text);
                                mSdkActivity.finish();
                                return;
                            }
                            ToastUtils.show(mSdkActivity, "手机号已被注册");
                        } else {
                            // A free number is passed as both the account and the mobile argument,
                            // so the captcha screen can bind it.
                            UpgradeManager.getInstance().upgradeCaptchaUI(mSdkActivity, text, text, "", UpgradeManager.mUpgradeType);
                            LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "升级为手机账号", "upmobile");
                            mSdkActivity.finish();
                        }
                    }
                }
            });
        }
    };
    private String mMobile;
    /**
     * Only wired up for type 1, where the bottom option offers a normal-account upgrade instead of
     * a phone one.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            UpgradeManager.getInstance().upgradeAccountUI(mSdkActivity);
            LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "升级为游族账号", "upyz");
            mSdkActivity.finish();

        }
    };

    /**
     * The "mobile" extra may be absent, in which case the edit text is seeded with null.
     */
    public UpgradeMobileModel(SdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;
        mMobile = intent.getStringExtra("mobile");
        UpgradeMobileLayout updataMobileLayout = new UpgradeMobileLayout(mSdkActivity);
        updataMobileLayout.setEditText(mMobile);
        // Types other than 1, 2 and 3 get no tip text, no bottom option and no logging, but the
        // screen is still shown.
        if (UpgradeManager.mUpgradeType == 3) {
            updataMobileLayout.setTipText("经常修改密码,可以提高安全性,防止游戏记录丢失");
            LogStatusNewUtils.saveChangePassword(mSdkActivity, "修改密码", "start");
        } else if (UpgradeManager.mUpgradeType == 2) {
            updataMobileLayout.setTipText("升级为手机账号,可以提高安全性,防止游戏记录丢失");
            LogStatsUtils.saveNormal(mSdkActivity, "YZSDK_UpgradePage", "到达升级页", UpgradeManager.logType);
            LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "账号升级", "accountup");
        } else if (UpgradeManager.mUpgradeType == 1) {
            updataMobileLayout.setTipText("升级为正式账号,可以提高安全性,防止游戏记录丢失");
            updataMobileLayout.setEnableBottom(true);
            updataMobileLayout.setOnNormalRegisterListener(mListener);
            LogStatsUtils.saveNormal(mSdkActivity, "YZSDK_UpgradePage", "到达升级页", UpgradeManager.logType);
            LogStatusNewUtils.saveAccountUpgrade(mSdkActivity, "账号升级", "accountup");
        }
        sdkActivity.setContentView(updataMobileLayout);
        updataMobileLayout.setActionListener(sdkActivity, mUpdataNextClickListener);
        updataMobileLayout.setOnNextClickListener(mUpdataNextClickListener);
    }
}
