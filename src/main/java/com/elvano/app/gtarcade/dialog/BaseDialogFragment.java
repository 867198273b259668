/*
 * Abstract DialogFragment base that restyles its dialog window on every onStart. The dim amount,
 * gravity and full-width flag come from the constructor, and the no-argument constructor gives
 * 0.6, centered and full width. onStart first makes any title divider transparent, then applies
 * the window attributes and a transparent background. Subclasses decide through isShowAnim whether
 * the center animation is used, and must implement showDialog.
 */
package com.elvano.app.gtarcade.dialog;

import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvano.app.gtarcade.R;

/**
 * Dialog基类
 */

public abstract class BaseDialogFragment extends DialogFragment {


    //遮罩
    private float dimAmount = 0.6f;
    //对齐方式
    private int gravity = Gravity.CENTER;
    //宽度是否全屏
    private boolean isWidthFull = true;

    /**
     * When Android recreates a fragment it calls the no-argument constructor, so values passed
     * here fall back to the defaults after recreation.
     */
    public BaseDialogFragment(float dimAmount, int gravity, boolean isWidthFull) {
        this.dimAmount = dimAmount;
        this.gravity = gravity;
        this.isWidthFull = isWidthFull;
    }

    public BaseDialogFragment() {
        this(0.6f, Gravity.CENTER, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        removeDiver();
        initWindows();
    }

    /**
     * 初始化
     */
    protected void initWindows() {
        // Called from onStart, when the dialog and its window already exist.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.gravity = gravity;
        // When isWidthFull is false, the window keeps the width it already had.
        if (isWidthFull) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (isShowAnim()) {
            params.windowAnimations = R.style.dialog_fragment_center_anim;
        }
        //应用窗口参数
        window.setAttributes(params);
        // Set after the attributes so the transparent shape replaces the default window
        // background.
        window.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_transparent));
    }

    /**
     * 删除Dialog分割线
     */
    private void removeDiver() {
        try {
            // getIdentifier returns 0 when no such id exists, so findViewById gives null and the
            // resulting exception is swallowed by the catch.
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }

    /*******************
     *  子类必须重写  *
     *******************/
    public abstract boolean isShowAnim();

    public abstract void showDialog();

}
