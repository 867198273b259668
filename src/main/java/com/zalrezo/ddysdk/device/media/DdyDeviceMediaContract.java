package com.zalrezo.ddysdk.device.media;

import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;

/**
 * The answer of playMedia, given on the main thread.
 */
public interface DdyDeviceMediaContract {

    interface Callback {
        void success(Object obj);

        void failuer(DdyDeviceErrorConstants errcode, String msg);
    }
}
