package com.bridazo.test.module.maxbrowsing;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.bridazo.test.HSAppCompatActivity;

/**
 * Base of the private browser's pages: each page colours the status bar itself in setupStatusBar,
 * which runs once the content view is set.
 */
public class MaxBrowsingBaseActivity extends HSAppCompatActivity {

    @Override
    protected void applyToolbarColor() {
        setupStatusBar();
    }

    protected void setupStatusBar() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.pz));
    }
}
