/*
 * Builds the login-method chooser. It offers guest, mobile and account buttons, plus optional QQ
 * and WeChat image buttons. createLayout first sets hasWXLogin/hasQQLogin from the SDK config, and
 * these flags pick one of two layouts. With neither flag set, the button row is centred in a
 * RelativeLayout under the tip. With either set, a vertical LinearLayout stacks the tip, the
 * button row, a labelled divider and the image row. createTipView also reads the flags to choose
 * its params type, so checkExtLogin has to run before it. The listener setters attach to views
 * made in createLayout.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.InitConfig;

import java.io.IOException;

public class SelectLayout extends SimpleLayout {
	
	private TextView mMobileLoginView;
	private TextView mLoginView;
	private TextView mGuestLoginView;
	private TextView mTipView;
	
	private ImageView mQQLoginView;
	private ImageView mWXLoginView;
	
	private boolean hasWXLogin = false;
	private boolean hasQQLogin = false;
	
	public SelectLayout(Context context, String guestStatus) {
		super(context, guestStatus);
	}
	
	
	@Override
	public View createLayout(Context context, String... args) {
		// A null config, or one with third-party login off, leaves both flags false and selects
		// the plain layout.
		GameConfig config = SdkConfig.getInstance().getConfig();
		if(config!=null && config.isThirdLogin()){
			checkExtLogin();
		}
		
		if(hasQQLogin || hasWXLogin){
			return createExtParentLayout(context, args);
		}
			
		return createParentLayout(context, args);
	}
	
	
	
	private RelativeLayout createParentLayout(Context context, String...args){
		LinearLayout mainLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams mainParam = 
				new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
		mainParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.setLayoutParams(mainParam);
		mainLayout.setGravity(Gravity.CENTER);
		
		mGuestLoginView = createBtnView(context, "yzsdk_icon/login_guest", "快速体验"); 
		mLoginView = createBtnView(context, "yzsdk_icon/login_logo", "游族账号"); 
		mMobileLoginView = createBtnView(context, "yzsdk_icon/login_mobile", "手机账号");
		
		// args must hold at least one element. Any value except "0", null included, adds the guest
		// button: "1" gives three buttons, "0" gives two. The guest view is created either way, so
		// its setters still have a target.
		if(!"0".equals(args[0])){
			mainLayout.addView(mGuestLoginView);
		}
		mainLayout.addView(mMobileLoginView);
		mainLayout.addView(mLoginView);
		
		RelativeLayout root = new RelativeLayout(context);
		mTipView = createTipView(context);
		
		root.addView(mTipView);
		root.addView(mainLayout);
		
		return root;
	}
	
	private LinearLayout createExtParentLayout(Context context, String...args){
		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainParam = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT,1);
		mainLayout.setLayoutParams(mainParam);
		mainLayout.setGravity(Gravity.CENTER);
		
		mGuestLoginView = createBtnView(context, "yzsdk_icon/login_guest", "快速体验"); 
		mLoginView = createBtnView(context, "yzsdk_icon/login_logo", "游族账号"); 
		mMobileLoginView = createBtnView(context, "yzsdk_icon/login_mobile", "手机账号");
		
		if(!"0".equals(args[0])){
			mainLayout.addView(mGuestLoginView);
		}
		mainLayout.addView(mMobileLoginView);
		mainLayout.addView(mLoginView);
		
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		mTipView = createTipView(context);
		
		root.addView(mTipView);
		root.addView(mainLayout);
		
		
		root.addView(createExtLineLayout(context));
		root.addView(createExtLoginLayout(context));
		
		// Both image views are always created, so an unconfigured provider is hidden instead. For
		// example, with only WeChat configured, QQ is GONE and the weighted WeChat view takes the
		// whole row.
		if(!hasQQLogin){
			mQQLoginView.setVisibility(View.GONE);
		}
		if(!hasWXLogin){
			mWXLoginView.setVisibility(View.GONE);
		}
		
		return root;
	}
	
	private void checkExtLogin(){
		//检查微信和QQ登录是否可用
		InitConfig wxLogin = SdkConfig.getInstance().getLoginWXConfig();
		InitConfig qqLogin = SdkConfig.getInstance().getLoginQQConfig();
		// A provider counts as available only when its InitConfig exists and has a non-empty
		// value; the flags are only ever set to true here.
		if(wxLogin!=null && !TextUtils.isEmpty(wxLogin.getValue())){
			hasWXLogin = true;
		}
		if(qqLogin!=null && !TextUtils.isEmpty(qqLogin.getValue())){
			hasQQLogin = true;
		}
	}


	private TextView createTipView(Context context){
		TextView tipView = new TextView(context);
		// The params type must match the parent: weighted LinearLayout params for the vertical
		// extended root, or RelativeLayout params with a 20 top margin for the plain root.
		if(hasQQLogin || hasWXLogin){
			tipView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2,1));
		}else{
			RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(-1, -2);
			labelParam.topMargin = getPX(20);
			tipView.setLayoutParams(labelParam);
		}
		tipView.setText("请选择登录方式");
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
		tipView.setTextColor(0xFF808080);
		tipView.setGravity(Gravity.CENTER);
		return tipView;
	}
	
	private RelativeLayout createExtLineLayout(Context context){
		TextView labelView = new TextView(context);
		labelView.setText("或通过以下方式登录");
		// Id 1 lets both lines attach to the label's sides.
		labelView.setId(1);
		RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(-2, -2);
		labelParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		labelParam.addRule(RelativeLayout.CENTER_VERTICAL);
		labelView.setLayoutParams(labelParam);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		labelView.setTextColor(0xFF808080);
		labelView.setPadding(getPX(5), 0, getPX(5), 0);
		
		// Width MATCH_PARENT combined with LEFT_OF stretches the 2px-tall line from the left
		// margin (getPX(40)) up to the label; the right line mirrors this.
		RelativeLayout.LayoutParams leftParam = new RelativeLayout.LayoutParams(-1, 2);
		leftParam.addRule(RelativeLayout.LEFT_OF,labelView.getId());
		leftParam.addRule(RelativeLayout.CENTER_VERTICAL);
		leftParam.leftMargin = getPX(40);
		
		TextView leftLine = new TextView(context);
		leftLine.setBackgroundColor(0xFF000000);
		leftLine.setLayoutParams(leftParam);
		
		RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(-1, 2);
		rightParam.addRule(RelativeLayout.RIGHT_OF,labelView.getId());
		rightParam.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParam.rightMargin = getPX(40);
		
		TextView rightLine = new TextView(context);
		rightLine.setBackgroundColor(0xFF000000);
		rightLine.setLayoutParams(rightParam);
		
		

		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(new LinearLayout.LayoutParams(-1, -2,1));
		root.setGravity(Gravity.CENTER_VERTICAL);
		
		root.addView(labelView);
		root.addView(leftLine);
		root.addView(rightLine);
		
		return root;
	}
	
	private LinearLayout createExtLoginLayout(Context context){
		LinearLayout.LayoutParams extParam = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT,1);
		// QQ sits left of WeChat, with a bottom margin of getPX(20) under the row.
		extParam.bottomMargin = getPX(20);
		LinearLayout extLayout = new LinearLayout(context);
		extLayout.setLayoutParams(extParam);
		extLayout.setGravity(Gravity.CENTER);
		
		mQQLoginView = createExtBtnView(context, "yzsdk_icon/login_qq");
		mWXLoginView = createExtBtnView(context, "yzsdk_icon/login_wx");
		
		extLayout.addView(mQQLoginView);
		extLayout.addView(mWXLoginView);
		
		return extLayout;
	}
	
	
	private ImageView createExtBtnView(Context context, String drawableName){
		ImageView btn = new ImageView(context);
		try {
			// Image is sized getPX(250) by getPX(80); if loading throws IOException, the trace is
			// printed and the view is still returned without an image.
			btn.setImageDrawable(DrawableUtils.getDrawable(context, drawableName, getPX(250), getPX(80)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 0xFFFFFF has alpha 0, so the background is transparent.
		btn.setBackgroundColor(0xFFFFFF);
		// Zero width plus weight 1 gives each visible button an equal share of the row.
		btn.setLayoutParams(new LinearLayout.LayoutParams(0, -2,1));
		
		return btn;
	}
	
	private TextView createBtnView(Context context, String drawableName, String text){
		TextView btn = new TextView(context);
		btn.setText(text);
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		btn.setTextColor(0xFF565656);
		
		try {
			// The icon is drawn above the text at getPX(132) square with getPX(16) spacing; on
			// IOException, the button keeps only its text.
			btn.setCompoundDrawablesWithIntrinsicBounds(null, 
					DrawableUtils.getDrawable(context, drawableName, getPX(132), getPX(132)), null, null);
			btn.setCompoundDrawablePadding(getPX(16));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		btn.setBackgroundColor(0xffffff);
		btn.setLayoutParams(new LinearLayout.LayoutParams(0, -2,1));
		return btn;
	}
	
	public void setHasGuest(boolean hasGuest){
		// Only affects the screen if the guest view was added, which createLayout skips when
		// args[0] is "0".
		mGuestLoginView.setVisibility(hasGuest?VISIBLE:GONE);
	}
	
	public void setMobileLoginListener(View.OnClickListener listener){
		mMobileLoginView.setOnClickListener(listener);
	}
	
	public void setLoginListener(View.OnClickListener listener){
		mLoginView.setOnClickListener(listener);
	}
	
	public void setGuestLoginListener(View.OnClickListener listener){
		mGuestLoginView.setOnClickListener(listener);
	}
	
	public void setExtWXLoginListener(View.OnClickListener listener){
		// The image views exist only after the extended layout is built, hence the null check.
		if(mWXLoginView!=null){
			mWXLoginView.setOnClickListener(listener);
		}
	}
	
	public void setExtQQLoginListener(View.OnClickListener listener){
		if(mQQLoginView!=null){
			mQQLoginView.setOnClickListener(listener);
		}
	}
	
	public void setEnableGuest(boolean enableGuest){
		mGuestLoginView.setVisibility(enableGuest?View.VISIBLE:View.GONE);
	}
}
