/*
 * Builds the SMS verification view for changing a bound phone number: a tip showing the masked
 * target phone, a code field with a send button, a next button and a bottom link for users who get
 * no SMS. The send button doubles as a countdown driven by a Handler posting mRunnable once a
 * second. Callers switch it between idle and waiting through setButtonStyle after a send request.
 * Input is only handed to listeners when the code field is non-empty.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class ChangeMobileLayout extends SimpleLayout {

    public static final int STYLE_FAILED = 1;
    public static final int STYLE_WAITING = 2;
    public static final int STYLE_IDEL = 3;
    /**
     * 59 rather than 60 because the first tick is shown immediately when waiting starts, giving 59
     * one-second steps.
     */
    private final int MAX_TIME = 60 - 1;
    private InputLayoutNew mCodeLayout;
    private TextView mTipLayout;
    private TextView mBottomLayout;
    private XButton xButton;
    private TextView mSendButton;
    /**
     * Each tick shows the current value and then decrements it. From waiting with mTime 59, the
     * label goes "59s", "58s" and so on down to "1s". The next tick sees 0 and restores the idle
     * style, about 59 seconds after the send.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTime <= 0) {
                setButtonStyle(STYLE_IDEL);
            } else {
                String text = mTime-- + "s";
                mSendButton.setText(text);
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };
    private Handler mHandler;

    private int mTime = MAX_TIME;

    public ChangeMobileLayout(Context context) {
        // The session id stays null when the Intent carried no "session_id" extra.
        super(context, 8, "取消验证", "closeveri");
        mHandler = new Handler();
    }

    @Override
    public View createLayout(Context context, String... extra) {
        setEnableBack(true);
        mTipLayout = createTipView(context);
        // The code field accepts digits only, and the send button is attached inside it as an
        // extra view.
        mCodeLayout = new InputLayoutNew(context, 0, 1);
        mCodeLayout.setHint("请输入验证码");
        mCodeLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        mSendButton = createButton(context);
        mCodeLayout.addExtView(mSendButton);
        xButton = new XButton(context);
        xButton.setText("下一步");

        LinearLayout mBody = new LinearLayout(context);
        mBottomLayout = createBottomLayout(context);
        mBody.setOrientation(LinearLayout.VERTICAL);
        mBody.addView(mTipLayout);
        mBody.addView(mCodeLayout);
        mBody.addView(xButton);
        mBody.addView(mBottomLayout);
        return mBody;
    }

    private TextView createTipView(Context context) {
        TextView mTipView = new TextView(context);
        mTipView.setTextColor(0xFF595656);
        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTipView.setPadding(LayoutUtils.dip2px(context, 24),
                LayoutUtils.dip2px(context, 20),
                LayoutUtils.dip2px(context, 24),
                LayoutUtils.dip2px(context, 13));
        return mTipView;
    }

    private TextView createButton(Context context) {
        TextView mSendButton = new TextView(context);
        mSendButton.setText("获取验证码");
        mSendButton.setTextColor(0xFFF5A623);
        mSendButton.setGravity(Gravity.CENTER);
        // Height and width come from getPX, scaled like the rest of the layout. The button is
        // aligned to the right edge of the input's relative container.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                getPX(150), getPX(90));
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = getPX(10);
        mSendButton.setPadding(padding, 0, padding, 0);
        mSendButton.setLayoutParams(mLayoutParams);
        return mSendButton;
    }

    private TextView createBottomLayout(Context context) {
        TextView mBottom = new TextView(context);
        mBottom.setText("无法获取短信");
        mBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mBottom.setTextColor(0xFF9B9B9B);
        mBottom.setBackgroundColor(Color.TRANSPARENT);
        // The weight of 1 lets the bottom link take the remaining vertical space in the body.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLayoutParams.topMargin = LayoutUtils.dip2px(context, 31);
        mBottom.setLayoutParams(mLayoutParams);
        mBottom.setGravity(Gravity.CENTER_HORIZONTAL);
        return mBottom;
    }

    /**
     * The format prefix is ten characters long, so the orange span from index 10 covers exactly
     * the inserted phone. Because the span end uses phone.length(), phone must not be null.
     */
    public void setPhone(String phone) {
        SpannableString styledText = new SpannableString(String.format("验证已绑定的手机号：%1$s", phone));
        styledText.setSpan(new ForegroundColorSpan(0xFFED610F), 10, 10 + phone.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTipLayout.setText(styledText);
    }

    /**
     * A null listener leaves the next button without any click handling.
     */
    public void setNextListener(final onNextListener listener) {
        if (listener == null) {
            return;
        }
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCodeLayout.getEditText().length() <= 0) {
                    ToastUtils.show(getContext(), "请输入验证码");
                    return;
                }
                listener.onClick(mCodeLayout.getText());
            }
        });
    }

    /**
     * Puts a DONE action on the code keyboard that runs the same empty check and listener as the
     * next button. Returning false leaves the action unconsumed, so the editor's default handling
     * still runs.
     */
    public void setSmsActionListener(Activity sdkActivity, final onNextListener mUpdataNextClickListener) {
        if (mUpdataNextClickListener == null) {
            return;
        }
        mCodeLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCodeLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (mCodeLayout.getEditText().length() <= 0) {
                    ToastUtils.show(getContext(), "请输入验证码");
                    return false;
                }
                mUpdataNextClickListener.onClick(mCodeLayout.getText());
                return false;
            }
        });

    }

    public void setOnRequestListener(View.OnClickListener mListener) {
        mSendButton.setOnClickListener(mListener);

    }

    public void setFindTipListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        mBottomLayout.setOnClickListener(listener);
    }

    /**
     * Lets callers start the countdown from a given value: with time 30 and STYLE_WAITING the
     * label starts at "30s".
     */
    public void setButtonStyle(int status, int time) {
        mTime = time;
        setButtonStyle(status);
    }

    /**
     * STYLE_FAILED changes nothing. Idle resets the label, re-enables the button and restores
     * mTime to MAX_TIME for the next send.
     */
    public void setButtonStyle(int status) {
        switch (status) {
            case STYLE_FAILED:
                break;
            case STYLE_IDEL:
                mSendButton.setText("获取验证码");
                mSendButton.setEnabled(true);
                mTime = MAX_TIME;
                break;
            case STYLE_WAITING:
                // The enabled check keeps a second waiting call from posting another runnable
                // while a countdown is already running, which would make it tick twice as fast.
                if (mSendButton.isEnabled()) {
                    mSendButton.setEnabled(false);
                    String text = mTime-- + "s";
                    mSendButton.setText(text);
                    mHandler.postDelayed(mRunnable, 1000);
                }
                break;
        }
    }

    /**
     * A no-op base class that callers subclass, overriding onClick to receive the entered code.
     */
    public static class onNextListener {
        public void onClick(String text) {
        }
    }
}
