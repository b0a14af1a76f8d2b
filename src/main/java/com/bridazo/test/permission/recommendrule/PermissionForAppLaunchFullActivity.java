/*
 * Opens the system accessibility settings through PermissionUtils and then closes itself at once,
 * so this activity never shows a screen of its own.
 */
package com.bridazo.test.permission.recommendrule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.PermissionUtils;

/**
 * The accessibility promotion shown at app launch: it sends the user to the accessibility
 * settings and closes.
 */
public class PermissionForAppLaunchFullActivity extends HSAppCompatActivity {

    public static void start(Context context, boolean fullScreen, String from) {
        Intent intent = new Intent(context, PermissionForAppLaunchFullActivity.class);
        // start passes the caller's full-screen flag and source tag as extras under these literal
        // keys.
        intent.putExtra("EXTRA_KEY_FULL_SCREEN", fullScreen);
        intent.putExtra("EXTRA_KEY_FROM", from);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.requestAccessibilitySettings(this);
        // Finishing right after the request means that leaving the settings screen returns to the
        // screen that launched this activity, not to this one.
        finish();
    }
}
