/*
 * A vertical hint block for the scanner: an image above a line of text telling the user to put the
 * QR code inside the frame for automatic scanning. The image stays empty until setImage loads it,
 * using a width the caller supplies.
 */
package com.elvano.sdk.platform.third.zxing.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;

import java.io.IOException;

public class PhoneView extends LinearLayout {

    private ImageView mPhone;
    private Context mContext;
    private TextView mNotice;

    public PhoneView(Context context) {
        this(context, null);
    }

    public PhoneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Vertical orientation places the notice below the image.
        setOrientation(VERTICAL);

        mPhone = new ImageView(mContext);
        // -2 is WRAP_CONTENT, and both children are centred horizontally within the block.
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mPhone.setLayoutParams(params);
        addView(mPhone);

        mNotice = new TextView(mContext);
        mNotice.setText("将二维码放入框内，即可自动扫描");
        mNotice.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params1 = new LayoutParams(-2, -2);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        mNotice.setLayoutParams(params1);
        addView(mNotice);
    }

    /**
     * Loads the "yzsdk_icon/phone" drawable through DrawableUtils, passing layoutWidth on to it.
     * If loading throws IOException, the stack trace is printed and the image is left unchanged.
     */
    public void setImage(final int layoutWidth) {
        try {
            mPhone.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/phone", layoutWidth));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
