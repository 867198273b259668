/*
 * An AlertDialog whose content is a loading layout with settable text, sized and centred on screen
 * when it is created.
 */
package com.elvano.sdk.platform.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.LoadingLayout;

public class LoadingDialog extends AlertDialog {
	private LoadingLayout mLayout;
	private int mLayoutWidth;

	public LoadingDialog(Activity context) {
		super(context);
		init(context);
	}

	private void init(Activity context) {
        mLayout = new LoadingLayout(context);
        // The width is read once here, and onCreate later sizes the window to five sixths of it: a
        // width of 1080 gives a 900 wide window whose height wraps the content.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayout);
        getWindow().setLayout(mLayoutWidth * 5 / 6, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
	}

	public void setText(String text) {
		mLayout.setText(text);
	}
}
