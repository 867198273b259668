/*
 * SMS-code step of phone registration, built on SendCodeModel. Once the entered code is accepted,
 * onNextStep passes the phone held by the base class and the returned code key to
 * RegistManager.registerMobileRequest. The screen also colours the agreement name in its hint,
 * opens the registration agreement page from onDefineStep, logs both kinds of code failure, and
 * returns the phone number when going back.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;

public class RegistCaptchaModel extends SendCodeModel {
	
	public RegistCaptchaModel(SdkActivity activity, Intent intent) {
		super(activity, intent, 1, "返回上一级", "reveri", 3, "取消短信验证", "closeveri");
		
		SpannableString spannableString = new SpannableString("输入验证码表示同意示例用户服务协议");
		// The span runs from the length of the prefix to the length of the full text, so only the
		// trailing agreement name is coloured; the two literals must be edited together or the
		// range shifts.
		spannableString.setSpan(new ForegroundColorSpan(0xffed610f), "输入验证码表示同意".length(), 
				"输入验证码表示同意示例用户服务协议".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		setDefineText(spannableString);
		
		setEnableBack(true);
		//数据统计
		LogStatsUtils.saveNormal(mSdkActivity, "YZSDK_RegisterPage", "到达注册页", 2);
	}

	@Override
	public void onNextStep(MobileCodeKey mobileCodeKey) {
		// mPhone comes from the SendCodeModel base and becomes the registered username.
		RegistManager.getInstance().registerMobileRequest(mSdkActivity, mPhone, mobileCodeKey.getMobileCodeKey());
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.login.SelectModelNew";
	}
	@Override
	public void getCodeError() {
		super.getCodeError();
		LogStatusNewUtils.saveMobile(mSdkActivity, "验证失败", "verifail1");
	}
	@Override
	public void veriCodeError() {
		super.veriCodeError();
		LogStatusNewUtils.saveMobile(mSdkActivity, "验证失败", "verifail2");
	}
	
	@Override
	protected Intent getBackData() {
		// The phone goes back under "mobile", the same extra RegistMobileModel reads to refill its
		// input.
		Intent intent = new Intent(mSdkActivity,SdkActivity.class);
		intent.putExtra("mobile", mPhone);
		return intent;
	}
	@Override
	public void onDefineStep() {
		InitConfig config = SdkConfig.getInstance().getRegisterProtocalConfig();
		if (config != null) {
			UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
		}
		
	}
	
}
