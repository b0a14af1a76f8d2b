package com.drabevik.max.cleaner.booster;

/**
 * The app's log (Logger) under the name some screens use.
 */
public class AppLog extends Logger {
}
