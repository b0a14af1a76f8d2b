package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A content of the placement shown when the user leaves the main screen for the launcher
 * (MainBackLauncherPlacement). It may also be registered for the done-back and app-launch
 * placements, where it shows itself the same way.
 */
public interface MainBackLauncherContent extends DoneBackMainContent, AppLaunchContent {

    @Override
    default void showInActivity(HSAppCompatActivity activity) {
        show(activity);
    }

    default void close() {
    }
}
