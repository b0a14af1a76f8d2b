/*
 * Adapts a background clarity task's callbacks to the scan. A success passes the computed
 * ImageInfo, with the scan's list, to ClarityScanRunnable.onResult. A failure ends the whole scan
 * through failScan with the task's error code. The start and progress callbacks do nothing.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

 class ClarityResultListener implements BaseImageTask.ScanTaskListener {
    final ClarityScanRunnable worker;
    final List                list;

    ClarityResultListener(ClarityScanRunnable worker, List list) {
        this.worker = worker;
        this.list = list;
    }

    @Override
    public void onFailed(int errorCode, Exception e) {
        worker.outer.failScan(errorCode, e.getMessage());
    }

    @Override
    public void onSucceeded(Object result) {
        handleResult((ImageInfo) result);
    }

    public void handleResult(ImageInfo result) {
        worker.onResult(list, result);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgressUpdate(Object result) {
        handleVoid((Void) result);
    }

    public void handleVoid(Void result) {
    }
}
