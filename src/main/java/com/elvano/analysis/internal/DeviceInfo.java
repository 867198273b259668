package com.elvano.analysis.internal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device facts every SDK record carries, as a JSON object text.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String toJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", Tools.getNewDeviceId(context));
            json.put("brand", Tools.getBrand());
            json.put("factory", Tools.getFactory());
            json.put("os_ver", Tools.getAndroidVerion());
            json.put("network_type", Tools.getNetworkType(context));
            json.put("network_supplier", Tools.getNetOperator(context));
            json.put("resolution", Tools.getResolution(context));
            json.put("language", Tools.getLanguage());
            json.put("app_packagename", Tools.getPackageName(context));
            json.put("app_ver_name", Tools.getVersionName(context));
            json.put("root_flag", Tools.isRootSystem() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
