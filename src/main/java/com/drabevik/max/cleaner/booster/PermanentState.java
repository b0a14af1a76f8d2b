package com.drabevik.max.cleaner.booster;

/**
 * The keep-alive config in use, null until PermanentServiceHelper.applyConfig runs.
 */
public class PermanentState {
    public static PermanentServiceHelper.Config instance;
}
