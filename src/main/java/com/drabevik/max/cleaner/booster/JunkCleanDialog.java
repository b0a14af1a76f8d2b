package com.drabevik.max.cleaner.booster;

import android.app.Activity;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

import java.util.List;

/**
 * The junk clean started from the junk detail page when the accessibility permission is granted:
 * the ticked junk is cleaned on the device-clean engine as JunkCleanActivity cleans it, then the
 * done page opens.
 */
public class JunkCleanDialog {
    private final Activity activity;
    private final List<JunkWrapper> junkWrappers;

    public JunkCleanDialog(Activity activity, List<JunkWrapper> junkWrappers) {
        this.activity = activity;
        this.junkWrappers = junkWrappers;
    }

    public void display() {
        JunkCleanUtils.cleanJunk(junkWrappers);
        JunkCleanUtils.markJunkCleanDone();
        DialogHelper.startDonePage(activity, "JunkClean", activity.getString(R.string.hm), activity.getString(R.string.a08), " ");
        activity.finish();
    }
}
