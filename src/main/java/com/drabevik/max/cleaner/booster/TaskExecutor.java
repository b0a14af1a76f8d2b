package com.drabevik.max.cleaner.booster;

/**
 * The app's shared background pool (AppExecutors) under the name some features use.
 */
public class TaskExecutor extends AppExecutors {
}
