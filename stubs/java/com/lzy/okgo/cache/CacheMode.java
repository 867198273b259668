/* Stand-in for OkGo 3's cache modes (com.lzy.okgo.cache.CacheMode): the ones the project uses. */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always from the network; nothing is cached. */
    NO_CACHE,
    /** A cached response, if any, goes to onCacheSuccess first; then the network answers. */
    FIRST_CACHE_THEN_REQUEST,
}
