/*
 * Static helpers for the notification organizer: permission checks, screen launches, app lock
 * calls, badge text, image loading and a toast with an app name. startJunkActivity chooses between
 * the junk list and its guide screen. The list opens only on API 18 and up, with
 * notification-listener access granted and blocking enabled in BlockedNotificationProvider.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationGuideOptimizedActivity;
import com.bridazo.test.module.junknotification.recommendrule.NotificationCenterCleanedDonePageActivity;

import java.io.File;
import java.util.Locale;

public class NotificationOrganizerConfig {
    public static boolean isInterstitialEnabled() {
        return false;
    }

    private static boolean hasJunkPermissions() {
        // The SDK check comes first, so the listener and block checks run only on API 18 and up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p()) && BlockedNotificationProvider.isBlockEnabled();
    }

    public static void requestNotificationAccess() {
        String hintText = HSApplication.p().getString(R.string.za, HSApplication.p().getString(R.string.co));
        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), hintText, 1002);
    }

    private static void startJunkGuideActivity(Context context) {
        Intent intent = new Intent(context, JunkNotificationGuideOptimizedActivity.class);
        // NEW_TASK lets callers pass a non-Activity context, such as a dialog's context. CLEAR_TOP
        // with SINGLE_TOP reuses an existing instance instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void unlockApp(String packageName) {
        AppLockProvider.unlockApp(packageName);
    }

    public static void cancelPermissionRequest() {
        PermissionHintTipManager.getInstance().dismissHintTip();
    }

    public static void lockApp(String pkg) {
        AppLockProvider.lockApp(pkg);
    }

    public static String formatBadgeCount(int count) {
        // Example: 7 gives " 7 ", 99 gives " 99 ", 100 or more gives " 99+ ". Locale.ENGLISH keeps
        // the digits ASCII.
        return count < 100 ? String.format(Locale.ENGLISH, " %d ", count) : " 99+ ";
    }

    public static void startCleanedDonePage(Activity activity, String moduleName, String origin, String toolbarTitleResId, CharSequence labelTitleText, CharSequence labelSubtitleText) {
        Intent intent = new Intent(activity, NotificationCenterCleanedDonePageActivity.class);
        // Despite its name, toolbarTitleResId is stored as a String extra.
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitleResId);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitleText);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitleText);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);
        activity.startActivity(intent);
        // Passing 0 and 0 turns off the open animation.
        activity.overridePendingTransition(0, 0);
    }

    public static void startJunkActivity(Context context) {
        if (isJunkNotificationEnabled()) {
            Intent intent = new Intent(context, JunkNotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            startJunkGuideActivity(context);
        }
    }

    public static void loadImageInto(Context context, ImageView imageView, String filePath) {
        // A null filePath makes the File constructor throw NullPointerException. A missing file
        // hides the view. A finishing Activity leaves the view as it is.
        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            imageView.setVisibility(View.GONE);
        } else if (context instanceof Activity && ((Activity) context).isFinishing()) {

        } else {
            try {
                // The image is center-cropped and then rounded with a value of 4. Any exception
                // from Glide is swallowed and the view is left unchanged.
                Glide.with(context)
                        .load(imageFile)
                        .transform(new CenterCrop(context), new RoundedBitmapTransformation(context, 4))
                        .into(imageView);
            } catch (Exception ignore) {
            }
        }
    }

    public static void showAppNameToast(String key) {
        String appName = AppNameResolver.getInstance().getAppName(key);
        // When no app name is found, no toast is shown.
        if (appName != null) {
            ToastUtils.showToast(HSApplication.p().getString(R.string.ze, appName));
        }
    }

    public static boolean isJunkNotificationEnabled() {
        return hasJunkPermissions();
    }

    public static boolean isGuideItem(NotificationInfo item) {
        // Guide rows are marked by one of two fixed key strings, not by a separate field.
        return item != null && !TextUtils.isEmpty(item.key) && (TextUtils.equals(item.key, "GUIDE_ITEM_PACKAGE_NAME_JUNK_NOTIFICATION") || TextUtils.equals(item.key, "GUIDE_ITEM_PACKAGE_NAME_PRIVATE_MSG"));
    }
}
