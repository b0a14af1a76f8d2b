/*
 * Content that says whether it may appear at a given placement and shows itself on an activity.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;

public interface RateAlertHandler extends ContentBase{
    void show(HSAppCompatActivity activity);
    boolean isValid(String placement);
}
