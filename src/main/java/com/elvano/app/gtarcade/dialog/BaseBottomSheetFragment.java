/*
 * Base bottom-sheet dialog fragment that opens expanded at the screen height minus a settable top
 * offset. It also forwards loading and empty states to an OtherView with id ovHintView.
 * onCreateDialog applies a transparent style, and onViewCreated binds the hint view. onStart hides
 * the keyboard, then sizes and expands the design_bottom_sheet container using getHeight.
 * setTopOffset therefore has to be called before onStart to take effect.
 */
package com.elvano.app.gtarcade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.elvano.android.framework.widget.emptyview.EmptyEnum;
import com.elvano.android.framework.widget.emptyview.OtherView;
import com.elvano.android.framework.widget.emptyview.OtherViewHolder;
import com.elvano.app.gtarcade.R;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    // 顶部偏移
    private int topOffset = 0;
    // 滑动控制
    private BottomSheetBehavior<FrameLayout> behavior;
    private OtherView ovHintView;


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a context, the default dialog is returned, and the transparent style is not
        // applied.
        if (getContext() == null)
            return super.onCreateDialog(savedInstanceState);
        return new BottomSheetDialog(getContext(), R.style.TransparentBottomSheetStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates to the superclass, so subclasses must inflate their own layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the layout has no ovHintView, setHolder fails on null and the error is swallowed.
        // ovHintView then stays null, and the show and fail methods below do nothing.
        try {
            ovHintView = view.findViewById(R.id.ovHintView);
            OtherViewHolder otherViewHolder = new OtherViewHolder(getActivity());
            ovHintView.setHolder(otherViewHolder);
        } catch (Throwable e) {
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // 隐藏软键盘
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 设置高度
        FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).getDelegate().findViewById
                (R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).height = getHeight();
            // The behavior is stored only when the sheet container is found; until then
            // getBehavior returns null.
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /*
填充高度
*/
    private int getHeight() {
        // Without a context or WindowManager, a fixed 1920 is returned, and the top offset is not
        // subtracted.
        if (getContext() == null) return 1920;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getSize(point);
            // Example: a display height of 2200 with topOffset 300 gives a sheet height of 1900.
            return point.y - getTopOffset();
        }
        return 1920;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    public void showLoadingView() {
        if (ovHintView != null) ovHintView.showLoadingView();
    }

    public void showContentView() {
        if (ovHintView != null) ovHintView.showContentView();
    }

    /**
     * This overload shows the empty state in the hint view, while the String overload only shows a
     * toast.
     */
    public void loadDataFail(EmptyEnum emptyEnum) {
        if (ovHintView != null) ovHintView.showEmptyView(emptyEnum);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void loadDataFail(String msg) {
        showToast(msg);
    }

    /**
     * Empty hooks; subclasses override them where they need paging or a loading indicator.
     */
    public void loadMoreFail() {
    }

    public void showLoading() {
    }

    public void dismissLoading() {
    }
}
