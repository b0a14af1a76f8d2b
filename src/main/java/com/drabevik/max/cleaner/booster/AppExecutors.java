/*
 * Eagerly created singleton holding two thread pools. getExecutor, getBackgroundExecutor and
 * backgroundExecutor return the same general pool, and getIoExecutor, getDiskIoExecutor and diskIO
 * return the same single disk thread. Threads are named by pool with a counter and run one step
 * below normal priority.
 */
package com.drabevik.max.cleaner.booster;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared thread pools: a general pool for background work and a single thread for
 * disk I/O, so file writes keep their order.
 */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    /**
     * A cached pool adds a thread for each task that finds none idle and reuses idle ones, with no
     * upper bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(threadFactory("app-background"));
    /**
     * One thread runs tasks one at a time in submission order, so a later write never overtakes an
     * earlier one.
     */
    private final ExecutorService diskIo = Executors.newSingleThreadExecutor(threadFactory("app-disk-io"));

    private static ThreadFactory threadFactory(final String name) {
        return new ThreadFactory() {
            // Each factory has its own counter, so each pool numbers from 1: app-background-1,
            // app-background-2 and so on.
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                // NORM_PRIORITY is 5, so these threads run at 4, below the main thread's default.
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        };
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Executor getBackgroundExecutor() {
        return executor;
    }

    public Executor backgroundExecutor() {
        return executor;
    }

    public Executor getIoExecutor() {
        return diskIo;
    }

    public Executor getDiskIoExecutor() {
        return diskIo;
    }

    public Executor diskIO() {
        return diskIo;
    }
}
