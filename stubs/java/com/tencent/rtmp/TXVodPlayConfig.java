/*
 * Stand-in for Tencent LiteAV's VOD player settings (com.tencent.rtmp.TXVodPlayConfig), read by
 * the TXVodPlayer stand-in: the cache folder and how many files it keeps, and the reconnects.
 */
package com.tencent.rtmp;

public class TXVodPlayConfig {

    private String cacheFolderPath;
    private int maxCacheItems;
    private int connectRetryCount = 3;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    String getCacheFolderPath() {
        return cacheFolderPath;
    }

    int getMaxCacheItems() {
        return maxCacheItems;
    }

    int getConnectRetryCount() {
        return connectRetryCount;
    }
}
