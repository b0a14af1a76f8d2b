/*
 * Receives a Task2's outcome, either onSuccess or onFailure with its TaskError; a cancelled task
 * calls neither.
 */
package com.drabevik.max.cleaner.booster;

public interface TaskListener2 {
    void onSuccess();

    void onFailure(TaskError loadUrlError);
}
