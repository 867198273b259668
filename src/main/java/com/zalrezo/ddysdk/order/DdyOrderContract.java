package com.zalrezo.ddysdk.order;

import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;

/**
 * Answers of DdyOrderHelper, given on the main thread; each request gets exactly one of them.
 */
public interface DdyOrderContract {

    interface Callback {
        void onSuccess(Object info);

        void onFail(DdyOrderErrorConstants errcode, String msg);
    }

    interface TCallback<T> {
        void onSuccess(T info);

        void onFail(DdyOrderErrorConstants errcode, String msg);
    }
}
