/*
 * Shows an about screen whose toolbar carries a tinted up arrow, and whose two rows open the
 * privacy policy page and the terms of service page. Each row click starts its page and logs one
 * analytics event naming that feature, and every resume logs a page view.
 */
package com.bridazo.test.module.about;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;

public class AboutActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ColorHelper.getColor(this, R.color.pz));
        toolbar.setTitle(getString(R.string.a5));

        // The vector up icon gets the same color as the title; SRC_ATOP keeps the icon's shape and
        // paints it entirely in that color.
        Drawable upIcon = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        upIcon.setColorFilter(ColorHelper.getColor(this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upIcon);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Home-as-up makes the arrow report android.R.id.home, which onOptionsItemSelected turns
        // into finish.
        actionBar.setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.aqu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
                // The event's key and value are passed as one flat pair array: FeatureName, then
                // the page that was clicked.
                Analytics.logEvent("About_Items_Clicked", new String[]{
                        "FeatureName", "PrivacyPolicy"});
            }
        });
        findViewById(R.id.b8j).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, TermsOfServiceActivity.class);
                startActivity(intent);
                Analytics.logEvent("About_Items_Clicked", new String[]{
                        "FeatureName", "TermOfService"});
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; any other item falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is logged on every resume, so coming back from either sub page counts as another
        // view.
        Analytics.logEvent("Page_About_Viewed");
    }

}
