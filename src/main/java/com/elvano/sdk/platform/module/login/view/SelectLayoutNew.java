/*
 * Builds a phone-number entry screen with a next button below it and a row of login icons, and
 * validates the number before handing it on. createLayout reads the game config to decide which
 * third-party icons stay visible, then creates the input, the button and the icon row. The public
 * setters attach callbacks to those views, so they depend on createLayout having run first. The
 * next button and the keyboard's done action both pass the entered text through check, and only a
 * number that passes reaches the caller's onNextClickListener.
 */
package com.elvano.sdk.platform.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.InitConfig;

public class SelectLayoutNew extends SimpleLayout {
	
	/**
	 * Receives the entered phone number only after check has accepted it.
	 */
	public interface onNextClickListener{
		void onClick(String msg);
	}
	private InputLayoutNew mInputLayout;
	
	/**下一步按钮布局*/
	private BtnLayout mBtnLayout;
	private XButton xButton;
	private LoginIconLayout mLoginIconLayout;

	/**
	 * Set only by checkExtLogin, when third-party login is enabled and a non-empty WeChat or QQ
	 * setting exists; createLayout uses them to decide whether those icons are hidden.
	 */
	private boolean hasWXLogin = false;
	private boolean hasQQLogin = false;
	private Context context;
	public SelectLayoutNew(Context context, String title) {
		super(context,  new String[]{title});
		this.context = context;
	}
	

	@Override
	public View createLayout(Context context, String... params) {
		setEnableBack(true);
		GameConfig mgameConfig = SdkConfig.getInstance().getConfig();
		// With no config, or with third-party login off, both flags stay false and both icons end
		// up hidden.
		if(mgameConfig!=null&&mgameConfig.isThirdLogin()){
			checkExtLogin();
		}
		mInputLayout = new InputLayoutNew(context, LayoutUtils.dip2px(context, 24));
		mInputLayout.setText("+86  ");//设置区域号
		mInputLayout.setHint("请输入手机号");
		mInputLayout.addTextView(context, "+86");//设置区域号
		mInputLayout.setMobile(true);
		mInputLayout.addDeleteView(context);
		mBtnLayout = new BtnLayout(context, getPX(60));
		mBtnLayout.setVisible(true, false);
		mBtnLayout.setLeftText("下一步");
		
		xButton = new XButton(context);
		xButton.setText("下一步");
		xButton.setMarginTop(0);
		
		LinearLayout mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		mView.addView(mInputLayout);
		
		mView.addView(xButton);
		
		// The order of addView sets the vertical order on screen: input, next button, separator
		// line, then the icon row.
		LoginWithLineLayout lineLayout=new LoginWithLineLayout(context);
		mLoginIconLayout=new LoginIconLayout(context);
		mView.addView(lineLayout);
		mView.addView(mLoginIconLayout);
		// GONE rather than INVISIBLE, so a hidden icon takes no room in the row.
		if(!hasQQLogin){
			mLoginIconLayout.getQQButton().setVisibility(View.GONE);
		}
		if(!hasWXLogin){
			mLoginIconLayout.getWeChatButton().setVisibility(View.GONE);
		}
		return mView;
	}
	
	public void setEditText(String text) {
		mInputLayout.setEditText(text);
	}
	
	public void setActionListener(Activity mActivity, final onNextClickListener listener){
		// Returns without doing anything when createLayout has not built the input yet, leaving
		// the keyboard action unhandled.
		if(mInputLayout==null){
			return;
		}
		mInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		mInputLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				String username = mInputLayout.getText();
				if(check(username)) {
					listener.onClick(username);
				}
				// Returning false leaves the editor action unconsumed, so the system's default
				// handling of the done key still runs after validation.
				return false;
			}
		});
	}
	
	public void setOnNextClickListener(final onNextClickListener listener) {
		// A null listener leaves any handler already on xButton in place.
		if(listener == null) {
			return;
		}
	  xButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = mInputLayout.getText();
				if(check(username)) {
					listener.onClick(username);
				}
			}
		});
	}
	
	
	/**
	 * 检测账号的合法性
	 */
	private boolean check(String text) {
		if(TextUtils.isEmpty(text)) {
			ToastUtils.show(getContext(), "请输入手机号");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed",
					"账号不合法", 0, "请输入手机号", 1);
			return false;
		}
		
		// Anything shorter than six characters is rejected before the format check; for example
		// "12345" fails here and never reaches Tools.isPhone.
		if(text.length() < 6) {
			ToastUtils.show(getContext(), "请输入正确的手机号");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed",
					"账号不合法", 0, "请输入正确的手机号", 1);
			return false;
		}
		
		// The final decision is left to Tools.isPhone. Each failing branch shows a toast and
		// records the same error event, differing only in its message.
		if(Tools.isPhone(text)) {
			return true;
		} else {
			ToastUtils.show(getContext(), "请输入正确的手机号");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0,"请输入正确的手机号", 1);
			return false;
		}
			
	}
	private int getdp(int dp) {
		return LayoutUtils.dip2px(context, dp);
	}
	/**
	 * This and setEnableGuest do the same thing; both need createLayout to have run, since
	 * mLoginIconLayout is null before that.
	 */
	public void setHasGuest(boolean hasGuest) {
		mLoginIconLayout.getGuestButton().setVisibility(hasGuest?View.VISIBLE:View.GONE);
	}
	public void setLoginListener(View.OnClickListener listener){
		mLoginIconLayout.getYooZooButton().setOnClickListener(listener);
	}
	
	public void setGuestLoginListener(View.OnClickListener listener){
		mLoginIconLayout.getGuestButton().setOnClickListener(listener);
	}
	
	/**
	 * Unlike the guest and main login setters, these two check for a missing icon row and then do
	 * nothing.
	 */
	public void setExtWXLoginListener(View.OnClickListener listener){
		if(mLoginIconLayout!=null){
			mLoginIconLayout.getWeChatButton().setOnClickListener(listener);
		}
	}
	
	
	public void setExtQQLoginListener(View.OnClickListener listener){
		if(mLoginIconLayout!=null){
			mLoginIconLayout.getQQButton().setOnClickListener(listener);
		}
	}
	public void setEnableGuest(boolean hasGuest){
		mLoginIconLayout.getGuestButton().setVisibility(hasGuest?View.VISIBLE:View.GONE);
	}
	/**
	 * A setting counts as available only when it is present and its value is non-empty; otherwise
	 * the flag keeps its current value.
	 */
	private void checkExtLogin() {
		InitConfig mWechatConfig = SdkConfig.getInstance().getLoginWXConfig();
		InitConfig mQQConfig = SdkConfig.getInstance().getLoginQQConfig();
		if(mWechatConfig!=null){
			if(!TextUtils.isEmpty(mWechatConfig.getValue())){
				hasWXLogin = true;
			}
		}
		if(mQQConfig!=null){
			if(!TextUtils.isEmpty(mQQConfig.getValue())){
				hasQQLogin = true;
			}
		}
	}
}
