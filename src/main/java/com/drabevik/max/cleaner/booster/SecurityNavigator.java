/*
 * Opens the security scan screen through an explicit intent started from the caller's context.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.security.SecurityScanActivity;

public class SecurityNavigator {

    public static void startSecurityScan(Context context) {
        Intent intent = new Intent(context, SecurityScanActivity.class);
        context.startActivity(intent);
    }
}
