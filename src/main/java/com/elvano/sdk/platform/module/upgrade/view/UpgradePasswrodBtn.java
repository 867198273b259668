/*
 * Builds a full-width row holding one rounded button that fills the row. Its height, top margin,
 * padding and text size all scale with the layout width. Callers supply the label with setBtnText
 * and the click handler with setListener.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class UpgradePasswrodBtn extends LinearLayout {

    private Button btn;
    private int mLayoutWidth;

    public UpgradePasswrodBtn forgetpasswordBtn;

    public UpgradePasswrodBtn(Context context) {
        super(context);
        // Passing -1 makes init fall back to its width-based top margin.
        init(context, -1);
    }

    private void init(Context context, int top) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        if (top < 0) {
            // The default top margin is 20/600 of the width, for example 36 px at 1080 px.
            top = 20 * mLayoutWidth / 600;
        }

        // The row height is 94/600 of the width, which is 169 px at 1080 px.
        LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 94 * mLayoutWidth / 600);
        layoutParam.topMargin = top;
        setLayoutParams(layoutParam);

        Drawable drawable = DrawableUtils.newSelector(new RoundCorner(context, 0xFFFFBC31), new RoundCorner(context, 0xFFFFA72B));
        btn = createButton(context, drawable, top);

        addView(btn);
    }

    private Button createButton(Context context, Drawable bg, int top) {
        Button btn = new Button(context);
        btn.setTextColor(Color.WHITE);
        // Unlike the fixed size in the other button row, the text scales as 35/600 of the width:
        // 35 px at 600 px and 63 px at 1080 px.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * mLayoutWidth / 600);
        btn.setBackgroundDrawable(DrawableUtils.newSelector(new RoundCorner(context, 0xFFFF7D12), new RoundCorner(context, 0xFFFF680F)));
        btn.setGravity(Gravity.CENTER);
        int padding = 20 * mLayoutWidth / 600;
        btn.setPadding(0, padding, 0, padding);
        // Zero width with weight 1 lets the button fill the row's width.
        LayoutParams layoutParam = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1);
        btn.setLayoutParams(layoutParam);
        return btn;
    }

    public void setBtnText(String text) {
        btn.setText(text);
    }

    public void setListener(OnClickListener listener) {
        btn.setOnClickListener(listener);
    }
}
