/*
 * Builds a login panel on a RelativeLayout with three children: a ChangeInputLayout for choosing
 * an account, a login XButton, and a text link placed under the button. A click on the button
 * passes the account returned by mChangeLayout.getAccount() to the registered onChangeListener. A
 * click on the text link passes mChangeLayout.hasGuest() to an onOtherLoginListener. The public
 * setters and delegates all dereference views created in createLayout, so createLayout must have
 * run before any of them is called.
 */
package com.elvano.sdk.platform.module.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;
import com.elvano.sdk.platform.module.base.Accounts;

public class ChangeLayout extends SimpleLayout {

    private ChangeInputLayout mChangeLayout;
    private TextView mBottomLayout;
    private XButton xButton;
    private onChangeListener mOnChangeListener;

    public ChangeLayout(Context context, int orientation) {
        super(context, 0, "", "", orientation, "关闭登录页", "closelogin");
    }

    @Override
    @SuppressLint("ResourceType")
    public View createLayout(Context context, String... params) {

        // The button is positioned only by its own margins, with no rule tying it to
        // mChangeLayout. Its margins are 24 dp on each side and 60 + 61 = 121 dp at the top.
        xButton = new XButton(context);

        RelativeLayout.LayoutParams xbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 40));
        xbParams.setMargins(LayoutUtils.dip2px(context, 24), LayoutUtils.dip2px(context, 60 + 61), LayoutUtils.dip2px(context, 24), 0);
        xButton.setText("登录");
        // This id must stay equal to the RelativeLayout.BELOW anchor used in createBottomView. If
        // they differ, the text link loses its anchor.
        xButton.setId(2);
        xButton.setLayoutParams(xbParams);
        // mChangeLayout is read when the click happens, not when the listener is built, so
        // assigning it further down this method is fine. With no listener registered, a click does
        // nothing.
        xButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChangeListener != null) {
                    mOnChangeListener.onClick(mChangeLayout.getAccount());
                }
            }
        });

        mBottomLayout = createBottomView(context);

        mChangeLayout = new ChangeInputLayout(context, LayoutUtils.dip2px(context, 56));
        mChangeLayout.setId(5);

        // RelativeLayout draws later children over earlier ones. mChangeLayout is added last, so
        // it is drawn on top wherever it overlaps the button or the link.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.addView(xButton);
        relativeLayout.addView(mBottomLayout);
        relativeLayout.addView(mChangeLayout);

        return relativeLayout;
    }


    private TextView createBottomView(Context context) {
        TextView textView = new TextView(context);

        textView.setText("其他账号登录");
        textView.setPadding(getPX(10), getPX(10), getPX(10), getPX(10));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFFF5A623);
        textView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The anchor 2 is the id given to xButton. This rule plus the 30 dp top margin keeps the
        // link just below the login button.
        bottomParams.addRule(RelativeLayout.BELOW, 2);
        bottomParams.topMargin = getPX(30);
        textView.setLayoutParams(bottomParams);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        return textView;
    }

    public void setAccount(Accounts mAccount) {
        mChangeLayout.setAccount(mAccount);
    }

    public void updateAccounts() {
        mChangeLayout.updateAccounts();
    }

    /**
     * Each call replaces the previous click handler on the link. A null listener still installs a
     * handler, which then does nothing.
     */
    public void setOtherLoginListener(final onOtherLoginListener listener) {
        mBottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(mChangeLayout.hasGuest());
                }
            }
        });
    }

    public void setOnLoginListener(onChangeListener listener) {
        mOnChangeListener = listener;
    }

    public void setDeleteFillListener(onDeleteFillListener listener) {
        mChangeLayout.setDeleteFillListener(listener);
    }


    /**
     * The callback types are plain classes with empty methods rather than interfaces. Callers
     * subclass them and override onClick or onDelete, and an un-overridden callback does nothing.
     */
    public static class onOtherLoginListener {
        public void onClick(boolean hasGuest) {
        }
    }

    public static class onChangeListener {
        public void onClick(Accounts account) {
        }
    }

    public static class onDeleteFillListener {
        public void onDelete() {
        }
    }


}
