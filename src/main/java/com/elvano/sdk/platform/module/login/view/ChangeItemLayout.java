/*
 * Builds one row of the account dropdown: a logo on the left, a name text spanning the full row
 * and a delete icon on the right, on a white background at least 48 dp high. setContent fills in
 * the name and picks the logo from name and type. The delete listener is kept so the owning
 * adapter can fetch it again and rebind it to whichever account a recycled row now shows.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.Tools;

public class ChangeItemLayout extends RelativeLayout {
    private TextView mTextView;
    private OnClickListener mDeleteClickListener;
    private int mLayoutWidth;
    private ImageView mLogoImage;
    private ImageView mDeleteImage;
    private final int ID_IMAGE = 1;

    public ChangeItemLayout(Context context) {
        super(context);
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        mLogoImage = createLogoImage(context);
        mDeleteImage = createDeleteImage(context);
        mTextView = createTextView(context);
        // The text is added first, so the two images added after it draw on top of it wherever
        // they overlap.
        addView(mTextView);
        addView(mDeleteImage);
        addView(mLogoImage);
        setMinimumHeight(LayoutUtils.dip2px(context, 48));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(0xffcdccce);
        // The text spans the whole row and centers itself, so the name is centered on the row
        // rather than between the two icons.
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(0, LayoutUtils.dip2px(context, 2), 0, 0);
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    private ImageView createDeleteImage(Context context) {
        // This is a 20 by 26 dp icon pinned to the right edge. Only this view gets the delete
        // listener, so taps elsewhere on the row reach the list's item click.
        LayoutParams layoutParams = new LayoutParams(LayoutUtils.dip2px(context, 20), LayoutUtils.dip2px(context, 26));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView imageView = new ImageView(context);
        imageView.setId(ID_IMAGE);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/clear"));
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private ImageView createLogoImage(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutUtils.dip2px(context, 26), LayoutUtils.dip2px(context, 26));
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        ImageView imageView = new ImageView(context);
        // This default logo shows until setContent replaces it with the one for the account.
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/logo"));
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    public void setContent(Context context,String name, int type) {
        mTextView.setText(name);
        // Uses the same Tools.getLogoPath call on name and type as ChangeInputLayout uses for its
        // selected account, so the row and the field show matching logos.
        mLogoImage.setImageDrawable(DrawableUtils.getDrawable(context, Tools.getLogoPath(name, type)));
    }

    /**
     * Puts the listener on the delete icon and keeps it for getOnDeleteClickListener; on a row
     * where this was never called, that getter returns null.
     */
    public void onDeleteClickListener(OnClickListener listener) {
        mDeleteClickListener = listener;
        mDeleteImage.setOnClickListener(listener);
    }

    /**
     * ChangeInputLayout casts the returned value to its own listener type to rebind the account,
     * so its rows must be given a listener of that type.
     */
    public OnClickListener getOnDeleteClickListener() {
        return mDeleteClickListener;
    }
}
