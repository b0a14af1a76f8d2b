/*
 * A Task over a RequestGroup that hands the downloaded bytes or the error to a ResultListener, and
 * download progress to a ProgressListener.
 */
package com.drabevik.max.cleaner.booster;

/**
 * 数据加载任务
 */
public class DataTask extends Task {

    private ProgressListener progressListener;
    private ResultListener resultListener;

    protected DataTask(TaskGroup group) {
        super(group);
    }

    @Override
    protected void onSuccess() {
        // Task.onSuccess runs first: it sets the state, notifies its callback and detaches the
        // task from its group and dispatcher.
        super.onSuccess();
        if (resultListener != null) {
            // The cast requires the group to be a RequestGroup; the data comes from its HTTP
            // request.
            RequestGroup requestGroup = (RequestGroup) group;
            resultListener.onData(requestGroup.request.getData());
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing both listeners keeps a canceled task from reporting.
        resultListener = null;
        progressListener = null;
    }

    @Override
    protected void onProgress(float progress) {
        super.onProgress(progress);
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    protected void onFailure(AdError2 error) {
        super.onFailure(error);
        if (resultListener != null) {
            resultListener.onFailure(error);
        }
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public interface ResultListener {
        void onFailure(AdError2 error);

        void onData(byte[] data);
    }
}
