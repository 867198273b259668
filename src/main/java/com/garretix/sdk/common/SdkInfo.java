package com.garretix.sdk.common;

/**
 * The service the SDK talks to: the register and report endpoints (each ending in '?', as the
 * callers append their query) and the "via" cookie value.
 */
public class SdkInfo {

    private static final String SERVER = "http://api.vendor.example";

    public static String getRegisterUrl() {
        return SERVER + "/0/device/register?";
    }

    public static String getReportUrl() {
        return SERVER + "/0/report?";
    }

    public static String getVia() {
        return "ExampleVendor";
    }
}
