/*
 * Runs clarity scans for one listener at a time. startScan claims the running flag, stores the
 * listener, reports onStart and posts a ClarityScanRunnable to this object's own handler thread.
 * The scan reports results through dispatchResult and ends through at most one of finishScan,
 * failScan or cancelScan, because each first flips running from true to false with compareAndSet
 * and only the winner notifies. The listener is cleared when that terminal call returns normally.
 * pendingTasks holds the current scan's background tasks so that a failure or a cancel can stop
 * them.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageClarityCalcTask {
    /**
     * The current scan's listener; it is set only by a successful startScan.
     */
    private ImageClarityListener callback;
    final AtomicBoolean                running     = new AtomicBoolean(false);
    /**
     * A copy-on-write list, so cancel and fail can iterate it while the scan thread adds tasks.
     */
    final List<BaseImageTask>          pendingTasks = new CopyOnWriteArrayList<>();
    final Handler                      workHandler;

    public ImageClarityCalcTask() {
        // Each instance starts its own thread, and every scan runnable and posted result runs on
        // it in order.
        HandlerThread workThread = new HandlerThread("ImageClarityCalcTask Work Thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Called from startScan, so onStart reaches the listener on the caller's thread.
     */
    private void dispatchStart() {
        if (running.get() && callback != null) {
            try {
                callback.onStart();
            } catch (RemoteException e) {
                Logger.e("ImageClarityCalcTask", "exception:" + e.getMessage());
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
                Logger.e("ImageClarityCalcTask", "exception:" + e.getMessage());
            }
        }
    }

    final void dispatchResult(int index, int total, ImageInfo imageInfo) {
        // The callback is read once, so the null check and the call use the same reference even if
        // another thread clears the field.
        ImageClarityListener current = callback;
        if (running.get() && current != null) {
            try {
                current.onImageCalculated(index, total, imageInfo);
            } catch (RemoteException e) {
                Logger.e("ImageClarityCalcTask", "exception:" + e.getMessage());
            }
        }
    }

    final void failScan(int errorCode, String message) {
        // Stops the scan's other tasks before reporting the error, and only when this call ended
        // the scan.
        if (running.compareAndSet(true, false)) {
            for (BaseImageTask task : pendingTasks) {
                if (task != null) {
                    try {
                        task.cancel(true);
                    } catch (Exception e) {
                        Logger.e("ImageClarityCalcTask", "callBackOnFailed:" + e.getMessage());
                    }
                }
            }
            pendingTasks.clear();
            if (callback != null) {
                try {
                    callback.onError(errorCode, message);
                    callback = null;
                } catch (RemoteException e) {
                    Logger.e("ImageClarityCalcTask", "exception:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Sends code 1 to the listener on the caller's thread, then empties the work queue so that a
     * queued scan runnable or cached result does not run. The tasks themselves are cancelled later
     * on the work thread.
     */
    public void cancelScan() {
        if (running.compareAndSet(true, false)) {
            if (callback != null) {
                try {
                    callback.onError(1, "Cancelled");
                    callback = null;
                } catch (RemoteException e) {
                    Logger.e("ImageClarityCalcTask", "exception:" + e.getMessage());
                }
            }
            // A null token removes every pending callback and message on this handler.
            workHandler.removeCallbacksAndMessages(null);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops anything posted between the outer removal and this runnable starting,
                    // unless a new scan has started since.
                    if (!running.get()) {
                        workHandler.removeCallbacksAndMessages(null);
                    }
                    for (BaseImageTask task : pendingTasks) {
                        if (task != null) {
                            try {
                                task.cancel(true);
                            } catch (Exception e) {
                                Logger.e("ImageClarityCalcTask", "callBackOnFailed:" + e.getMessage());
                            }
                        }
                    }
                    pendingTasks.clear();
                    Logger.i("ImageClarityCalcTask", "cancel scan");
                }
            });
        }
    }

    public void startScan(ImageClarityListener listener) {
        // A call during a running scan starts nothing and never stores the new listener. The
        // current scan goes on, and the new listener receives code 2 on the work thread.
        if (!running.compareAndSet(false, true)) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onError(2, "Scan is Running");
                    } catch (RemoteException e) {
                        Logger.e("ImageClarityCalcTask", "exception:" + e.getMessage());
                    }
                }
            });
        } else {
            callback = listener;
            // Drops tasks left over from an earlier scan before the new scan adds its own.
            pendingTasks.clear();
            dispatchStart();
            // The scan runs on the work thread, after anything already queued there.
            workHandler.post(new ClarityScanRunnable(this));
        }

    }

}
