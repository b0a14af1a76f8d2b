/*
 * Sends the user to the app's store listing, trying the Play Store app first and falling back to
 * the web listing in a browser.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

/**
 * Opens the app's page in Google Play (the Play Store app, else the web page) so the user can
 * rate it.
 */
public class RatingHelper {
    public static void openGooglePlay() {
        // The application context is not an activity, so both intents need FLAG_ACTIVITY_NEW_TASK
        // to start.
        Context context = HSApplication.getContext();
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Limiting the intent to the Play Store package makes the start fail with
        // ActivityNotFoundException when that app is absent, which triggers the web fallback.
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // If no app handles the web link either, the call ends without opening anything.
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
