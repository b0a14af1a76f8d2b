/*
 * Static, stateless helpers over the package manager, resources and connectivity service. They
 * convert sp and dp to pixels, list home-screen apps, and check installation and network state.
 * They also open an email composer or a page link, falling back to a second intent. Helpers
 * without a Context parameter go through HSApplication.p(). The launch helpers return false when
 * nothing resolves, instead of throwing.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
    /**
     * Uses scaledDensity, so the user's font size setting is included; for example 14 sp at a
     * scaledDensity of 2.0 gives 28.0 px.
     */
    public static float spToPx(float sp) {
        return sp * HSApplication.p().getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Adds one entry per activity that answers a HOME intent, so a package with several home
     * activities appears more than once, and the list is empty when none match.
     */
    public static List<String> getLauncherPackageNames() {
        final PackageManager pm = HSApplication.p().getPackageManager();
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

        List<String> result = new ArrayList<String>();
        for (ResolveInfo info : resolveInfos) {
            result.add(info.activityInfo.packageName);
        }
        return result;
    }

    /**
     * First tries a mailto: URI. If nothing handles it, retries a text/plain SEND with the address
     * as EXTRA_EMAIL. Returns false only when neither resolves.
     */
    public static boolean sendEmail(Context context, String address) {
        boolean successfullySent = true;
        {
            // A non-Activity context has no task to start into, so NEW_TASK is added for it here
            // and in the fallback intent.
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            final Uri uri = Uri.parse("mailto:" + address);
            intent.setData(uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            PackageManager packageManager = context.getPackageManager();
            List activities = packageManager.queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                // Reached only when no app takes the mailto: URI; the address then travels as a
                // one-element EXTRA_EMAIL array.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
                if (!(context instanceof Activity)) {
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activities = packageManager.queryIntentActivities(emailIntent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(emailIntent);
                } else {
                    successfullySent = false;
                }
            }
        }
        return successfullySent;
    }

    public static float dpToPx(float dp) {
        return dp * HSApplication.p().getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5, which rounds to 5.
     */
    public static int dpToPxInt(int dp) {
        return Math.round(dp * HSApplication.p().getResources().getDisplayMetrics().density);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) HSApplication.p().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            // A SecurityException leaves networkInfo null, so a missing permission reads as not
            // connected.
            networkInfo = connManager.getActiveNetworkInfo();
        } catch (SecurityException ex) {
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A null context or empty name returns false without asking, and any exception from the
     * lookup, not-found included, also counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info != null;
        } catch (Exception ex) {
            return false;
        }
    }

    // return true means success, false means failed.this app also maybe not be installed
    public static boolean openFacebookPage(Context context, String facebookId, String facebookUrl) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // The page URI is sent to the hard-coded app package only when that package is
            // installed and enabled. A missing package or a missing activity is logged, and so is
            // nothing for a disabled one, and each case moves on to the web URL below.
            ApplicationInfo info = packageManager.getApplicationInfo("com.facebook.katana", PackageManager.GET_META_DATA);
            if (info.enabled) {
                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("fb://page/" + facebookId));
                intent.setPackage("com.facebook.katana");
                context.startActivity(intent);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(e.toString());
        } catch (ActivityNotFoundException e) {
            Logger.log(e.toString());
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            final List<ResolveInfo> resolveInfos =
                    packageManager.queryIntentActivities(intent, 0);
            // The URL is started only when some activity resolves it, so false means neither the
            // app nor any URL handler was available.
            if (!resolveInfos.isEmpty()) {
                context.startActivity(intent);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            Logger.log(e.toString());
        }
        return false;
    }

}
