/*
 * Builds the mobile-number step of the account upgrade: a tip line, a "+86" phone input with a
 * delete control, a next button and a bottom text link, stacked vertically. createLayout creates
 * these views, and every setter uses them, so the setters work only after it has run. The next
 * button and the keyboard's done action both read the input and pass it through check. The
 * caller's onNextClickListener is called only when the number is non-empty and Tools.isPhone
 * accepts it. The bottom link stays blank until setEnableBottom(true) gives it text.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

public class UpgradeMobileLayout extends SimpleLayout {

    private TextView mTipView;

    private InputLayoutNew mInputLayout;

    private XButton xButton;
    private TextView mNormalRegister;

    public UpgradeMobileLayout(Context context) {
        super(context);
        // setReport is configured only when UpgradeManager.mUpgradeType is not 3.
        if (UpgradeManager.mUpgradeType != 3) {
            setReport(9, "关闭账号升级", "closeup");
        }

    }

    @Override
    public View createLayout(Context context, String... param) {
        mTipView = createTipText(context);

        mInputLayout = new InputLayoutNew(context, 0, 0);
        mInputLayout.addTextView(context, "+86");
        mInputLayout.setHint("请输入手机号");
        mInputLayout.setMobile(true);
        mInputLayout.addDeleteView(context);
        mInputLayout.setInputType(InputType.TYPE_CLASS_PHONE);

        xButton = new XButton(context);
        xButton.setText("下一步");

        mNormalRegister = createBottomLayout(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mTipView);
        layout.addView(mInputLayout);
        layout.addView(xButton);
        layout.addView(mNormalRegister);
        return layout;
    }

    public void setEditText(String text) {
        mInputLayout.setEditText(text);
    }

    private TextView createTipText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF9B9B9B);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // In the vertical parent, weight 1 lets the tip share any spare height with the bottom
        // text, which has the same weight.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        layoutParam.leftMargin = getPX(44);
        layoutParam.rightMargin = getPX(44);
        textView.setLayoutParams(layoutParam);
        return textView;
    }

    public void setTipText(String tip) {
        mTipView.setText(tip);
    }

    private TextView createBottomLayout(Context context) {
        TextView tv = new TextView(context);

        // Starts empty. setEnableBottom switches it between empty text and the link label.
        tv.setText("");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(0xFF9B9B9B);
        tv.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        lp.topMargin = LayoutUtils.dip2px(context, 16);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        return tv;
    }

    public void setEnableBottom(boolean enable) {
        if (!enable) {
            mNormalRegister.setText("");
        } else {
            mNormalRegister.setText("升级为游族账号");
        }
    }

    public void setActionListener(final Activity activity, final onNextClickListener listener) {

        // The done action is set here so that the keyboard action below runs the same validation
        // as the next button.
        mInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mInputLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String mobile = mInputLayout.getText();
                if (check(mobile)) {
                    listener.onClick(mobile);
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs after validation.
                return false;
            }
        });
    }

    /**
     * 下一步按钮监听器
     */
    public void setOnNextClickListener(final onNextClickListener listener) {

        // A null listener returns early and leaves any earlier click handler on the button in
        // place.
        if (listener == null) {
            return;
        }

        xButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                String mobile = mInputLayout.getText();
                if (check(mobile)) {
                    listener.onClick(mobile);
                }
            }
        });
    }

    /**
     * Empty or null input is rejected before Tools.isPhone is called. Each rejection shows a toast
     * and logs the same error event with its own message. Only a number that passes both checks
     * returns true.
     */
    private boolean check(String mobile) {

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(getContext(), "请输入手机号");
            LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0, "请输入手机号", 2);
            return false;
        } else if (!Tools.isPhone(mobile)) {
            ToastUtils.show(getContext(), "请输入正确的手机号");
            LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0, "请输入正确的手机号", 2);
            return false;
        }

        return true;
    }

    public void setOnNormalRegisterListener(OnClickListener l) {
        mNormalRegister.setOnClickListener(l);
    }

    /**
     * Receives the raw input text after check has accepted it.
     */
    public interface onNextClickListener {
        void onClick(String mobile);
    }
}
