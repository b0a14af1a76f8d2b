/*
 * Content shown as an alert on the done page; isValid() is checked per placement before
 * showContent().
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;

public interface DonePageAlertContent extends ContentBase {

    boolean isValid(String placementName);

    void showContent(HSAppCompatActivity activity);
}
