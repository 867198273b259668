/*
 * Builds the confirmation screen shown before hiding the float: a hint with its shake phrase
 * highlighted, a looping shake animation, a tappable "don't remind again" row and a cancel/hide
 * button pair. createLayout builds the views top to bottom and first reads the layout width used
 * to size the buttons. Cancel is handled here by finishing the hosting Activity. The hide button's
 * handler comes from outside through setRightListener, and getNotice lets that handler read the
 * checkbox state.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.view.SimpleLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * @description 隐藏浮窗的提醒界面
 */

public class HideNoticeLayout extends SimpleLayout {

    private Button right;
    private ImageView checkBox;
    private int mLayoutWidth;
    private AnimationDrawable animationDrawable;

    public HideNoticeLayout(Context context) {
        super(context, false, new String[0]);
    }

    @Override
    public View createLayout(String... args) {
        // Must be read before createParent, since createBottomView and getRightBtn size both
        // buttons from it.
        mLayoutWidth = LayoutUtils.getLayoutWidth(getContext());
        return createParent(args);
    }

    /**
     * right is only assigned while createLayout builds the tree, so this must be called after the
     * layout exists or it throws a NullPointerException.
     */
    public void setRightListener(View.OnClickListener l) {
        right.setOnClickListener(l);
    }

    /**
     * The row's click handler toggles the checkbox's selected flag, which doubles as the user's
     * answer; false is returned before the row is built.
     */
    public boolean getNotice() {
        if (checkBox != null) {
            return checkBox.isSelected();
        }
        return false;
    }

