/*
 * Runs one clarity scan on the work thread. It lists the images, keeps the valid ones in order and
 * numbers them. For each, it either reuses a clarity value cached in ClarityDatabase or computes
 * one on a thread pool. Every result, cached or computed, comes back through onResult, which
 * buffers results by index and forwards them to the owning ImageClarityCalcTask strictly in list
 * order, finishing the scan at the last index. Once the owner's running flag turns false,
 * submission stops and later results are dropped.
 */
package com.drabevik.max.cleaner.booster;

import android.util.SparseArray;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

class ClarityScanRunnable implements Runnable {
    final         ImageClarityCalcTask outer;
    /**
     * Index of the next result to forward; every lower index has already been dispatched.
     */
    private       int                  nextIndex;
    /**
     * Results waiting for delivery, keyed by ImageInfo.index.
     */
    private       SparseArray<ImageInfo> results;

    ClarityScanRunnable(ImageClarityCalcTask outer) {
        this.outer = outer;
        results = new SparseArray<>();
    }

    @Override
    public void run() {
        try {
            List<ImageInfo> imageInfoList = ImageUtils.getImageInfos();
            if (!imageInfoList.isEmpty()) {
                Logger.d("LWJlog", "imageInfoList.size()" + imageInfoList.size());
                List<ImageInfo> newImageInfoList = new ArrayList<>();
                int index = 0;
                for (ImageInfo imageInfo : imageInfoList) {
                    if (ImageUtils.isValidImage(imageInfo)) {
                        newImageInfoList.add(imageInfo);
                        // Only kept images are numbered, so indexes run 0 to n-1 without gaps,
                        // which onResult relies on to find each next result.
                        imageInfo.index = index++;
                    }
                }
                Logger.d("LWJlog", "newImageInfoList.size()" + newImageInfoList.size());
                imageInfoList.clear();
                if (newImageInfoList.isEmpty()) {
                    outer.finishScan();
                    return;
                }
                Map<String, ImageInfo> existedImageInfoMap = ClarityDatabase.getInstance().loadImageInfos();
                // The pool size is half the processors plus one: with 8 processors, 8/2+1 = 5
                // threads, and with 1 processor, 0+1 = 1.
                ThreadPoolExecutor clarityExecutor = ThreadUtils.newThreadPool(Runtime.getRuntime().availableProcessors() / 2 + 1);
                for (ImageInfo imageInfo : newImageInfoList) {
                    if (!outer.running.get()) {
                        break;
                    }
                    // Reuse the stored clarity when the file is unchanged since it was cached
                    if (existedImageInfoMap.containsKey(imageInfo.path) && existedImageInfoMap.get(imageInfo.path).dateModified == imageInfo.dateModified) {
                        imageInfo.clarity = existedImageInfoMap.get(imageInfo.path).clarity;
                        // Posted rather than called, so the cached result reaches onResult on the
                        // work thread only after this runnable, which holds that thread, returns.
                        outer.workHandler.post(new ClarityResultRunnable(this, newImageInfoList, imageInfo));
                    } else {
                        ImageClarityTask clarityTask = new ImageClarityTask(outer.workHandler, new ClarityResultListener(this, newImageInfoList));
                        clarityTask.executeOnExecutor(clarityExecutor, imageInfo);
                        // Recorded so that failScan and cancelScan can cancel it.
                        outer.pendingTasks.add(clarityTask);
                    }
                }
            } else {
                outer.finishScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Code 4 reports an exception thrown anywhere in the scan setup.
            outer.failScan(4, e.getMessage());
        }
    }

    /**
     * Buffers the result at its index, then forwards the unbroken run that starts at nextIndex.
     * Example: if results arrive as 2, 0, 1, then after 2 nothing is sent, after 0 index 0 is
     * sent, and after 1 indexes 1 and 2 are sent. Does nothing once the scan has stopped.
     */
    final void onResult(List<ImageInfo> list, ImageInfo result) {
        if (!outer.running.get()) {
            return;
        }
        if(ImageLogUtils.isLowQuality(result)) {
            Logger.d("LWJlog", "Clarity doProcessorOnSucceeded, result = " + result);
        }
        results.put(result.index, result);
        // Deliver results in list order, waiting for any earlier ones still being calculated
        for (; outer.running.get() && results.get(nextIndex) != null; nextIndex++) {
            outer.dispatchResult(nextIndex, list.size(), results.get(nextIndex));
            // With 3 images this fires when index 2 is sent. finishScan turns running off, so the
            // loop condition stops any further dispatch.
            if (nextIndex == list.size() - 1) {
                outer.finishScan();
            }
        }
    }
}
