/*
 * Content that the app-launch placement can show inside a given activity.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;

public interface AppLaunchContent extends PlacementContent {
    void showInActivity(HSAppCompatActivity activity);
}
