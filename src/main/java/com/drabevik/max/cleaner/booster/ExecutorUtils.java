/*
 * Helpers for sizing and building fixed-size thread pools.
 */
package com.drabevik.max.cleaner.booster;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtils {

    public static int cpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** A pool of the given size whose idle threads end after 30 s. */
    public static ThreadPoolExecutor newExecutor(int threads) {
        // Core size equals maximum size, so the pool never exceeds the given number of threads and
        // extra tasks wait in the unbounded queue. A size of zero or less throws
        // IllegalArgumentException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Core threads also time out, so an idle pool shrinks to zero threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
