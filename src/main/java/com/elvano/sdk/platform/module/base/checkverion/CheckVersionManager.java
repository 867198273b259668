/*
 * Lazily created singleton that keeps the Context given on the first getInstance call. Later calls
 * return that same instance and ignore their own context argument.
 */
package com.elvano.sdk.platform.module.base.checkverion;

import android.content.Context;

/**
 * 检测服务管理类
 */
public class CheckVersionManager {

    private static CheckVersionManager cvm;
    Context mContext = null;

    private CheckVersionManager(Context mContext) {
        this.mContext = mContext;
    }

    public static CheckVersionManager getInstance(Context context) {
        if (cvm == null) {
            cvm = new CheckVersionManager(context);
        }
        return cvm;
    }

}
