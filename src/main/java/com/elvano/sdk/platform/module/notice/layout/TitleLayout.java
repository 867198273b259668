/*
 * Builds a title bar inside a RelativeLayout: a back button, a close button, a centred title text
 * and a bottom divider line. Every size is the layout width, read once in init, times a value over
 * 600, so the bar keeps the same proportions on any screen. The back button starts hidden;
 * setVisible, setTitle and the click setters change the views after construction.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class TitleLayout extends RelativeLayout {

    private int mLayoutWidth;

    private ImageView mBackView;
    private ImageView mCloseView;
    private TextView mTitleText;
    /**
     * Default title, kept when the tab name passed in is null or empty.
     */
    private String mTitleName = "系统消息";

    /**
     * View id that the close button anchors to with RIGHT_OF.
     */
    private static final int BACK_ID = 1;

    public TitleLayout(Context context, String tabName) {
        super(context);
        if (!TextUtils.isEmpty(tabName)) {
            mTitleName = tabName;
        }
        init(context);
    }

    private void init(Context context) {
        // Must be set before the create methods below, since each of them reads mLayoutWidth for
        // its sizes.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context); // 获取屏幕尺寸
        // 返回按钮
        mBackView = createBackLayout(context);

        mCloseView = createCloseLayout(context);
        // 中心Text
        mTitleText = createTitle(context);
        // 底线
        View line = createLine(context);

        addView(mBackView);

        addView(mCloseView);

        addView(mTitleText);

        addView(line);

        // Bar height is 88/600 of the width; with integer division a width of 1080 gives 158
        // pixels.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 88 / 600));

        setBackgroundColor(0xffff680f);
    }

    private View createLine(Context context) {
        View view = new View(context);
        // One 600th of the width, truncated, so a width of 1080 gives a 1 px line.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 1 / 600);
        params.addRule(ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(params);
        view.setBackgroundColor(0xffa7a6ab);
        return view;
    }

    public ImageView createBackLayout(Context context) {
        ImageView backImg = new ImageView(context);
        backImg.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/web_back"));
        backImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backImg.setAdjustViewBounds(true);
        backImg.setId(BACK_ID);
        // Hidden by default; RelativeLayout skips a GONE anchor, so until setVisible shows this
        // button the close button takes the left position.
        backImg.setVisibility(GONE);

        // 12/600 of the width; at 1080 this gives 21 px of padding and left margin around a 108 px
        // square.
        int paddingSize = mLayoutWidth * 12 / 600;
        backImg.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        LayoutParams params = new LayoutParams(mLayoutWidth * 60 / 600, mLayoutWidth * 60 / 600);
        params.leftMargin = paddingSize;
        backImg.setLayoutParams(params);
        return backImg;
    }

    public ImageView createCloseLayout(Context context) {
        ImageView closeImg = new ImageView(context);
        closeImg.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/web_close"));
        closeImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeImg.setAdjustViewBounds(true);

        int paddingSize = mLayoutWidth * 12 / 600;
        closeImg.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        LayoutParams params = new LayoutParams(mLayoutWidth * 60 / 600, mLayoutWidth * 60 / 600);
        params.addRule(RIGHT_OF, BACK_ID);
        params.leftMargin = paddingSize;
        closeImg.setLayoutParams(params);
        return closeImg;
    }

    public TextView createTitle(Context context) {
        TextView title = new TextView(context);
        // Text size in raw pixels at 36/600 of the width, e.g. 64 px at a width of 1080.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 36 / 600);
        title.setTextColor(0xffffffff);
        title.setText(mTitleName);
        title.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);

        title.setLayoutParams(params);
        return title;
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * Both arguments are View visibility values such as VISIBLE or GONE, and each view is
     * null-checked on its own.
     */
    public void setVisible(int backVisible, int closeVisible) {
        if (null != mBackView) {
            mBackView.setVisibility(backVisible);
        }
        if (null != mCloseView) {
            mCloseView.setVisibility(closeVisible);
        }
    }

    public void setBackClickListener(View.OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        mCloseView.setOnClickListener(listener);
    }
}
