package com.elvano.android.framework.thread;

import com.blankj.utilcode.util.LogUtils;

/**
 * A task for {@link ZZThreadPool}: an exception thrown by {@link #deal()} is logged and does not
 * reach the pool's thread.
 */
public abstract class ZZSafeThread implements Runnable {

    public abstract void deal();

    @Override
    public final void run() {
        try {
            deal();
        } catch (RuntimeException e) {
            LogUtils.e("ZZSafeThread", e);
        }
    }
}
