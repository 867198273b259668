/*
 * Builds the success panel shown after a guest account is upgraded: a padded tip text above an
 * acknowledgement button. setAccount writes the account into the message and highlights it.
 * setUpdataFinishListener forwards button clicks to an optional callback. Both depend on
 * createLayout having created the views.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class UpgradeSuccessLayout extends SimpleLayout {

    private TextView mTipView;
    private XButton xButton;

    public UpgradeSuccessLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context, String... param) {
        mTipView = createTextViewLayout(context);

        xButton = new XButton(context);
        xButton.setText("朕知道了");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mTipView);
        layout.addView(xButton);
        return layout;
    }

    private TextView createTextViewLayout(Context context) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParam);
        textView.setTextColor(0xFF1B1B1B);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // The same value is used for the left and right padding. The top padding is larger (40 dp)
        // to space the text away from the panel's top edge.
        int left = LayoutUtils.dip2px(context, 32);

        textView.setPadding(left,
                LayoutUtils.dip2px(context, 40),
                left,
                LayoutUtils.dip2px(context, 10));

        return textView;
    }

    public void setAccount(String account) {
        String s = "您已成功将游客账号升级为游族账号#account，以后请您用该账号登录游戏。";
        // A null account makes String.replace throw NullPointerException.
        s = s.replace("#account", account);
        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF6815);
        // indexOf finds the first occurrence of the account text in the finished message, and the
        // span covers the account's length from there.
        int start = s.indexOf(account);
        int end = start + account.length();
        // The highlight is orange, which sets the account apart from the dark text color set in
        // createTextViewLayout.
        spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTipView.setText(spannableString);
    }

    public void setUpdataFinishListener(final onUpdataFinishListener listener) {
        xButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Because of this null check, passing null makes the button do nothing when
                // clicked.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * A class rather than an interface, with an onClick that does nothing, so callers subclass it
     * and override onClick.
     */
    public static class onUpdataFinishListener {
        public void onClick() {
        }
    }
}
