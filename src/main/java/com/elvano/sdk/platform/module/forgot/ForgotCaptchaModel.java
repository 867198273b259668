/*
 * Captcha step of password recovery, built on SendCodeModel with type 3 and the labels and stat
 * codes for its back and close actions. Once the code is verified, onNextStep opens the
 * set-password screen with the account, phone, code key and session id, then finishes. Send and
 * verify failures run the base handling and also log a recovery stat.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public class ForgotCaptchaModel extends SendCodeModel {

    String mAccount;
    String mBackFrom;

    public ForgotCaptchaModel(final SdkActivity sdkActivity, final Intent intent) {
        super(sdkActivity, intent, 3, "返回上一级", "reveri", 6, "取消验证", "closeveri");

        mAccount = intent.getStringExtra("account");

        // 找回
        setDefineText("短信验证通过即可重置密码");
        setEnableBack(true);

        // If the account extra is empty, the phone held by the superclass is used instead, and the
        // result is then passed to setPhone.
        if (TextUtils.isEmpty(mAccount)) {
            mAccount = mPhone;
        }
        setPhone(mAccount);

        mSdkActivity = sdkActivity;

    }

    @Override
    public void onDefineStep() {
    }

    @Override
    public void onNextStep(final MobileCodeKey mobileCode) {

        LogStatusNewUtils.saveRetrievePassword(mSdkActivity, "完成验证", "verisuccess");

        // Passes its own class name as the back model, and isUpgrade false so that the later
        // success stat is the recovery one.
        ForgotManager.getInstance().forgotSetPwdUI(mSdkActivity, mAccount, mPhone, mobileCode.getMobileCodeKey(), mSessionId, "com.elvano.sdk.platform.module.forgot.ForgotCaptchaModel", false);
        mSdkActivity.finish();
    }

    @Override
    public void veriCodeError() {
        super.veriCodeError();
        LogStatusNewUtils.saveRetrievePassword(mSdkActivity, "验证失败", "verifail2");
    }

    @Override
    protected Intent getBackData() {
        Intent intent = new Intent(mSdkActivity, SdkActivity.class);
        // Back data carries mPhone as the account.
        intent.putExtra("account", mPhone);
        return intent;
    }

    @Override
    public void getCodeError(int errorCode) {
        super.getCodeError(errorCode);

        // Only STATUS_EXCESS_SEND_MSG logs the verifail1 stat; other errors get just the base
        // handling.
        if(errorCode == BaseResponse.STATUS_EXCESS_SEND_MSG){
            LogStatusNewUtils.saveRetrievePassword(mSdkActivity, "验证失败", "verifail1");
        }
    }

    @Override
    protected String getBackModel() {

        // Back always leads to the account entry screen.
        return "com.elvano.sdk.platform.module.forgot.ForgotAccountModel";
    }

}
