package com.elvano.sdk.platform.common.util;

/**
 * Pieces of URLs.
 */
public class UrlUtils {

    /**
     * The last path segment without query or fragment, e.g. "game.apk" for
     * "https://host/dl/game.apk?v=2"; "" when there is none.
     */
    public static String getLastParam(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String path = url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
