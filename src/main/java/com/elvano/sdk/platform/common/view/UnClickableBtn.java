/*
 * Button that treats setSelected(true) as enabling: it becomes clickable but is drawn unselected,
 * and false does the reverse.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.widget.Button;

/**
 * Button不能点击
 */
public class UnClickableBtn extends Button {
	public UnClickableBtn(Context context) {
		super(context);
	}
	@Override
	public void setSelected(boolean selected) {
		setClickable(selected);
		super.setSelected(!selected);
	}
}
