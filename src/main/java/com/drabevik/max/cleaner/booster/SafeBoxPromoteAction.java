package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.safebox.recommendrule.SafeBoxPromoteActivity;

/**
 * Done-page content that only opens SafeBoxPromoteActivity. All text arguments to show are
 * ignored.
 */
public class SafeBoxPromoteAction implements DonePageContent {
    @Override
    public String getName() {
        return "SafeBox";
    }

    @Override
    public void show(Activity activity, String str, String str2, String str3, CharSequence charSequence, CharSequence charSequence2) {
        activity.startActivity(new Intent(activity, SafeBoxPromoteActivity.class));
    }
}
