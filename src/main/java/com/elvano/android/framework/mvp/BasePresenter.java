package com.elvano.android.framework.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lzy.okgo.model.Progress;
import com.elvano.android.framework.data.model.BaseApiResponse;
import com.elvano.android.framework.data.repository.InterfaceConfig;

import java.util.Map;

/**
 * Mvp -- BasePresenter
 */
public abstract class BasePresenter<T extends BaseView> implements Presenter<T> {

    /**
     * Null until attachView runs; attaching null makes isViewAttached() return false.
     */
    private T mMvpView;

    public BasePresenter() {
        // no-op
    }

    public BasePresenter(@NonNull T view) {
        attachView(view);
    }


    @Override
    public void attachView(T mMvpView) {
        this.mMvpView = mMvpView;
    }


    /**
     * 判断请求是否成功，失败时提示错误
     *
     * @param response  请求实体
     * @param tag       回调标志
     * @param errMsgMap 数据失败时回调提示语的键值对
     */
    public boolean isRequestSuccessful(BaseApiResponse response, InterfaceConfig.HttpHelperTag tag, Map<String, String> errMsgMap) {
        if (response != null) {
            // 提示请求失败
            if (response.getCode() != 0) {
                // A non-zero server code becomes the status, so a code of -1 shows the network
                // message.
                loadDataFail(tag, response.getCode(), errMsgMap, response.getMsg());
            }
        } else {
            // 提示请求异常
            loadDataFail(tag, -2, errMsgMap, "数据异常");
        }
        // True only for a non-null response with code 0; any failure was already reported above.
        return isRequestSuccessful(response);
    }

    /**
     * 检测view是否销毁
     */
    public boolean isViewAttached() {
        return mMvpView != null;
    }

    /**
     * 判断请求是否成功
     */
    private boolean isRequestSuccessful(BaseApiResponse response) {
        return response != null && response.getCode() == 0;
    }

    /**
     * 获取attach View
     */
    public T getMvpView() {
        return mMvpView;
    }


    /**
     * 请求成功后分发数据的Hook函数
     *
     * @param tag 请求回调的类型
     * @param t   请求的数据
     */
    public abstract void onLoadDataSuccess(InterfaceConfig.HttpHelperTag tag, BaseApiResponse t);

    /**
     * The map is ignored here; subclasses override this overload to use it.
     */
    public void onLoadDataSuccess(InterfaceConfig.HttpHelperTag tag, BaseApiResponse t, Map<String, String> map) {
        onLoadDataSuccess(tag, t);
    }

    /**
     * 请求进度更新的Hook函数
     *
     * @param tag 请求类型
     */
    public void onUpdateProgress(InterfaceConfig.HttpHelperTag tag, Progress progress, Map<String, String> map) {
    }

    /**
     * 请求数据失败时调用
     *
     * @param tag    标志
     * @param status 加载数据回调的状态
     * @param msg    请求的错误码对应的提示
     */
    public void loadDataFail(@NonNull InterfaceConfig.HttpHelperTag tag, int status, Map<String, String> errMsgMap, String msg) {
        // Only -1 gets a fixed text; every other status shows msg, or "数据异常" when msg is null or
        // empty.
        if (status == -1) {
            // 网络不给力，请稍后再试
            loadDataFail("网络不给力，请稍后再试");
        } else if (status == -2) {
            // 数据异常，强制处理
            loadDataFail(TextUtils.isEmpty(msg) ? "数据异常" : msg);
        } else {
            // 其他情况
            loadDataFail(TextUtils.isEmpty(msg) ? "数据异常" : msg);
        }
    }

    public void loadDataFail(String message) {
        // Without an attached view the message is dropped silently.
        if (isViewAttached()) {
            message = TextUtils.isEmpty(message) ? "数据异常" : message;
            mMvpView.loadDataFail(message);
        }
    }

}
