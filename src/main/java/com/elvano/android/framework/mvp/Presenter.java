package com.elvano.android.framework.mvp;

/**
 * Mvp -- Presenter
 */
public interface Presenter<V extends BaseView> {

    /**
     * @param mMvpView view接口
     */
    void attachView(V mMvpView);

}
