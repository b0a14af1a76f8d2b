/*
 * Lifecycle of Task2 and CompositeTask: both move from INIT to RUNNING on start, then end in
 * SUCCESS, FAILED or CANCELED.
 */
package com.drabevik.max.cleaner.booster;

public enum TaskState2 {
    INIT,
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELED
}
