package com.zalrezo.ddysdk.device.command;

import com.google.gson.JsonObject;
import com.zalrezo.ddy.base.marker.SdkMarker;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;

import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;

/**
 * Tools on the order's phone.
 */
public class DdyDeviceToolHelper implements SdkMarker {
    private static DdyDeviceToolHelper instance;

    private DdyDeviceToolHelper() {
    }

    public static DdyDeviceToolHelper getInstance() {
        if (instance == null) {
            instance = new DdyDeviceToolHelper();
        }
        return instance;
    }

    /**
     * Fetches the phone's log; success gets its text.
     */
    public void logcatDevice(DdyOrderInfo orderInfo, final DdyDeviceCommandContract.Callback<String> callback) {
        if (orderInfo == null) {
            callback.failuer(DdyDeviceErrorConstants.DDE_Exception_Param, "orderInfo == null");
            return;
        }
        JsonObject command = new JsonObject();
        command.addProperty("type", "logcat");
        DdyDeviceCommandHelper.send(orderInfo, command, DdyDeviceErrorConstants.DDE_Tool_Run_Failue,
                new DdyDeviceCommandContract.Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject answer) {
                        callback.success(answer.get("data").getAsString());
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants errcode, String msg) {
                        callback.failuer(errcode, msg);
                    }
                });
    }
}
