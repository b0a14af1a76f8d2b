// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. The kits' log, at the given android.util.Log level.
package com.drabevik.max.cleaner.booster;

public class LoggerFactory {
    private final int logLevel;

    private LoggerFactory(int logLevel) {
        this.logLevel = logLevel;
    }

    public static LoggerFactory create(int logLevel) {
        return new LoggerFactory(logLevel);
    }

    public int getLogLevel() {
        return logLevel;
    }
}
