package com.elvano.android.framework.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background pool; tasks run in the order they are handed in.
 */
public class ZZThreadPool {

    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ZZThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(ZZSafeThread task) {
        POOL.execute(task);
    }
}
