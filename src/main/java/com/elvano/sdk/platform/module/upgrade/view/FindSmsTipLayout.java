/*
 * Builds the help screen shown when SMS codes cannot be received. It has a greeting, an
 * explanation asking the user to contact customer service with recent login and payment proof, and
 * a single button. The button has no label until setBtnCall fills in the service phone number. Its
 * click reaches the caller only through setCallListener.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class FindSmsTipLayout extends SimpleLayout {
    private XButton xButton;
    private TextView mContentView;
    public FindSmsTipLayout(Context context) {
        // Passes the parent two numeric codes, each with a display label and a log key, for the
        // back and close actions.
        super(context,5, "返回上一级", "recctveri",8, "关闭客服申诉","closecallcentre");
    }

    @Override
    public View createLayout(Context context, String... extra) {
        setEnableBack(true);
        TextView mTitleView = createTitleView(context);
        mContentView = createContentView(context);
        // The button is created without text; setBtnCall must be called after the layout exists to
        // label it.
        xButton = new XButton(context);

        LinearLayout mBody = new LinearLayout(context);
        mBody.setOrientation(LinearLayout.VERTICAL);
        mBody.addView(mTitleView);
        mBody.addView(mContentView);
        mBody.addView(xButton);
        return mBody;
    }

    /**
     * The title and content share 44 px-scaled side margins so their text lines up.
     */
    public TextView createTitleView(Context context){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = getPX(44);
        layoutParams.rightMargin = getPX(44);
        layoutParams.topMargin = getPX(40);

        TextView title = new TextView(context);
        title.setLayoutParams(layoutParams);
        title.setTextColor(0xFF9B9B9B);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        title.setText("尊敬的玩家，您好");

        return title;
    }

    public TextView createContentView(Context context){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = getPX(44);
        layoutParams.rightMargin = getPX(44);
        layoutParams.topMargin = getPX(35);
        layoutParams.bottomMargin = getPX(10);

        TextView content = new TextView(context);
        content.setLayoutParams(layoutParams);
        content.setTextColor(0xFF9B9B9B);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        content.setText("如果您无法正常接收短信，为了您的账号安全，请联系客服，提供您近期的登录和充值凭证以申诉更换手机号。");

        return content;
    }
    /**
     * Uses the %1$s slot to place the phone after the customer service label.
     */
    public void setBtnCall(String phone){
        xButton.setText(String.format("客服电话：%1$s", phone));
    }

    /**
     * The click handler is installed even for a null listener. In that case a click is simply
     * ignored.
     */
    public void setCallListener(final onCallListener listener){
        xButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClick();
                }
            }
        });
    }
    /**
     * A no-op base class that callers subclass, overriding onClick to react to the call button.
     */
    public static class onCallListener {
        public void onClick() {
        }
    }
}
