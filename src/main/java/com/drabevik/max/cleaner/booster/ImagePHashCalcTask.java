/*
 * Runs perceptual-hash scans for one listener at a time, in the same way as the clarity scan.
 * startScan claims the running flag, stores the listener, reports onStart and posts a
 * PHashScanRunnable to this object's own handler thread. Results go out through dispatchResult,
 * and at most one of finishScan, failScan or cancelScan notifies, because each first flips running
 * with compareAndSet. scanGeneration links a cancel's deferred cleanup to the scan it was meant
 * for, so the cleanup leaves alone a scan started after it.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePHashCalcTask {
    /**
     * The current scan's listener; it is set only by a successful startScan.
     */
    private ImagePHashListener callback;
    final AtomicBoolean                 running     = new AtomicBoolean(false);
    /**
     * A copy-on-write list, so it can be iterated during cancel or fail while the scan thread adds
     * tasks.
     */
    final List<BaseImageTask>           pendingTasks = new CopyOnWriteArrayList<>();
    /**
     * Raised by every successful startScan. cancelScan records it, so its posted cleanup can tell
     * whether a newer scan has begun.
     */
    final AtomicInteger                 scanGeneration = new AtomicInteger(0);
    final Handler                       workHandler;

    public ImagePHashCalcTask() {
        // Each instance starts its own thread, and every scan runnable and posted result runs on
        // it in order.
        HandlerThread workThread = new HandlerThread("ImagePHashCalcTask Work Thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    private void dispatchStart() {
        if (running.get() && callback != null) {
            try {
                callback.onStart();
            } catch (RemoteException e) {
                Logger.e("ImagePHashCalcTask", "exception:" + e.getMessage());
            }
        }
    }

    final void finishScan() {
        // The listener gets onFinish only if this call is the one that ended the scan.
        if (running.compareAndSet(true, false) && callback != null) {
            try {
                callback.onFinish();
                callback = null;
            } catch (RemoteException e) {
                Logger.e("ImagePHashCalcTask", "exception:" + e.getMessage());
            }
        }
    }

    final void dispatchResult(int index, int total, ImageInfo imageInfo) {
        // The callback is read once, so the null check and the call use the same reference.
        ImagePHashListener current = callback;
        if (running.get() && current != null) {
            try {
                current.onPHashCalculated(index, total, imageInfo);
            } catch (RemoteException e) {
                Logger.e("ImagePHashCalcTask", "exception:" + e.getMessage());
            }
        }
    }

    final void failScan(int errorCode, String message) {
        // Cancels the outstanding hash tasks before reporting the error, and only when this call
        // ended the scan.
        if (running.compareAndSet(true, false)) {
            for (BaseImageTask task : pendingTasks) {
                if (task != null) {
                    try {
                        task.cancel(true);
                    } catch (Exception e) {
                        Logger.e("ImagePHashCalcTask", "callBackOnFailed:" + e.getMessage());
                    }
                }
            }
            pendingTasks.clear();
            if (callback != null) {
                try {
                    callback.onError(errorCode, message);
                    callback = null;
                } catch (RemoteException e) {
                    Logger.e("ImagePHashCalcTask", "exception:" + e.getMessage());
                }
            }
        }
    }

    public void cancelScan() {
        if (running.compareAndSet(true, false)) {
            // Example: a cancel records generation 3. If startScan runs before the posted cleanup,
            // the generation becomes 4, the cleanup sees 4 != 3 and returns, and the new scan's
            // queue and tasks are kept.
            final int generation = scanGeneration.get();
            if (callback != null) {
                try {
                    callback.onError(1, "Cancelled");
                    callback = null;
                } catch (RemoteException e) {
                    Logger.e("ImagePHashCalcTask", "exception:" + e.getMessage());
                }
            }
            // Removes queued work at once, on the caller's thread; the posted cleanup below runs
            // on the work thread.
            workHandler.removeCallbacksAndMessages(null);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A scan started since this cancel owns the queue and the task list now.
                    if (scanGeneration.get() != generation) {
                        return;
                    }
                    // Still the same scan, so anything queued since the first removal is dropped
                    // too.
                    workHandler.removeCallbacksAndMessages(null);
                    for (BaseImageTask task : pendingTasks) {
                        if (task != null) {
                            try {
                                task.cancel(true);
                            } catch (Exception e) {
                                Logger.e("ImagePHashCalcTask", "callBackOnFailed:" + e.getMessage());
                            }
                        }
                    }
                    pendingTasks.clear();
                    Logger.i("ImagePHashCalcTask", "cancel scan");
                }
            });
        }
    }

    public void startScan(ImagePHashListener listener) {
        // A second start while one is running keeps the old listener and its scan. The new
        // listener is not stored and receives code 2 on the work thread.
        if (!running.compareAndSet(false, true)) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onError(2, "Scan is Running");
                    } catch (RemoteException e) {
                        Logger.e("ImagePHashCalcTask", "exception:" + e.getMessage());
                    }
                }
            });
        } else {
            callback = listener;
            // Raised before the scan runnable is posted, so any cleanup already queued from an
            // earlier cancel sees the change and skips.
            scanGeneration.incrementAndGet();
            pendingTasks.clear();
            // onStart reaches the listener on the caller's thread, before the scan is queued.
            dispatchStart();
            workHandler.post(new PHashScanRunnable(this));
        }

    }
}
