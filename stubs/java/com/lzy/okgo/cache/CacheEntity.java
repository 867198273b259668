/* Stand-in for OkGo 3's cache entry (com.lzy.okgo.cache.CacheEntity): one cached response. */
package com.lzy.okgo.cache;

public class CacheEntity {

    public static final long CACHE_NEVER_EXPIRE = -1;

    public final String contentType;
    public final byte[] body;
    public final long localExpire;

    public CacheEntity(String contentType, byte[] body, long localExpire) {
        this.contentType = contentType;
        this.body = body;
        this.localExpire = localExpire;
    }

    /** True when the entry is older than cacheTime ms (never, for CACHE_NEVER_EXPIRE). */
    public boolean isExpire(long cacheTime, long now) {
        return cacheTime != CACHE_NEVER_EXPIRE && localExpire + cacheTime < now;
    }
}
