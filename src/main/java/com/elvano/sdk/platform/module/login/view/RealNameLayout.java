/*
 * Builds the real-name verification form: a tip line, a name input, an ID-type and ID-number row,
 * a submit button, and a hidden "switch account" link at the bottom. createLayout places these
 * views in one RelativeLayout and chains them with numeric ids (1 tip, 2 name, 3 ID row, 5 button,
 * 6 link area) through BELOW rules. The setters use fields that createLayout assigns, so they only
 * work after it has run. The entered name, ID type and ID text reach a SubRealListener from two
 * places: a button click, or an editor action on the ID field.
 */
package com.elvano.sdk.platform.module.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;
import com.elvano.sdk.platform.module.login.LoginManager;

public class RealNameLayout extends SimpleLayout {

	private TextView mTipView;
	private InputLayoutNew mNameView;
	private RealIdTypeLayoutNew mIdTypeView;
	private TextView mChangeView;
	
	private XButton xButton;

	public RealNameLayout(Context context) {
		// Passes the LoginManager singleton's current realType and two fixed strings to the base
		// layout.
		super(context, LoginManager.getInstance().realType, "关闭身份认证页", "closeidentity");
	}

	@SuppressLint("ResourceType")
	@Override
	public View createLayout(Context context, String... args) {
		setEnableBack(false);
		getPX(86);
		setLogoPadding(0);
		
		mTipView = createTipView(context);
		// Id 1 is the anchor that the name input's BELOW rule points at.
		mTipView.setId(1);

		mNameView = new InputLayoutNew(context, LayoutUtils.dip2px(context, 5.0F), 1);
		mNameView.addDeleteView(context);
		mNameView.setHint("请输入姓名，如张三");
		mNameView.setInputType(InputType.TYPE_CLASS_TEXT);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(-1, -2);
		nameParam.addRule(RelativeLayout.BELOW, 1);
		mNameView.setLayoutParams(nameParam);
		// Id 2 is referenced by the ID row's BELOW rule further down.
		mNameView.setId(2);
		
		RelativeLayout changeView = createChangeView(context);
		RelativeLayout.LayoutParams changeViewParam = new RelativeLayout.LayoutParams(-1, -2);
		// Pinned to the parent's bottom edge, independent of the stacked inputs above it.
		changeViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		changeView.setLayoutParams(changeViewParam);
		changeView.setId(6);
		
		
		xButton = new XButton(context);
		xButton.setText("提交认证");
		RelativeLayout.LayoutParams subButtonParam = new RelativeLayout.LayoutParams(-1, LayoutUtils.dip2px(context, 40.0F));
		// The button is 40dp tall, with 24dp side margins and a 14dp gap above it.
		subButtonParam.setMargins(LayoutUtils.dip2px(context, 24.0F), LayoutUtils.dip2px(context, 14.0F), LayoutUtils.dip2px(context, 24.0F), 0);
		// Points at id 3, which the ID row only receives later; this works because RelativeLayout
		// resolves ids at layout time and all of these views share one parent.
		subButtonParam.addRule(RelativeLayout.BELOW, 3);
		xButton.setLayoutParams(subButtonParam);
		xButton.setId(5);
		
		
		InputLayoutNew  idIpt = new InputLayoutNew(context, LayoutUtils.dip2px(context, 5.0F), 1);
		idIpt.addDeleteView(context);
		idIpt.setHint("请输入姓名，如张三");
		idIpt.setWidth(LayoutUtils.dip2px(context, 120.0F));
		
		
		mIdTypeView = new RealIdTypeLayoutNew(context, LayoutUtils.dip2px(context, 5.0F), LayoutUtils.dip2px(context, 40.0F));
		// Reuses the params created inside RealIdTypeLayoutNew and casts them, so that constructor
		// must have set RelativeLayout.LayoutParams, or this line fails.
		RelativeLayout.LayoutParams typeIptParam = (RelativeLayout.LayoutParams) mIdTypeView.getLayoutParams();
		typeIptParam.addRule(RelativeLayout.BELOW, 2);
		mIdTypeView.setId(3);
		
		RelativeLayout mainView = new RelativeLayout(context);
		mainView.addView(mTipView);
		mainView.addView(mNameView);
		mainView.addView(xButton);
		mainView.addView(changeView);
		mainView.addView(mIdTypeView);
		return mainView;

	}

	private RelativeLayout createChangeView(Context context) {
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(0x00000000);
		mChangeView = new TextView(context);
		mChangeView.setText("切换账号");
		mChangeView.setPadding(0, 0, 0, LayoutUtils.dip2px(context, 20.0F));
		mChangeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mChangeView.setTextColor(0xff9b9b9b);
		mChangeView.setBackgroundColor(0x00000000);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-2, -2);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		mChangeView.setLayoutParams(param);
		mChangeView.setGravity(Gravity.CENTER_VERTICAL);
		mChangeView.setVisibility(View.GONE);
		root.addView(mChangeView);

		return root;
	}

	private TextView createTipView(Context context) {
		TextView tipView = new TextView(context);
		tipView.setText("按文化部《网络游戏管理暂行办法》要求，网络游戏用户需要进行实名认证。");
		tipView.setTextColor(0xff595656);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tipView.setPadding(LayoutUtils.dip2px(context, 24.0F), LayoutUtils.dip2px(context, 5.0F), LayoutUtils.dip2px(context, 24.0F), 0);
		tipView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		return tipView;
	}

	public void setEnbleChange(boolean isEnableChange) {
		mChangeView.setVisibility(isEnableChange ? View.VISIBLE : View.GONE);
	}

	/**
	 * The text is replaced only when the tip view exists, but the logo padding is always updated,
	 * converted through getPX.
	 */
	public void setTipContent(String content, int pading) {
		if (mTipView != null) {
			mTipView.setText(content);
		}
		setLogoPadding(getPX(pading));
	}

	public void setChangeListener(View.OnClickListener listener) {
		if (mChangeView != null) {
			mChangeView.setOnClickListener(listener);
		}
	}
	
	/**
	 * Wires the keyboard actions; a null listener leaves both fields untouched.
	 */
	public void setAction(Context context, final SubRealListener listener){
		if(listener == null){
			return;
		}
		if(mNameView!=null){
			mNameView.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mNameView.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Action 0 is EditorInfo.IME_NULL, sent for an Enter key with no specific
					// action, so Next and Enter both just drop focus from the name field;
					// returning true consumes the event.
					if(EditorInfo.IME_ACTION_NEXT == actionId || actionId == 0){
						mNameView.getEditText().clearFocus();
					}
					return true;
				}
			});
		}
		
		if(mIdTypeView!=null && mIdTypeView.getIdEditText()!=null){
			mIdTypeView.getIdEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
			mIdTypeView.getIdEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Fires for any editor action on the ID field, not just Done, and reads the
					// current values at that moment; returning false lets the default action
					// handling continue.
					listener.onClick(mNameView.getText(), mIdTypeView.getIdType(),
							mIdTypeView.getText());
					return false;
				}
			});
		}
		
	}
	
	
	
	public void setSubRealListener(final SubRealListener listener){
		// Has no null checks, so createLayout must have run; a null listener would fail on the
		// first click.
		xButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(mNameView.getText(), mIdTypeView.getIdType(),
						mIdTypeView.getText());
			}
		});
	}
	

	/**
	 * A concrete class with a no-op onClick, so callers subclass it and override only what they
	 * need.
	 */
	public static class SubRealListener{
		public void onClick(String name, int idType, String idCode){
			
		}
	}
}
