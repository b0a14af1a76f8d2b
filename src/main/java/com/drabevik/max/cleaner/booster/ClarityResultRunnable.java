/*
 * When posted to the work handler, passes a cached ImageInfo to ClarityScanRunnable.onResult, so
 * cache hits go through the same ordered delivery as computed results.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

class ClarityResultRunnable implements Runnable {
    final ClarityScanRunnable worker;
    final List                list;
    final ImageInfo           info;

    ClarityResultRunnable(ClarityScanRunnable worker, List list, ImageInfo info) {
        this.worker = worker;
        this.list = list;
        this.info = info;
    }

    @Override
    public void run() {
        worker.onResult(list, info);
    }
}
