/*
 * Lifecycle states of Task and TaskGroup; only INIT allows starting.
 */
package com.drabevik.max.cleaner.booster;

/**
 * 任务执行过程中的状态
 */
public enum TaskState {
    INIT,
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELED
}
