/*
 * Draws a horizontal divider with a caption: a grey line, a fixed text label, and a second grey
 * line, centred vertically in one row. The line thickness scales with the width from
 * LayoutUtils.getLayoutWidth, and the two lines share whatever width the caption leaves.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class LoginWithLineLayout extends LinearLayout {
    /**
     * init caches this value before calling createLine, because createLine reads it to size the
     * lines.
     */
    private int mLayoutWidth;

    public LoginWithLineLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        View leftLine = createLine(context, true);
        TextView textView = createTextView(context);
        View rightLine = createLine(context, false);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = LayoutUtils.dip2px(context, 8);
        // The row takes margins of 8 dp left and right, 12 dp above and 6 dp below.
        layoutParams.setMargins(margin, LayoutUtils.dip2px(context, 12), margin, LayoutUtils.dip2px(context, 6));
        setLayoutParams(layoutParams);
        addView(leftLine);
        addView(textView);
        addView(rightLine);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(0xFF9B9B9B);
        textView.setPadding(LayoutUtils.dip2px(context, 10), 0, LayoutUtils.dip2px(context, 10), 0);
        textView.setText("其他登录方式");
        return textView;
    }

    private View createLine(Context context, boolean left) {
        View view = new View(context);
        view.setBackgroundColor(0xFF979797);
        int width;
        // Thickness uses integer division of the layout width by 600, with a floor of 1 px. For
        // example, 1200 gives 2 px, 1080 gives 1 px, and 500 gives 0, which is raised to 1 px.
        if (mLayoutWidth / 600 >= 1) {
            width = mLayoutWidth / 600;
        } else {
            width = 1;
        }
        // Width 0 with weight 1 on both lines splits the space left after the caption equally
        // between them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, width, 1);
        // The 29 dp margin goes only on each line's outer end, so the inner ends meet the
        // caption's 10 dp padding.
        if (left) {
            layoutParams.setMargins(LayoutUtils.dip2px(context, 29), 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, LayoutUtils.dip2px(context, 29), 0);
        }
        view.setLayoutParams(layoutParams);
        return view;
    }

}
