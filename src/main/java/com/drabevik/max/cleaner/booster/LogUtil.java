package com.drabevik.max.cleaner.booster;

/**
 * The app's log (Logger) under the name the security views use.
 */
public class LogUtil extends Logger {
}
