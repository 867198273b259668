package com.garretix.sdk.common;

import com.garretix.sdk.net.HttpClient;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one report as a GET to the report endpoint, each entry as a query parameter.
 */
public class ReportSender {

    private static String TAG = "QCReport";

    public static void send(Map<String, Object> report) {
        StringBuilder url = new StringBuilder(SdkInfo.getReportUrl());
        try {
            for (Map.Entry<String, Object> entry : report.entrySet()) {
                if (url.charAt(url.length() - 1) != '?') {
                    url.append('&');
                }
                url.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            MyLog.e(TAG, "report encode exception : " + e.getMessage());
            return;
        }
        HttpClient.get(url.toString(), null, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                MyLog.v(TAG, "report sent : " + report.get("type"));
            }

            @Override
            public void onFailure(int code, String msg) {
                MyLog.w(TAG, "report failed. code : " + code + ", message : " + msg);
            }
        });
    }
}
