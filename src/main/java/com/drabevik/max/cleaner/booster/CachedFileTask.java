/*
 * Runs a CachedFileRequest as a DataTask and passes its final outcome to an optional
 * CachedFileListener, in addition to the DataTask listeners.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.TextUtils;

/**
 * 执行获取文件任务
 */
public class CachedFileTask extends DataTask {

    private CachedFileListener listener;

    public CachedFileTask(Context context, String url, String filePath) {
        super(new CachedFileRequest(context, url, filePath));
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Cleared after super.cancel() so that a canceled task reports nothing to it.
        listener = null;
    }

    /**
     * Overloads the DataTask setter with a different listener type; this listener gets only
     * success and failure, never progress.
     */
    public void setProgressListener(CachedFileListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFailure(AdError2 error) {
        super.onFailure(error);
        if (listener != null) {
            listener.onFailure(error);
        }
    }

    /**
     * To check if the task and the request are same.
     */
    @Override
    public boolean canMerge(Task anotherTask) {
        boolean merged = false;
        if (this.getClass() == anotherTask.getClass()) {
            CachedFileRequest request = (CachedFileRequest) group;
            CachedFileRequest anotherRequest = (CachedFileRequest) ((CachedFileTask)
                anotherTask).group;

            // Compares the file path resolved in the constructor, so two tasks for the same URL
            // with no explicit path both get the MD5 path and merge.
            if (TextUtils.equals(request.url, anotherRequest.url) &&
                TextUtils.equals(request.filePath, anotherRequest.filePath)) {
                merged = true;
            }
        }
        return merged;
    }

    public interface CachedFileListener {
        void onSuccess();

        void onFailure(AdError2 error);
    }
}
