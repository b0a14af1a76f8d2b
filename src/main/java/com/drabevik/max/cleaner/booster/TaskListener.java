/*
 * Callbacks a Task reports to when it succeeds or fails.
 */
package com.drabevik.max.cleaner.booster;

/**
 * 任务监听接口
 */
public interface TaskListener {
    void onSuccess();

    void onFailure(AdError2 error);
}
