/*
 * Confirmation dialog shown when the user tries to leave an unfinished payment page. The layout is
 * built in the constructor, so the text setters work before show(), and onCreate only installs it
 * and centres the window. The left button just closes the dialog. The right button runs the
 * optional listener, notifies PayManager, records a top-up log entry tagged "close" and finishes
 * the host activity.
 */
package com.elvano.sdk.platform.module.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.view.ExitLayout;
import com.elvano.sdk.platform.module.pay.PayManager;

public class PayExitDialog extends AlertDialog {

    private ExitLayout mLayout;
    private OnConfirmClickListener mListener;

    public PayExitDialog(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(final Activity activity) {
        mLayout = new ExitLayout(activity);
        mLayout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mLayout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onClick();
                // Dismissed before the activity finishes so the dialog window is not left attached
                // to a finishing activity.
                dismiss();
                PayManager.callback();
                LogStatusNewUtils.saveTopup(activity, "支付未完成退出", "close");
                activity.finish();
            }
        });
    }

    public void setButtonText(String left, String right) {
        mLayout.setButtonText(left, right);
    }

    public void setNote(String text) {
        mLayout.setTip(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the instance built in the constructor, so text set through setButtonText or setNote
        // before show() is kept.
        setContentView(mLayout);
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }
}