    private View createParent(String... args) {
        LinearLayout parent = new LinearLayout(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        parent.setPadding(getPX(40), getPX(60), getPX(40), getPX(60));
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(lp);
        // Child order sets the vertical order on screen: hint, animation, checkbox row, buttons.
        parent.addView(createNotice());
        parent.addView(createAnimation());
        parent.addView(createCancenNotice());
        parent.addView(createBottomView());
        return parent;
    }

    private TextView createNotice() {
        TextView notice = new TextView(getContext());
        String text = "浮标隐藏后，「摇一摇」可重新显示。";
        SpannableString sp = new SpannableString(text);
        // indexOf finds the quote marks at 6 and 10. The end is exclusive, so +1 makes the span
        // cover positions 6 to 10 and colour the closing mark too.
        sp.setSpan(new ForegroundColorSpan(0xffec6c1b),
                text.indexOf("「"), text.indexOf("」") + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        notice.setText(sp);
        notice.setTextSize(15);
        notice.setTextColor(0xff888888);

        notice.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        notice.setLayoutParams(lp);
        return notice;
    }

    private ImageView createAnimation() {
        ImageView image = new ImageView(getContext());
        animationDrawable = new AnimationDrawable();
        // Four frames at 100 ms each loop forever, a 400 ms cycle; the animation starts here and
        // is stopped in onDetachedFromWindow.
        animationDrawable.setOneShot(false);
        animationDrawable.addFrame(DrawableUtils.getDrawable(getContext(), "yzsdk_icon/hide_image/yzsdk_float_shake_01"), 100);
        animationDrawable.addFrame(DrawableUtils.getDrawable(getContext(), "yzsdk_icon/hide_image/yzsdk_float_shake_09"), 100);
        animationDrawable.addFrame(DrawableUtils.getDrawable(getContext(), "yzsdk_icon/hide_image/yzsdk_float_shake_17"), 100);
        animationDrawable.addFrame(DrawableUtils.getDrawable(getContext(), "yzsdk_icon/hide_image/yzsdk_float_shake_25"), 100);
        image.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getPX(230), getPX(230));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = getPX(20);
        image.setLayoutParams(lp);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return image;
    }

    private LinearLayout createCancenNotice() {
        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        ll.setLayoutParams(lp);
        // lp was already set on ll, but it is the same object, so the top margin still takes
        // effect at layout.
        lp.topMargin = getPX(30);
        checkBox = new ImageView(getContext());
        LinearLayout.LayoutParams boxlp = new LinearLayout.LayoutParams(getPX(35), getPX(35));
        // try-with-resources closes both asset streams. If either fails to open, the checkbox is
        // left without a background, but the row is still built and clickable.
        try (InputStream uncheckedIn = getContext().getAssets().open("yzsdk_icon/cbox_unchecked");
             InputStream checkedIn = getContext().getAssets().open("yzsdk_icon/cbox_checked")) {

            @SuppressWarnings("deprecation")
            BitmapDrawable unchecked = new BitmapDrawable(BitmapFactory
                    .decodeStream(uncheckedIn));
            @SuppressWarnings("deprecation")
            BitmapDrawable checked = new BitmapDrawable(BitmapFactory
                    .decodeStream(checkedIn));
            checkBox.setBackgroundDrawable(DrawableUtils.newSelectedDrawable(
                    unchecked, checked));
        } catch (IOException e) {
            e.printStackTrace();
        }
        boxlp.gravity = Gravity.CENTER_VERTICAL;
        checkBox.setScaleType(ImageView.ScaleType.CENTER);
        checkBox.setLayoutParams(boxlp);

        ll.addView(checkBox);
        TextView tv = new TextView(getContext());
        tv.setTextColor(0xff888888);
        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setText("不再提示");
        tvlp.gravity = Gravity.CENTER_VERTICAL;
        tvlp.leftMargin = getPX(10);
        tv.setLayoutParams(tvlp);
        ll.addView(tv);
        // The whole row, label included, is the touch target, so tapping the text also toggles the
        // checkbox.
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });
        return ll;
    }

    private RelativeLayout createBottomView() {
        RelativeLayout rl = new RelativeLayout(getContext());
        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rllp.topMargin = getPX(30);

        Button left = new Button(getContext());
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(
                mLayoutWidth * 5 / 14, getPX(80));

        left.setBackgroundDrawable(DrawableUtils.newSelector(new RoundCorner(getPX(60), 2, 0xff888888), new RoundCorner(getPX(60), 2, 0xff888888)));
        left.setText("取消");
        left.setGravity(Gravity.CENTER);
        left.setTextColor(0xff888888);

        left.setLayoutParams(leftLp);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity host can be finished; with any other context the tap does
                // nothing, not even the log entry.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                    LogStatusNewUtils.saveHideFloat(getContext().getApplicationContext(), "点击取消隐藏", "cancel");
                    // On API 26 and above, the overlay is also released through
                    // HideManager.destroy, which clears its context too.
                    if (Build.VERSION.SDK_INT >= 26) {
                        HideManager.getInstance().destroy();
                    }
                }
            }
        });

        FrameLayout fl = getRightBtn();
        rl.setLayoutParams(rllp);
        rl.addView(left);
        rl.addView(fl);
        return rl;
    }

    private FrameLayout getRightBtn() {
        FrameLayout fl = new FrameLayout(getContext());
        RelativeLayout.LayoutParams flLp = new RelativeLayout.LayoutParams(
                mLayoutWidth * 5 / 14, getPX(80));
        // The hide button is a transparent Button over a rounded image in a FrameLayout. The image
        // supplies the visible background while the Button handles clicks and text.
        RoundImageView bg = new RoundImageView(getContext(), getPX(60), "yzsdk_icon/hide_ensure");

        bg.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        fl.addView(bg);

        right = new Button(getContext());
        FrameLayout.LayoutParams rightLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        right.setBackgroundDrawable(null);
        right.setText("隐藏");
        right.setGravity(Gravity.CENTER);
        right.setLayoutParams(rightLp);

        // Right-aligned in the bottom RelativeLayout, while the cancel button stays at the default
        // left edge.
        flLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fl.addView(right);
        fl.setLayoutParams(flLp);
        return fl;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the looping animation once the screen is detached so that frames are no longer
        // scheduled.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }
}
