/*
 * Drives one SMS-captcha screen. It reads the phone, account, session id and type from the Intent,
 * shows a SendCodeLayout, and wires its resend button, captcha input and extra text line to
 * itself. On creation it either resumes a countdown from a saved send time or requests a code
 * right away. Each successful send stores its time under a key per type. A finished captcha runs
 * verifyCaptcha, which hands the resulting key to the subclass's onNextStep. Global layout changes
 * pass the visible window frame to the layout.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

public abstract class SendCodeModel extends BaseModel implements ViewTreeObserver.OnGlobalLayoutListener {

    protected String mPhone;
    protected String mAcount;
    protected int mType;
    private String mUuid;
    protected String mSessionId;

    private SendCodeLayout mLayout;

    public SendCodeModel(SdkActivity sdkActivity, Intent intent) {
        this(sdkActivity, intent, 0, "", "", 0, "", "");
    }

    /**
     * layoutCode through preModel go only to SendCodeLayout. The phone shown and used for requests
     * comes from the "mobile" extra, and type defaults to -1 when absent.
     */
    public SendCodeModel(SdkActivity sdkActivity, Intent intent, int layoutCode, String phone, String code, int mSurplusCount,String needMoedel, String preModel) {
        mSdkActivity = sdkActivity;
        mPhone = intent.getStringExtra("mobile");
        if (intent.hasExtra("account")) {
            mAcount = intent.getStringExtra("account");
        }
        if (intent.hasExtra("session_id")) {
            mSessionId = intent.getStringExtra("session_id");
        }
        mType = intent.getIntExtra("type", -1);

        mLayout = new SendCodeLayout(sdkActivity, layoutCode, phone, code, mSurplusCount,needMoedel,preModel);
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mLayout.setPhone(mPhone);
        mSdkActivity.setContentView(mLayout);

        mLayout.setSendListener(mRequestListener);
        mLayout.setCaptchaListener(mCaptchaListener);
        mLayout.setDefineListener(mDefineListener);

        // With no phone nothing is requested, and the button stays idle until tapped.
        if (TextUtils.isEmpty(mPhone)) {
        } else {
            // resume a countdown still running from an earlier request of this type
            long requestTime = PreferenceTools.getLong(mSdkActivity, "captcha_time" + mType, true);
            // Times are in seconds. If 1 to 58 seconds passed since the last send of this type,
            // the countdown resumes at 60 minus that; 20 seconds gives 40. A gap of zero, a
            // negative gap or one above 58 sends a new code.
            long currentTime = System.currentTimeMillis() / 1000;
            int diff = (int) (currentTime - requestTime);
            if (diff > 0 && diff <= 58) {
                mLayout.setButtonStyle(SendCodeLayout.STYLE_WAITING, 60 - diff);
            } else {
                if (mAcount != null) {
                    requestVerifyCode(mAcount);
                } else {
                    requestVerifyCode(mPhone);
                }
            }
        }
    }

    public void setReport(int logStatus, String logTitle, String logDesc) {
        mLayout.setReport(logStatus, logTitle, logDesc);
    }

    public void setReport(int preStatus, String preTitle, String preDesc, int logStatus, String logTitle, String logDesc) {
        mLayout.setReport(preStatus, preTitle, preDesc, logStatus, logTitle, logDesc);
    }

    public void setPhone(String phone) {
        mLayout.setPhone(phone);
    }

    public void setEnableBack(boolean enable) {
        mLayout.setEnableBack(enable);
    }

    public void setDefineText(CharSequence text) {
        mLayout.setDefineText(text);
    }

    protected int getTime() {
        return mLayout.getTime();
    }

    private View.OnClickListener mRequestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The account takes precedence over the phone whenever the Intent carried one.
            if (mAcount != null) {
                requestVerifyCode(mAcount);
            } else {
                requestVerifyCode(mPhone);
            }
        }
    };

    private SmsCaptchaLayout.onCaptchaListener mCaptchaListener = new SmsCaptchaLayout.onCaptchaListener() {

        @Override
        public void onFinish(String captcha) {
            verifyCaptcha(captcha);
        }
    };

    private View.OnClickListener mDefineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDefineStep();
        }
    };

    public void requestVerifyCode(final String phone) {
        SendCodeManager manager = SendCodeManager.getInstance();
        // Type 3 asks via checkAccount and keeps the session id; other types ask via sendCode and
        // keep the returned uuid. Both save the send time and start the countdown on success.
        if (mType != 3) {
            manager.requestVerifyCode(mSdkActivity, phone, mType, new OnRequestListener<String>() {

                @Override
                public void onSuccess(String result) {
                    mUuid = result;
                    PreferenceTools.saveLong(mSdkActivity, "captcha_time" + mType, System.currentTimeMillis() / 1000, true);
                    mLayout.setButtonStyle(SendCodeLayout.STYLE_WAITING);
                }

                @Override
                public void onFailed(int statusCode) {
                    mLayout.setButtonStyle(SendCodeLayout.STYLE_IDEL);
                    getCodeError();
                    getCodeError(statusCode);
                }
            });
        } else {
            // type 3: the code is sent through the account check
            manager.checkAccount(mSdkActivity, phone, new OnRequestListener<AccountStatus>() {
                @Override
                public void onSuccess(AccountStatus result) {
                    mSessionId = result.getSessionId();
                    // A success without a session id is handled as the send limit being reached.
                    if (mSessionId == null) {
                        ToastUtils.show(mSdkActivity, "超过短信最大发送次数10次");
                        mLayout.setButtonStyle(SendCodeLayout.STYLE_IDEL);
                        getCodeError(BaseResponse.STATUS_EXCESS_SEND_MSG);
                        return;
                    }
                    PreferenceTools.saveLong(mSdkActivity, "captcha_time" + mType, System.currentTimeMillis() / 1000, true);
                    mLayout.setButtonStyle(SendCodeLayout.STYLE_WAITING);
                }

                @Override
                public void onFailed(int statusCode) {
                    mLayout.setButtonStyle(SendCodeLayout.STYLE_IDEL);
                }

                // Both failure forms are overridden here, so type-3 failures only reset the button
                // and call no error hook.
                @Override
                public void onFailed(int statusCode, String info) {
                    mLayout.setButtonStyle(SendCodeLayout.STYLE_IDEL);
                }
            });
        }

    }

    /**
     * Checks against mPhone even when the code was requested for mAcount. mUuid stays null in the
     * type-3 flow, so checkCaptcha sends "0" there.
     */
    public void verifyCaptcha(String captcha) {
        SendCodeManager manager = SendCodeManager.getInstance();
        manager.checkCaptcha(mSdkActivity, mPhone, mType, captcha, mUuid, mSessionId, new OnRequestListener<MobileCodeKey>() {
            @Override
            public void onSuccess(MobileCodeKey result) {
                Tools.hideKeyboard(mSdkActivity);
                onNextStep(result);
            }

            // Overriding the one-argument form also catches server failures, which arrive through
            // the two-argument form.
            @Override
            public void onFailed(int statusCode) {
                super.onFailed(statusCode);
                veriCodeError();
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyCode) {
        mLayout.setKeyEvent(keyCode);
        return true;
    }
    public abstract void onDefineStep();

    public abstract void onNextStep(MobileCodeKey key);


    @Override
    public void onGlobalLayout() {
        // r is filled with the window area currently visible; setViewChange compares its height
        // with the screen height.
        Rect r = new Rect();

        mSdkActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        if(mLayout != null){
            mLayout.setViewChange(mSdkActivity, r);
        }

    }

    /**
     * Empty hooks for subclasses. Both getCodeError forms run on failed sendCode requests, and
     * veriCodeError runs on failed captcha checks.
     */
    public void getCodeError() {
    }
    public void getCodeError(int code) {
    }

    public void veriCodeError() {
    }
}
