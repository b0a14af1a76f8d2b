/*
 * Process-wide singleton holding done-page timing and display state. startPromoteActivity marks it
 * shown and reads and stamps lastShowTime, while the other timestamps are set through plain
 * setters. Every time field uses -1 to mean "not set yet".
 */
package com.drabevik.max.cleaner.booster;

public class DonePageStats {
    private String moduleName = "";
    private long loadedTime = -1;
    private long firstShowTime = -1;
    private long firstPrepareTime = -1;
    private long lastShowTime = -1;
    private boolean shown;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DonePageStats instance;

    private DonePageStats() {
    }

    public static DonePageStats getInstance() {
        if (instance == null) {
            synchronized (DonePageStats.class) {
                if (instance == null) {
                    instance = new DonePageStats();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the shown flag and the module name; the timestamps, lastShowTime included,
     * survive a reset.
     */
    public void reset() {
        shown = false;
        moduleName = "";
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public long getFirstPrepareTime() {
        return firstPrepareTime;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public boolean isShown() {
        return shown;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setLoadedTime(long time) {
        this.loadedTime = time;
    }

    public void setFirstShowTime(long time) {
        this.firstShowTime = time;
    }

    public void setFirstPrepareTime(long time) {
        this.firstPrepareTime = time;
    }

    public void setLastShowTime(long time) {
        this.lastShowTime = time;
    }

    public void markShown(String moduleName) {
        this.shown = true;
        this.moduleName = moduleName;
    }
}
