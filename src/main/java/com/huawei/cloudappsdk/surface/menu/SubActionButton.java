/*
 * A clickable FrameLayout that can hold a non-clickable child view. Its background is either a new
 * copy of a given drawable or one of four theme selector drawables. Builder collects the theme,
 * layout params and content view and passes them to the constructor. It starts with a square size
 * read from resources, anchored top-left, and the light theme.
 */
package com.huawei.cloudappsdk.surface.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.cloudappsdk.R;

/**
 * The sub action button is used in combination with a {@link FloatingActionMenu}.
 * It can have any icon as content.
 * 
 */
public class SubActionButton extends FrameLayout {

	public SubActionButton(Context context, LayoutParams layoutParams, int theme,
			Drawable background, View contentView, LayoutParams contentParams) {
		super(context);
		this.setLayoutParams(layoutParams);
		// With no background given, the theme selects a selector drawable. Any value other than 0
		// to 3, for example 4, throws RuntimeException.
		if (background == null) {
			Drawable bg;
			if (theme == Builder.THEME_LIGHT) {
				bg = context.getResources().getDrawable(R.drawable.button_sub_action_selector);
			} else if (theme == Builder.THEME_DARK) {
				bg = context.getResources().getDrawable(R.drawable.button_sub_action_dark_selector);
			} else if (theme == Builder.THEME_ACTION_LIGHT) {
				bg = context.getResources().getDrawable(R.drawable.button_action_selector);
			} else if (theme == Builder.THEME_ACTION_DARK) {
				bg = context.getResources().getDrawable(R.drawable.button_action_dark_selector);
			} else {
				throw new RuntimeException("Unknown SubActionButton theme: " + theme);
			}
			this.setBackgroundResource(bg);
		} else {
			// A new drawable is created from the constant state, so the button does not hold the
			// caller's drawable object directly.
			Drawable bg = background.mutate().getConstantState().newDrawable();
			this.setBackgroundResource(bg);
		}
		if (contentView != null) {
			addContentView(contentView, contentParams);
		}
		this.setClickable(true);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setBackgroundResource(Drawable resource) {
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to
		// setBackgroundDrawable. This private method takes a Drawable, unlike View's int-based
		// setBackgroundResource.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.setBackground(resource);
		} else {
			this.setBackgroundDrawable(resource);
		}
	}

	public void addContentView(View contentView, LayoutParams params) {
		// With null params the content wraps its size and is centered, with an equal margin on all
		// four sides taken from resources.
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			int margin = getResources().getDimensionPixelSize(
					R.dimen.sub_action_button_content_margin);
			params.setMargins(margin, margin, margin, margin);
		}
		// The child is made non-clickable so that touches go to the button, which the constructor
		// makes clickable.
		contentView.setClickable(false);
		addView(contentView, params);
	}
	
	/**
	 * This adds a child rather than replacing one, so each call places one more view inside the
	 * button.
	 */
	public void setContentView(View contentView) {
		this.addContentView(contentView, null);
	}

	/**
	 * The Class Builder helps to create well configured {@link SubActionButton}
	 * s. <code><br>
	 * <br>
	 * SubActionButton button = new Builder(this).build();</code>
	 * 
	 */
	public static class Builder {

		public static final int THEME_LIGHT = 0;
		public static final int THEME_DARK = 1;
		public static final int THEME_ACTION_LIGHT = 2;
		public static final int THEME_ACTION_DARK = 3;

		private int theme;
		private FrameLayout.LayoutParams layoutParams;
		private Drawable background;
		private View contentView;
		private FrameLayout.LayoutParams contentLayoutParams;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			// The size comes from resources and is used for both width and height, so the button
			// is square.
			int size = context.getResources().getDimensionPixelSize(R.dimen.sub_action_button_size);
			setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
			setTheme(THEME_LIGHT);
		}

		public Builder setTheme(int theme) {
			this.theme = theme;
			return this;
		}

		public Builder setContentView(View val) {
			contentView = val;
			return this;
		}

		public Builder setLayoutParams(FrameLayout.LayoutParams val) {
			layoutParams = val;
			return this;
		}

		/**
		 * A null background or null content params in the builder fall back to the constructor
		 * defaults.
		 */
		public SubActionButton build() {
			return new SubActionButton(context, layoutParams, theme, background,
					contentView, contentLayoutParams);
		}
	}
}
