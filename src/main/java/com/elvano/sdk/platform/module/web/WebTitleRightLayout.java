/*
 * Builds the right-hand action area of the title bar, pinned to the parent's right edge, holding a
 * text label and an icon. Both share one click listener. Their visibility is set either together
 * through setVisible or individually by the force flag of each content setter.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class WebTitleRightLayout extends RelativeLayout {

    private TextView mTextView;

    private ImageView mImageView;

    private int mLayoutWidth;

    public WebTitleRightLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        mTextView = createTextView(context);
        mImageView = createImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // ALIGN_PARENT_RIGHT takes effect because the parent, WebTitleLayout, is a RelativeLayout.
        params.addRule(ALIGN_PARENT_RIGHT);
        setLayoutParams(params);
        addView(mTextView);
        addView(mImageView);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private TextView createTextView(Context context) {
        TextView text = new TextView(context);
        // Text size 32/600 and padding 20/600 of the width, e.g. 1080 px gives 57 px text and 36
        // px padding.
        int textSize = mLayoutWidth * 32 / 600;
        text.setSingleLine();
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int padding = mLayoutWidth * 20 / 600;
        text.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        params.rightMargin = mLayoutWidth * 20 / 600;
        text.setLayoutParams(params);
        return text;
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        int padding = mLayoutWidth * 12 / 600;
        imageView.setPadding(padding, padding, padding, padding);
        // The icon box is 90×60 in 600-unit scale, e.g. 162×108 px at a 1080 px width, centered
        // vertically only.
        LayoutParams params = new LayoutParams(mLayoutWidth * 90 / 600 , mLayoutWidth * 60 / 600);
        params.addRule(CENTER_VERTICAL);
        imageView.setLayoutParams(params);
        return imageView;
    }

    public void setImageDrawable(Drawable drawable, boolean force) {
        mImageView.setImageDrawable(drawable);
        // Visibility follows force alone, so passing false hides the icon even when a drawable was
        // just set.
        mImageView.setVisibility(force ? View.VISIBLE : View.GONE);
    }

    public ImageView getImageView(){
        return mImageView;
    }

    public void setText(String text, boolean force) {
        mTextView.setText(text);
        // As with the image, force alone decides visibility; an empty text with force true still
        // shows the padded view.
        mTextView.setVisibility(force ? View.VISIBLE : View.GONE);
    }

    public void setVisible(boolean text, boolean image) {
        mTextView.setVisibility(text ? View.VISIBLE : View.GONE);
        mImageView.setVisibility(image ? View.VISIBLE : View.GONE);
    }

    public void setClickListener(OnClickListener listener) {
        // One listener on both views means tapping the text or the icon triggers the same action.
        mTextView.setOnClickListener(listener);
        mImageView.setOnClickListener(listener);
    }
}
