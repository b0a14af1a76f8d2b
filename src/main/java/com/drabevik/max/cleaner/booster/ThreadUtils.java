package com.drabevik.max.cleaner.booster;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools of the photo scans.
 */
public class ThreadUtils {
    /**
     * A pool of the given number of threads; idle threads end after 30 seconds.
     */
    public static ThreadPoolExecutor newThreadPool(int threadCount) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
