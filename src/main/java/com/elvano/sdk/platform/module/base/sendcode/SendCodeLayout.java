/*
 * Builds the captcha-entry screen, stacking four rows vertically: a prompt, a row with the phone
 * number and a resend button, an SMS captcha input, and a clickable text line. The resend button
 * doubles as a countdown. setButtonStyle with STYLE_WAITING disables it and starts a one-second
 * Handler loop run by mRunnable that counts mTime down. STYLE_IDEL stops that loop, re-enables the
 * button and restores mTime to MAX_TIME. Callers attach click, captcha and key handling through
 * the setters. setViewChange hides the upper two rows in landscape while the visible frame is much
 * shorter than the screen.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class SendCodeLayout extends SimpleLayout {

    public static final int STYLE_FAILED = 1;
    public static final int STYLE_WAITING = 2;
    public static final int STYLE_IDEL = 3;

    public SendCodeLayout(Activity context) {
        super(context);
        mHandler = new Handler();
    }

    /**
     * Start value of the countdown in seconds; STYLE_IDEL resets mTime to it.
     */
    private final int MAX_TIME = 59;
    private int mTime = MAX_TIME;

    private Handler mHandler;
    private TextView mTipView;
    private LinearLayout mSendLayout;
    private TextView mPhoneView;
    private TextView mSendView;
    private SmsCaptchaLayout mInputLayout;
    private TextView mDefineView;

    /**
     * One countdown tick shows the current mTime, decrements it and schedules itself a second
     * later. Starting from 59, the button reads 59 down to 1. On the tick after it shows 1, mTime
     * is 0, and the literal 3 (STYLE_IDEL) re-enables the button.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTime <= 0) {
                setButtonStyle(3);
            } else {
                mSendView.setText(mTime-- + "秒后重发");
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    public SendCodeLayout(Activity context, int layoutCode, String phone, String code, int mSurplusCount,String needMoedel, String preModel) {
        super(context, layoutCode, phone, code, mSurplusCount,needMoedel,preModel);
        mHandler = new Handler();
    }

    @Override
    public View createLayout(Context context, String... args) {
        mTipView = createTipText(context);
        mSendLayout = createSendLayout(context);
        mInputLayout = new SmsCaptchaLayout((Activity) context, getPX(20));
        mDefineView = createDefineText(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mTipView);
        layout.addView(mSendLayout);
        layout.addView(mInputLayout);
        layout.addView(mDefineView);

        return layout;
    }

    private TextView createTipText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(0xff595656);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        text.setText("请输入验证码");
        text.setGravity(Gravity.CENTER);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; weight 1 lets the rows share leftover
        // height.
        text.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
        return text;
    }

    private LinearLayout createSendLayout(Context context) {
        LinearLayout sendLayout = new LinearLayout(context);
        sendLayout.setOrientation(LinearLayout.HORIZONTAL);
        sendLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
        sendLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        mPhoneView = new TextView(context);
        mPhoneView.setTextColor(0xffcdccce);
        mPhoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
        mPhoneView.setPadding(0, 0, getPX(20), 0);
        mPhoneView.setGravity(Gravity.RIGHT);
        mPhoneView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));

        mSendView = new TextView(context);
        mSendView.setTextColor(0xffcdccce);
        mSendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
        mSendView.setSingleLine();
        mSendView.setGravity(Gravity.CENTER);
        mSendView.setText("重新发送");
        mSendView.setTypeface(Typeface.DEFAULT_BOLD);
        mSendView.setBackgroundDrawable(new RoundCorner(context, Color.TRANSPARENT, getPX(8), getPX(1)));
        mSendView.setLayoutParams(new LinearLayout.LayoutParams(getPX(150), getPX(40)));

        sendLayout.addView(mPhoneView);
        sendLayout.addView(mSendView);
        return sendLayout;
    }

    private TextView createDefineText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(0xffcdccce);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
        return text;
    }

    public void setPhone(String phone) {
        // 11-digit numbers are shown as "xxx xxxx xxxx"
        if (phone != null && phone.length() == 11) {
            StringBuffer phoneBuffer = new StringBuffer(phone);
            // Inserting at index 7 before index 3 keeps the second index pointing at the right
            // digit: "12345678901" becomes "1234567 8901", then "123 4567 8901".
            phoneBuffer.insert(7, " ");
            phoneBuffer.insert(3, " ");
            phone = phoneBuffer.toString();
        }
        mPhoneView.setText(phone);
    }

    public void setViewChange(Activity context, Rect r) {
        // Only landscape is adjusted; in portrait the method returns and leaves visibility as it
        // was.
        if (Configuration.ORIENTATION_LANDSCAPE != context.getResources().getConfiguration().orientation) {
            return;
        }
        if (null == r) {
            return;
        }
        int h = LayoutUtils.getScreenHeight(context);

        // diff is how much shorter the visible frame is than the screen. Example: h 1080 and a
        // frame 600 tall give diff 480, which is more than 360, so the prompt and send row are
        // hidden; a frame 900 tall gives 180 and shows them again.
        int diff = h - (r.bottom - r.top);

        if (diff > h / 3) {
            if (mTipView != null) {
                mTipView.setVisibility(View.GONE);
            }
            if (mSendLayout != null) {
                mSendLayout.setVisibility(View.GONE);
            }
        } else {
            if (mTipView != null) {
                mTipView.setVisibility(View.VISIBLE);
            }
            if (mSendLayout != null) {
                mSendLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDefineText(CharSequence text) {
        mDefineView.setText(text);
    }

    public void setKeyEvent(KeyEvent keyCode) {
        mInputLayout.setKeyEvent(keyCode);
    }

    public void setCaptchaListener(SmsCaptchaLayout.onCaptchaListener listener) {
        mInputLayout.setCaptchaListener(listener);
    }

    public void setDefineListener(View.OnClickListener listener) {
        mDefineView.setOnClickListener(listener);
    }

    public void setSendListener(View.OnClickListener listener) {
        mSendView.setOnClickListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending ticks so the countdown stops posting itself once the view leaves the
        // window.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Seconds the next countdown tick will show; MAX_TIME while idle.
     */
    public int getTime() {
        return mTime;
    }

    public interface OnNextClickListener {
        void onClick(String code);
    }

    /**
     * Sets the countdown start before applying the style, so a countdown can resume with fewer
     * than MAX_TIME seconds left. With STYLE_IDEL the value is overwritten by MAX_TIME.
     */
    public void setButtonStyle(int style , int time){
        this.mTime= time;
        setButtonStyle(style);
    }

    public void setButtonStyle(int style){
        switch (style){
            // STYLE_FAILED changes nothing.
            case STYLE_FAILED:
                break;
            case STYLE_WAITING:
                // The enabled check keeps a second WAITING call during a running countdown from
                // posting another runnable, which would make the timer tick twice per second.
                if (mSendView.isEnabled()) {
                    mSendView.setEnabled(false);
                    mSendView.setText(mTime-- + "秒后重发");
                    mHandler.postDelayed(mRunnable, 1000);
                }
                break;
            case STYLE_IDEL:
                // Removing callbacks first ends any pending tick before the text and timer are
                // reset.
                mHandler.removeCallbacks(mRunnable);
                mSendView.setText("重新发送");
                mSendView.setEnabled(true);
                mTime = MAX_TIME; // 重置倒计时
                break;
        }
    }
}
