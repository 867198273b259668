/* Stand-in for the cloud-phone vendor SDK (com.zalrezo.ddy.media.media.listener.IHwySDKListener): what the stream player reports to the app. */
package com.zalrezo.ddy.media.media.listener;

import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;

public interface IHwySDKListener {

    /** Round trip to the phone in ms, as "min/avg/max". */
    void upPing(String pingRtt);

    void upFps(String fps);

    void toExtendBuy(ExtendInfo extendInfo);

    void actionCodeCallback(int actionCode, String msg);

    void autoRotateScreen(int screenType);
}
