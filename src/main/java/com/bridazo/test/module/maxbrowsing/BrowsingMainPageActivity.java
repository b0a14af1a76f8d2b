package com.bridazo.test.module.maxbrowsing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.drabevik.max.cleaner.booster.BrowsingMainPageController;
import com.drabevik.max.cleaner.booster.MaxBrowsingHelper;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.module.maxbrowsing.browsernote.MaxBrowserNoteActivity;

/**
 * The private browser. The page itself is run by BrowsingMainPageController; this activity hands
 * it the address to open (INTENT_EXTRA_INPUT, e.g. from the QR scanner; bookmark and history
 * addresses are read by the controller on resume) and the activity's life cycle.
 */
public class BrowsingMainPageActivity extends MaxBrowsingBaseActivity {

    private BrowsingMainPageController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.max_browsing_main_page);
        controller = new BrowsingMainPageController(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this);
        controller.onNightModeChanged();
        openInput(getIntent());
    }

    @Override
    protected void setupStatusBar() {
        // the controller colours the status bar with the page theme
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openInput(intent);
    }

    private void openInput(Intent intent) {
        String input = intent == null ? null : intent.getStringExtra("INTENT_EXTRA_INPUT");
        if (!TextUtils.isEmpty(input)) {
            intent.removeExtra("INTENT_EXTRA_INPUT");
            controller.onShow(MaxBrowsingHelper.buildSearchUrl(input));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.handleIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.stopLoading();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        controller.onBackPressed();
    }

    public void exitBrowsing() {
        finish();
    }

    public void onMenuClicked() {
        startActivity(new Intent(this, MaxBrowserNoteActivity.class));
    }

    public void onNightModeEnabled() {
        controller.onNightModeChanged();
    }

    public void onNightModeDisabled() {
        controller.onNightModeChanged();
    }

    public void onTracelessModeEnabled() {
        controller.onNightModeChanged();
    }

    public void onTracelessModeDisabled() {
        controller.onNightModeChanged();
    }
}
