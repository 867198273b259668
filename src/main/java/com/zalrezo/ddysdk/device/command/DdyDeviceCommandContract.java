package com.zalrezo.ddysdk.device.command;

import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;

/**
 * Answers of the device commands, given on the main thread.
 */
public interface DdyDeviceCommandContract {

    interface Callback<T> {
        void success(T result);

        void failuer(DdyDeviceErrorConstants errcode, String msg);
    }
}
