package com.drabevik.max.cleaner.booster;

/**
 * A content of the placement shown when the user leaves the main screen for the launcher
 * (MainBackLauncherPlacement).
 */
public interface MainBackLauncherContent extends AlertProvider {
    void close();
}
