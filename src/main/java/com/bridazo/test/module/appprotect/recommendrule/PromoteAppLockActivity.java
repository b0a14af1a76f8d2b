/*
 * Builds its layout in code: a toolbar, two text views filled from intent extras and one action
 * button. The toolbar becomes the support action bar after the content view is set. The button
 * decides at click time which app lock screen to open, passes the same entrance tag to either one,
 * and finishes this page.
 */
package com.bridazo.test.module.appprotect.recommendrule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;

/**
 * Done page that promotes the app lock: the title and subtitle the caller passes and a button
 * that opens the app lock guide (or the app lock home once a password is set).
 */
public class PromoteAppLockActivity extends DonePageContentBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView titleView = new TextView(this);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);
        // CharSequence extras let the caller pass styled text; a missing extra leaves the view
        // empty.
        titleView.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE"));
        root.addView(titleView);
        TextView subtitleView = new TextView(this);
        subtitleView.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE"));
        root.addView(subtitleView);
        Button actionButton = new Button(this);
        // The button shows the same extra that the toolbar uses as its title.
        actionButton.setText(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        root.addView(actionButton);
        setContentView(root);
        // The toolbar becomes the action bar only once it is part of the content view set above.
        setSupportActionBar(toolbar);
        // This is null when no action bar is in place, so the up arrow and the title are applied
        // only if the toolbar took.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each click, so a password set while this page is open sends the user
                // to the home screen instead of the guide.
                Class<?> target = AppLockProvider.isPasswordSet() ? AppLockHomeActivity.class : GuideAppProtectedActivity.class;
                startActivity(new Intent(PromoteAppLockActivity.this, target)
                        .putExtra("INTENT_EXTRA_ENTRANCE", "DonePage"));
                // Finishing takes this page off the back stack, so going back from the target does
                // not return here.
                finish();
            }
        });
    }

    @Override
    public String getContent() {
        // This page always reports the fixed content name AppLock to its base class.
        return "AppLock";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and simply closes the page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
