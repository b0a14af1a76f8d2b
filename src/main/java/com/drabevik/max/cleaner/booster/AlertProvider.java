/*
 * Contract for placement content that can show itself on an activity.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;

public interface AlertProvider extends PlacementContent{
    void show(HSAppCompatActivity activity);
}
