/*
 * Confirmation dialog that wraps a PluginTipLayout: the left button only dismisses, while the
 * right button runs the listener set through setDefineListener, if there is one, and then
 * dismisses. The layout is built in the constructor, so setContent can be called before show;
 * onCreate then installs it as the content view, centred in the window.
 */
package com.elvano.sdk.platform.common.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.elvano.sdk.platform.common.plugin.view.PluginTipLayout;

public class PluginTipDialog extends AlertDialog {

    private PluginTipLayout mLayout;
    private View.OnClickListener mListener;

    public PluginTipDialog(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(Activity activity) {
        mLayout = new PluginTipLayout(activity);
        mLayout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mLayout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still use the dialog's activity
                // while the dialog is showing.
                if(mListener != null) {
                    mListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setContent(String title, String content) {
        mLayout.setContent(title, content);
    }

    /**
     * Replaces any earlier listener; it is read at click time, so it may also be set after show.
     */
    public void setDefineListener(View.OnClickListener onClickListener) {
        this.mListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        getWindow().setGravity(Gravity.CENTER);
    }

}
