/*
 * Footer row for a notice list: a centred gray label whose text setType picks, an empty-list
 * message for TYPE_NULL and a no-more-messages message for TYPE_FULL.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class BaseExtraItem extends RelativeLayout{

	public static final int TYPE_NULL = 0;
	public static final int TYPE_LOAD = 1;
	public static final int TYPE_FULL = 2;
	
	protected Context mContext;
	protected TextView mView;
	protected int mLayoutWidth;
	
	public BaseExtraItem(Context context) {
		super(context);
		mContext = context;
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		setParentParams();
		init();
	}
	
	public void setParentParams() {
		this.setBackgroundColor(0xffebebeb);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	public void init() {
		mView = new TextView(mContext);
		// Vertical padding is 40/600 of the layout width, for example 72 px above and below at a
		// width of 1080 px.
		int size = LayoutUtils.getLayoutWidth(mContext) * 40 / 600;
		mView.setPadding(0, size, 0, size);
		mView.setTextColor(0xff707070);
		mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 26 / 600);
		addView(mView);
	}
	

	/**
	 * TYPE_LOAD and unknown values leave the label text unchanged, so a footer set earlier to
	 * TYPE_FULL keeps that text.
	 */
	public void setType(final int type) {
		switch (type) {
		case TYPE_NULL:
			mView.setText("还没有系统消息哦！");
			break;
			
		case TYPE_LOAD:
			break;
			
		case TYPE_FULL:
			mView.setText("没有更多消息啦！");
			break;
			
		default:
			break;
		}
		
	}

}
