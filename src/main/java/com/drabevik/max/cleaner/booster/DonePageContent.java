/*
 * Content for the done page, shown in an activity with the titles and intro text that surround it.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;

public interface DonePageContent extends ContentBase {
    void show(Activity activity, String whereTheContentInside, String originPageTitle, String betweenTwoModulesTitle,
              CharSequence displayTitle, CharSequence displayIntroduce);

}
