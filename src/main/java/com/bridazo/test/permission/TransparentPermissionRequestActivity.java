/*
 * A transparent, title-less, full-screen activity that requests the permissions passed in
 * INTENT_EXTRA_EXPECTED_PERMISSIONS as soon as it is created, then relays the result to
 * PermissionRequestController. The granted callback runs only when every entry is granted, the
 * denied callback runs otherwise, and the activity finishes after any result.
 */
package com.bridazo.test.permission;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.PermissionCompat;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.bridazo.test.HSAppCompatActivity;

public class TransparentPermissionRequestActivity extends HSAppCompatActivity {

    private String[] expectedPermissions;

    private void requestExpectedPermissions() {
        expectedPermissions = getIntent().getStringArrayExtra("INTENT_EXTRA_EXPECTED_PERMISSIONS");
        // Without the array extra no request is made, so neither callback runs from here.
        if (expectedPermissions != null) {
            PermissionCompat.requestPermissions(this, expectedPermissions, 0);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.n8;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_DISMISS_KEYGUARD lets the permission dialog show over a non-secure lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestExpectedPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the platform delivers when a request is interrupted, runs
        // neither callback; the activity still finishes.
        if (grantResults.length > 0) {
            boolean allGranted = true;
            int i = 0;
            for (int n = grantResults.length; i < n; i = i + 1) {
                // 0 is PackageManager.PERMISSION_GRANTED, and the first other value ends the scan.
                // For example, {0, -1} gives denied and {0, 0} gives granted.
                if (grantResults[i] != 0) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                PermissionRequestController.getInstance().runGrantedCallback();
            } else {
                PermissionRequestController.getInstance().runDeniedCallback();
            }
        }
        finish();
    }
}
