/*
 * Runs one perceptual-hash scan on the work thread. From the listed images it keeps only runs
 * taken close together in one folder and numbers them. Each hash is either reused from
 * ImagePHashDatabase, when the file is unchanged, or computed on a thread pool. onResult buffers
 * results by index, releases them in list order, gives each a groupId so that consecutive similar
 * images share a group, forwards it to ImagePHashCalcTask and finishes the scan at the last index.
 */
package com.drabevik.max.cleaner.booster;

import android.util.SparseArray;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

 class PHashScanRunnable implements Runnable {
    final         ImagePHashCalcTask outer;
    /**
     * Index of the next result to release; every lower index has already been released and
     * grouped.
     */
    private       int                  nextIndex;
    /**
     * The id the next new group will get; groups are numbered 0, 1, 2 in order of first release.
     */
    private       int                  nextGroupId;
    private       SparseArray<ImageInfo> results;

    PHashScanRunnable(ImagePHashCalcTask outer) {
        this.outer = outer;
        results = new SparseArray<>();
    }

    @Override
    public void run() {
        try {
            List<ImageInfo> imageInfoList = ImageUtils.getImageInfos();
            if (!imageInfoList.isEmpty()) {
                List<ImageInfo> newImageInfoList = new ArrayList<>();
                boolean add = true;
                ImageInfo nextImageInfo = null;
                // Keep only runs of images taken close together in the same folder
                for (ImageInfo imageInfo : imageInfoList) {
                    String path1 = imageInfo.path;
                    long size1 = imageInfo.size;
                    long date1 = imageInfo.dateModified;
                    // Example with dateModified values and folders: A(100, d), B(120, d), C(200,
                    // d), D(210, e). For B, |120-100| = 20 <= 30 and the folder is the same, so
                    // A's copy and B are kept. For C the gap is 80, and for D the folder differs,
                    // so neither is kept. The result is [A copy, B].
                    if (nextImageInfo != null && Math.abs(date1 - nextImageInfo.dateModified) <= 30
                            && new File(path1).getParent().equalsIgnoreCase(new File(nextImageInfo.path).getParent())) {
                        // add is true only at the start of a run, so the earlier image of the pair
                        // is added once and later members add only themselves.
                        if (add) {
                            newImageInfoList.add(nextImageInfo);
                        }
                        newImageInfoList.add(imageInfo);
                        add = false;
                    } else {
                        add = true;
                    }
                    // A fresh copy holding only size, date and path. When it is added as the first
                    // image of a run, it has none of the original's other fields.
                    nextImageInfo = new ImageInfo(size1, date1, path1);
                }
                int index = 0;
                for (ImageInfo imageInfo : newImageInfoList) {
                    // Numbers the kept images 0 to n-1 in list order, which onResult uses as
                    // buffer keys.
                    imageInfo.index = index++;
                }
                imageInfoList.clear();
                if (newImageInfoList.isEmpty()) {
                    outer.finishScan();
                    return;
                }
                Map<String, ImageInfo> existedImageInfoMap = ImagePHashDatabase.getInstance().loadImageInfos();
                // The pool size is half the processors plus one; with 4 processors that is 3
                // threads.
                ThreadPoolExecutor clarityExecutor = ThreadUtils.newThreadPool(Runtime.getRuntime().availableProcessors() / 2 + 1);
                for (ImageInfo imageInfo : newImageInfoList) {
                    if (!outer.running.get()) {
                        break;
                    }
                    // Reuse the stored hash when the file is unchanged since it was cached
                    if (existedImageInfoMap.containsKey(imageInfo.path) && existedImageInfoMap.get(imageInfo.path).dateModified == imageInfo.dateModified) {
                        imageInfo.pHash = existedImageInfoMap.get(imageInfo.path).pHash;
                        imageInfo.pHashDetail = existedImageInfoMap.get(imageInfo.path).pHashDetail;
                        imageInfo.pHashExtra = existedImageInfoMap.get(imageInfo.path).pHashExtra;
                        // Posted so the cached result enters onResult on the work thread only
                        // after this runnable returns.
                        outer.workHandler.post(new PHashResultRunnable(this, newImageInfoList, imageInfo));
                    } else {
                        ImagePHashTask clarityTask = new ImagePHashTask(outer.workHandler, new PHashResultListener(this, newImageInfoList));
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
            outer.failScan(4, e.getMessage());
        }
    }


    /**
     * Buffers the result, then releases the unbroken run from nextIndex. Since earlier indexes are
     * released first, results.get(i) for any i below nextIndex is never null in the group walk.
     * Does nothing once the scan has stopped.
     */
    final void onResult(List<ImageInfo> list, ImageInfo result) {
        if (!outer.running.get()) {
            return;
        }

        results.put(result.index, result);
        for (; outer.running.get() && results.get(nextIndex) != null; nextIndex++) {
            ImageInfo currentImageInfo = results.get(nextIndex);

            // Join the previous image's group if similar to any member of it, else start a new group
            int previousGroupId = (nextIndex - 1 >= 0) ? results.get(nextIndex - 1).groupId : -1;
            boolean isSimilar = false;
            for (int i = nextIndex - 1; i >= 0; i--) {
                ImageInfo preImageInfo = results.get(i);
                // Only the immediately preceding group is searched; the walk stops at its first
                // member.
                if (preImageInfo.groupId != previousGroupId) {
                    break;
                }
                if (ImageSimilarityUtils.isSimilar(currentImageInfo, preImageInfo)) {
                    isSimilar = true;
                    currentImageInfo.groupId = preImageInfo.groupId;
                    break;
                }
            }
            if (!isSimilar) {
                currentImageInfo.groupId = nextGroupId++;
            }
            outer.dispatchResult(nextIndex, list.size(), results.get(nextIndex));
            // finishScan turns running off, so the loop stops after the last index.
            if (nextIndex == list.size() - 1) {
                outer.finishScan();
            }
        }
    }
}
