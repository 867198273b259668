/*
 * Declares the callbacks a presenter drives on its screen, covering loading indicators, failure
 * display, toasts and load-more failure.
 */
package com.elvano.android.framework.mvp;

import com.elvano.android.framework.widget.emptyview.EmptyEnum;

/**
 * Mvp -- BaseView
 */
public interface BaseView {

    void showLoading();

    void dismissLoading();

    /**
     * BasePresenter calls this only while a view is attached, replacing an empty message with a
     * default text first.
     */
    void loadDataFail(String msg);

    void loadDataFail(EmptyEnum emptyEnum);

    void showToast(String msg);

    void loadMoreFail();

}
