/*
 * A bottom-navigation tab that inflates a layout holding an icon and a label, fills both from XML
 * attributes, and shows its selected state by setting the label's selected flag.
 */
package com.elvano.app.gtarcade.widget;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvano.app.gtarcade.R;

public class MainBottomTab extends FrameLayout {
	public MainBottomTab( @NonNull Context context) {
		super(context);
		init(context , null);
	}

	public MainBottomTab( @NonNull Context context,  @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	ImageView ivTabIcon;
	private boolean mSelector;
	TextView tvTabText;

	/**
	 * Adds the inflated layout before looking up children, so both view fields are set before any
	 * attribute is applied; with a null attribute set (the code-only constructor) the views keep
	 * their layout defaults.
	 */
	private void init(@NonNull Context context, @Nullable AttributeSet attr){
		View rootView = View.inflate(context, R.layout.tab_bottom_menu, null);
		addView(rootView);
		ivTabIcon = rootView.findViewById(R.id.ivTabIcon);
		tvTabText = rootView.findViewById(R.id.tvTabText);

		if(attr != null) {
			Theme theme = context.getTheme();
			// Values are read by position in the MainBottomTab styleable array: index 0 is the
			// selected flag (default false), 2 the icon drawable and 3 the label text, so
			// reordering that declaration changes which value each read gets.
			TypedArray array = theme.obtainStyledAttributes(attr, R.styleable.MainBottomTab, 0, 0);
			mSelector = array.getBoolean(0, false);
			Drawable icon = array.getDrawable(2);
			ivTabIcon.setImageDrawable(icon);
			String tag = array.getString(3);
			tvTabText.setText(tag);
			tvTabText.setSelected(mSelector);
			array.getBoolean(1, false);
			array.recycle();
		}
	}

	public void changeState( @RawRes int code, boolean selected, @DrawableRes int tabIcon){
		if(ivTabIcon != null){
			mSelector = selected;
            // TODO: change icon
		}
		if(tvTabText != null){
			tvTabText.setSelected(mSelector);
		}
	}

	/**
	 * Returns early when the requested state equals the current one, so repeated calls with the
	 * same value leave the label untouched.
	 */
	public void setTabView(boolean selected, @RawRes int state,  @DrawableRes int tabIcon) {
		if(mSelector == selected){
			return;
		}
		mSelector = selected;
		if(ivTabIcon != null){
			// TODO: set icon
		}
		if(tvTabText != null){
			tvTabText.setSelected(mSelector);
		}
	}
}
