/*
 * Shows a half-screen prompt asking for read and write external storage access, and reports the
 * outcome through PermissionRequestController's granted or denied callback. onCreate reads an
 * AutopilotConfig flag to pick one of two layouts, attaches one shared click listener to that
 * layout's action view, and logs a view event. A click either makes a runtime request under
 * request code 0 or, when the request was already made and no rationale applies, opens the app's
 * system settings page. onRequestPermissionsResult then checks the write permission and runs the
 * matching callback, finishing the activity first.
 */
package com.bridazo.test.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.PermissionCompat;
import com.drabevik.max.cleaner.booster.PermissionHintTipManager;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.view.FlashButton;

public class StoragePermissionHalfScreenActivity extends HSAppCompatActivity {

    /**
     * Tag read from the INTENT_EXTRA_ENTRANCE extra and used in analytics; if the extra is
     * missing, string concatenation logs it as "null" or "null_New".
     */
    private String entrance;
    /**
     * Set once in onCreate. It chooses the layout, which extra fills the title view, which view
     * receives the click listener, and the "_New" analytics suffix.
     */
    private boolean newStyle = false;

    /**
     * Posts with zero delay on a Handler bound to the current thread's looper. The callback
     * therefore runs after the calling handler returns, so every caller has already asked for
     * finish() before the denied callback fires.
     */
    private void postDeniedCallback() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionRequestController.getInstance().runDeniedCallback();
            }
        }, 0);
    }

    @Override
    protected void applyToolbarColor() {
        // On M and later the status bar is made transparent; earlier releases keep the base class
        // toolbar coloring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setTransparent(this);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    public void onBackPressed() {
        // Back counts as a denial: the activity closes and the denied callback is posted.
        super.onBackPressed();
        finish();
        postDeniedCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false when no value is configured, which keeps the old layout.
        newStyle = AutopilotConfig.getBooleanVariation("topic-76t2s20em", "perm_alert_new_style", false);
        if (newStyle) {
            setContentView(R.layout.su);
        } else {
            setContentView(R.layout.st);

        }

        try {
            // The title view shows the description extra in the new style and the title extra in
            // the old one. If this block throws, entrance is never assigned and stays null.
            String title = getIntent().getStringExtra(newStyle ? "INTENT_EXTRA_PERMISSION_REQUEST_DESCRIPTION"
                    : "INTENT_EXTRA_PERMISSION_REQUEST_TITLE");
            ((TextView) findViewById(R.id.bm0)).setText(title);
            entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("StoragePermission_Alert_Clicked", "func", entrance + (newStyle ? "_New" : ""));
                AutopilotLogger.logTopicEvent("topic-76t2s20em", "storage_alert_click");

                // A rationale is due when the user denied earlier without blocking further
                // prompts. The system dialog can still appear, so the hint view is hidden and both
                // storage permissions are requested under code 0, the case
                // onRequestPermissionsResult handles.
                if (PermissionCompat.shouldShowRequestPermissionRationale(StoragePermissionHalfScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    findViewById(R.id.axh).setVisibility(View.GONE);
                    PermissionCompat.requestPermissions(StoragePermissionHalfScreenActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                    // Records that request 1004 has been made, so a later click with no rationale
                    // can tell a first request from a repeated one.
                    PermissionUtils.markPermissionRequested(1004);
                } else {
                    // No rationale and no earlier request means this is the first ask. It goes
                    // through the normal dialog and returns before the settings fallback.
                    if (!PermissionUtils.wasPermissionRequested(1004)) {
                        findViewById(R.id.axh).setVisibility(View.GONE);
                        PermissionCompat.requestPermissions(StoragePermissionHalfScreenActivity.this,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0);
                        PermissionUtils.markPermissionRequested(1004);
                        return;
                    }
                    // Already asked and no rationale to show: send the user to the app's settings page
                    finish();
                    // Before opening the app details screen for this package, the settings package
                    // is passed to AppLockProvider.addIgnoredPackage and a hint toast for 1004 is
                    // shown. Failures are only printed, and the denied callback is posted either
                    // way.
                    try {
                        AppLockProvider.addIgnoredPackage("com.android.settings");
                        PermissionHintTipManager.getInstance().showPermissionToast(StoragePermissionHalfScreenActivity.this, 1004);
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Nothing has been granted at this point, so callers hear "denied" even if the
                    // user later grants access in settings.
                    postDeniedCallback();
                }
            }
        };

        if (!newStyle) {
            final FlashButton button = (FlashButton) findViewById(R.id.bm8);
            // Old style only: the button flashes with a repeat count of 5, and its text and the
            // description come from intent extras.
            button.setRepeatCount(5);
            button.startFlash();
            button.setOnClickListener(listener);

            // The button text is replaced only when the extra is non-empty; a null or empty value
            // leaves the layout's text.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT"))) {
                button.setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT"));
            }

            try {
                ((TextView) findViewById(R.id.blz)).setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_DESCRIPTION"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // In the new style a different view carries the listener, and the description extra
            // has already filled the title view above.
            findViewById(R.id.bix).setOnClickListener(listener);
        }

        // The close icon dismisses the prompt as a denial, the same as back.
        AppCompatImageView imageView = (AppCompatImageView) findViewById(R.id.si);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                postDeniedCallback();
            }
        });

        // The view event is logged once per onCreate, after the listeners are attached.
        AnalyticsLogger.logEvent("StoragePermission_Alert_Viewed", "func", entrance + (newStyle ? "_New" : ""));
        AutopilotLogger.logTopicEvent("topic-76t2s20em", "storage_alert_view");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 0 is issued here. Success is judged by re-checking WRITE_EXTERNAL_STORAGE
        // rather than reading grantResults, so the read permission's result does not affect the
        // outcome.
        switch (requestCode) {
            case 0:
                if (PermissionCompat.checkSelfPermission(StoragePermissionHalfScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsLogger.logEvent("StoragePermission_Grant_Success", "func", entrance + (newStyle ? "_New" : ""));
                    AutopilotLogger.logTopicEvent("topic-76t2s20em", "storage_alert_succes");
                    // finish() is requested before the granted callback runs, matching the order
                    // used on the denial paths.
                    finish();
                    PermissionRequestController.getInstance().runGrantedCallback();
                } else {
                    finish();
                    postDeniedCallback();
                }
                break;
            // Any other request code is treated as a denial.
            default:
                finish();
                postDeniedCallback();
                break;
        }
    }
}
