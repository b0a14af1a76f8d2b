/*
 * Queues ad work as Runnables and runs it, in the order it was enqueued, when flush is called.
 * Enqueueing and flushing share the instance lock. flush takes out the whole queue under that lock
 * and runs the work on the caller's thread outside it. A task that enqueues more work therefore
 * lands in the next flush instead of changing the list being walked.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad requests made before the ad framework finished its init; flush replays them.
 */
public class PendingAdRequests {
    private final List<Runnable> pending = new ArrayList<>();
    private final List<BaseAdLoader> loaders = new ArrayList<>();

    public synchronized void register(BaseAdLoader loader) {
        loaders.add(loader);
    }

    public synchronized void enqueue(final BaseAdLoader loader, final int count, final BaseAdLoader.AdLoadListener listener) {
        pending.add(new Runnable() {
            @Override
            public void run() {
                loader.load(count, listener);
            }
        });
    }

    public synchronized void enqueue(final AdType adType, final int count, final String placementName) {
        pending.add(new Runnable() {
            @Override
            public void run() {
                // Ad types other than NATIVE and REWARDED_VIDEO are queued but do nothing when
                // flushed.
                if (adType == AdType.NATIVE) {
                    NativeAdManager.getInstance().setPlacementCount(count, placementName);
                } else if (adType == AdType.REWARDED_VIDEO) {
                    RewardedVideoAdManager.getInstance().setPlacementCount(count, placementName);
                }
            }
        });
    }

    public void flush() {
        List<Runnable> copy;
        synchronized (this) {
            copy = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : copy) {
            runnable.run();
        }
    }
}
