/*
 * A full-screen prompt asking for storage access that reports the outcome through
 * PermissionRequestController callbacks. onCreate() shows an optional title from the intent, hides
 * one view when memory junk is not visible, and logs a view event tagged with the entrance extra.
 * The flashing button either requests READ and WRITE storage with request code 0, or opens the
 * app's system settings page when an earlier request has been recorded and no rationale is
 * reported. Each outcome finishes the activity before a callback runs: back, settings and denial
 * run the denied callback, and a grant runs the granted callback.
 */
package com.bridazo.test.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.R;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.MemoryCleanHelper;
import com.drabevik.max.cleaner.booster.PermissionCompat;
import com.drabevik.max.cleaner.booster.PermissionHintTipManager;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.view.FlashButton;

public class StoragePermissionFullScreenActivity extends HSAppCompatActivity {

    private String entrance;

    /**
     * A Handler built here uses the current thread's looper. The 0 ms post therefore runs the
     * denied callback on a later message-loop pass, after the caller, such as finish(), has
     * returned.
     */
    private void postDeniedCallback() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionRequestController.getInstance().runDeniedCallback();
            }
        }, 0);
    }

    @Override
    protected void applyToolbarColor() {
        // From API 23 the status bar is made transparent and the toolbar is padded by its height,
        // so toolbar content is not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setTransparent(this);
            findViewById(R.id.toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    public int getThemeResId() {
        return com.drabevik.max.cleaner.booster.R.style.js;
    }

    @Override
    public void onBackPressed() {
        // The back press counts as a refusal, so the denied callback follows.
        super.onBackPressed();
        finish();
        postDeniedCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drabevik.max.cleaner.booster.R.layout.ss);
        TextView view = (TextView) findViewById(com.drabevik.max.cleaner.booster.R.id.ad_);
        // The layout's own title stays unless the extra is present and non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE"))) {
            view.setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE"));
        }
        // May be null; it is logged as-is with every analytics event from this screen.
        entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        FlashButton mSetBtn = (FlashButton) findViewById(com.drabevik.max.cleaner.booster.R.id.bhh);
        mSetBtn.setRepeatCount(4);
        mSetBtn.startFlash();

        mSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("StoragePermission_Alert_Clicked", new String[]{"func", entrance});
                // When a rationale is reported, the system dialog is requested again, and request
                // 1004 is recorded so later clicks can tell that a request has already been made.
                if (PermissionCompat.shouldShowRequestPermissionRationale(StoragePermissionFullScreenActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    PermissionCompat.requestPermissions(StoragePermissionFullScreenActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                    PermissionUtils.markPermissionRequested(1004);
                } else if (!PermissionUtils.wasPermissionRequested(1004)) {
                    PermissionCompat.requestPermissions(StoragePermissionFullScreenActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                    PermissionUtils.markPermissionRequested(1004);
                } else {
                    // Permission was denied permanently: send the user to the app's settings page
                    finish();
                    try {
                        // The settings package is added to AppLockProvider's ignored list before
                        // the settings screen opens, and a toast for type 1004 is shown through
                        // the manager.
                        AppLockProvider.addIgnoredPackage("com.android.settings");
                        PermissionHintTipManager.getInstance().showPermissionToast(StoragePermissionFullScreenActivity.this, 1004);
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs after the try block, so the denied callback fires even if
                    // launching settings throws.
                    postDeniedCallback();
                }
            }
        });

        AnalyticsLogger.logEvent("StoragePermission_Alert_Viewed", new String[]{"func", entrance});
        // The view bol stays visible only while memory junk is visible.
        if (!MemoryCleanHelper.isMemoryJunkVisible()) {
            findViewById(com.drabevik.max.cleaner.booster.R.id.bol).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // The outcome comes from checking the current storage permission, not from
                // grantResults, so the contents of the result arrays do not matter.
                if (PermissionUtils.hasStoragePermission(this)) {
                    AnalyticsLogger.logEvent("StoragePermission_Grant_Success", new String[]{"func", entrance});
                    finish();
                    PermissionRequestController.getInstance().runGrantedCallback();
                } else {
                    finish();
                    postDeniedCallback();
                }
                return;
            // Any request code other than 0 is treated as a denial.
            default:
                finish();
                postDeniedCallback();
                return;
        }
    }
}
