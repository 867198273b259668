/*
 * Shows the privacy agreement box and records the user's choice. The constructor logs a "start"
 * event and sets the layout as a fixed 330 by 310 dp box centred in the activity. It binds the
 * left button to reject and the right button to accept. Both choices log their event, store a
 * boolean under "isRead" and finish the activity.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.notice.layout.UserAgreementLayout;

public class UserAgreementModel extends BaseModel {

    private UserAgreementLayout mLayout;

    /**
     * The reject handler: it stores isRead as false.
     */
    private View.OnClickListener mRejectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogStatusNewUtils.savePrivacy(mSdkActivity, "拒绝隐私协议", "reject");
            PreferenceTools.saveBoolean(mSdkActivity, "isRead", false);
            mSdkActivity.finish();
        }
    };

    private View.OnClickListener mStartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Accepting also stores the register privacy config's description under
            // "privacyVersion" when that config exists. After finish, it hands this activity to
            // SdkManager.readAfterLogin.
            LogStatusNewUtils.savePrivacy(mSdkActivity, "接受隐私协议", "accept");
            PreferenceTools.saveBoolean(mSdkActivity, "isRead", true);
            InitConfig registerPrivacyConfig = SdkConfig.getInstance().getRegisterPrivacyConfig();
            if (registerPrivacyConfig != null) {
                PreferenceTools.saveString(mSdkActivity, "privacyVersion", registerPrivacyConfig.getDesc());
            }
            mSdkActivity.finish();
            SdkManager.getInstance().readAfterLogin(mSdkActivity);
        }
    };

    public UserAgreementModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        mLayout = new UserAgreementLayout(mSdkActivity);
        LogStatusNewUtils.savePrivacy(mSdkActivity, "到达隐私协议页面", "start");
        // The WRAP_CONTENT height given here is replaced two lines later, so the box is always the
        // fixed dp size, converted to pixels for the screen density by dip2px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = LayoutUtils.dip2px(mSdkActivity, 330f);
        params.height = LayoutUtils.dip2px(mSdkActivity, 310f);
        params.gravity = Gravity.CENTER;
        mSdkActivity.setContentView(mLayout, params);
        mLayout.setOnLeftButtonListener(mRejectListener);
        mLayout.setOnRightButtonListener(mStartListener);
    }

    /**
     * Returns the base class value unchanged.
     */
    @Override
    protected String getBackModel() {
        return super.getBackModel();
    }

}
