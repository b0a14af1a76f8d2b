/*
 * Opens SafeBoxPromoteActivity as the done-page content named "SafeBox". show ignores all of its
 * title and placement arguments and starts the activity with no extras or flags.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.safebox.recommendrule.SafeBoxPromoteActivity;

public class SafeBoxPromoteAction implements DonePageContent {
    @Override
    public String getName() {
        return "SafeBox";
    }

    @Override
    public void show(Activity activity, String whereTheContentInside, String originPageTitle, String betweenTwoModulesTitle, CharSequence displayTitle, CharSequence displayIntroduce) {
        activity.startActivity(new Intent(activity, SafeBoxPromoteActivity.class));
    }
}
