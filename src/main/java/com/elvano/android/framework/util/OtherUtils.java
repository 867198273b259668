package com.elvano.android.framework.util;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Small helpers that the SDK's web views use.
 */
public class OtherUtils {

    private OtherUtils() {
    }

    /**
     * The system WebView's default user agent, or the VM's http.agent where the WebView cannot
     * give one. Never null.
     */
    public static String getUserAgent(Context context) {
        String agent = null;
        if (context != null) {
            try {
                agent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable ignored) {
                // no WebView provider on this device
            }
        }
        if (agent == null || agent.length() == 0) {
            agent = System.getProperty("http.agent", "");
        }
        return agent;
    }
}
