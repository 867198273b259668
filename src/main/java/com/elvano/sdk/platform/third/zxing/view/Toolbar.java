/*
 * A grey title bar built in code, with a back icon at the left and a centred "scan" title. Padding
 * and icon size are given in dp and converted with getPX, so they scale with screen density.
 * Tapping the back icon finishes the hosting Activity when the context is one; with any other
 * context the tap does nothing.
 */
package com.elvano.sdk.platform.third.zxing.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

import java.io.IOException;

public class Toolbar extends RelativeLayout {

    private Context mContext;
    private ImageView mBack;
    private TextView mTitle;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setBackgroundColor(0xffa7a6ab);
        // Adds 5 dp of padding on every side; at a density of 2 that is 10 px.
        setPadding(getPX(5), getPX(5), getPX(5), getPX(5));

        addView(createBack());
        addView(createTitle());
    }

    private ImageView createBack() {
        mBack = new ImageView(mContext);
        LayoutParams mBackLayoutPrams = new LayoutParams(-2,
                -2);
        mBack.setLayoutParams(mBackLayoutPrams);
        mBack.setPadding(getPX(5), getPX(5), getPX(5), getPX(5));
        try {
            // Requests the back icon at 15 dp. If loading fails, the trace is printed and the view
            // stays without an image, though it remains clickable.
            mBack.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/back", getPX(15)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The rule is added after setLayoutParams but still applies, because the view holds this
        // same params object.
        mBackLayoutPrams.addRule(CENTER_VERTICAL);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views created from a context that is not an Activity, such as an application
                // context, skip the finish call.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        return mBack;
    }

    private TextView createTitle() {
        mTitle = new TextView(mContext);
        LayoutParams mTitleLayoutPrams = new LayoutParams(-2, -2);
        mTitle.setLayoutParams(mTitleLayoutPrams);
        mTitle.setText("扫一扫");
        mTitle.setTextColor(0xff000000);
        // Centres the title within the whole bar, so its position does not depend on the width of
        // the back icon.
        mTitleLayoutPrams.addRule(CENTER_IN_PARENT);
        return mTitle;
    }

    /**
     * Converts dp to pixels through LayoutUtils.dip2px. For example, 15 dp at a density of 3
     * becomes about 45 px.
     */
    private int getPX(int dp) {
        return LayoutUtils.dip2px(mContext, dp);
    }
}
