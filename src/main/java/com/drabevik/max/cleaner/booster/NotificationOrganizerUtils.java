/*
 * Static helpers for the notification organizer, with no state kept between calls. They read a
 * notification's title and text from its extras bundle, or by reflection from its RemoteViews.
 * They decide whether the blocked-notification screen can be shown and start the guide,
 * blocked-list and promotion activities. startOrganizerActivity relies on canShowBlockedCard to
 * choose between the blocked list and the guide. App locking, permission hints and toasts are
 * passed on to AppLockProvider, PermissionHintTipManager, AppNameResolver and ToastUtils.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerGuideActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.PromoteOrganizerActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationOrganizerUtils {
    public static boolean isOrganizerAvailable() {
        return true;
    }

    public static int getTitleResId() {
        return R.string.em;
    }

    /**
     * Tries three sources in order and returns the first that is non-empty: EXTRA_TEXT, then
     * EXTRA_TEXT_LINES joined with newlines, then EXTRA_SUB_TEXT. It returns null when all three
     * are absent or empty. For example, an empty text with lines {"a", "b"} yields "a\nb". extras
     * must be non-null.
     */
    public static String getNotificationText(Bundle extras) {
        String contentText = null;
        CharSequence charSequence = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (!TextUtils.isEmpty(charSequence)) {
            contentText = charSequence.toString();
        } else {
            CharSequence[] textLines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            charSequence = textLines == null ? null : TextUtils.join("\n", textLines);
            if (!TextUtils.isEmpty(charSequence)) {
                contentText = charSequence.toString();
            } else {
                charSequence = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                if (!TextUtils.isEmpty(charSequence)) {
                    contentText = charSequence.toString();
                }
            }
        }

        return contentText;
    }

    public static void showOrganizerPromoteNotification() {
        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(),
                HSApplication.p().getString(R.string.za, HSApplication.p().getString(R.string.co)), 1002);
    }

    public static void startOrganizerGuide(Context context) {
        Intent intent = new Intent(context, OrganizerGuideActivity.class);
        // NEW_TASK lets a context that is not an activity start the screen. SINGLE_TOP together
        // with CLEAR_TOP reuses an existing guide instance in the task instead of stacking another
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void lockApp(String pkg) {
        AppLockProvider.lockApp(pkg);
    }

    public static void cancelOrganizerNotification() {
        PermissionHintTipManager.getInstance().dismissHintTip();
    }

    public static void unlockApp(String pkg) {
        AppLockProvider.unlockApp(pkg);
    }

    /**
     * Prefers EXTRA_TITLE_BIG, falls back to EXTRA_TITLE, and returns an empty string rather than
     * null when neither is set.
     */
    public static String getNotificationTitle(Bundle extras) {
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
        return TextUtils.isEmpty(title) ? (TextUtils.isEmpty(title = extras.getCharSequence(Notification.EXTRA_TITLE)) ? ""
                : title.toString()) : title.toString();
    }

    public static void startPromoteOrganizerActivity(Activity activity, String moduleName, String originName,
                                                     String toolbarTitle, CharSequence title, CharSequence subtitle) {
        Intent intent = new Intent(activity, PromoteOrganizerActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", title);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", subtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", originName);
        activity.startActivity(intent);
        // Passing 0 for both animations opens the promotion screen without a transition animation.
        activity.overridePendingTransition(0, 0);
    }

    public static void startOrganizerActivity(Context context) {
        // Users who cannot see blocked notifications yet are sent to the guide instead. This
        // covers an older platform, notification-listener access switched off, or the organizer
        // disabled.
        if (canShowBlockedCard()) {
            Intent intent = new Intent(context, OrganizerBlockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            startOrganizerGuide(context);
        }
    }

    public static void showAppNameToast(String pkg) {
        String name = AppNameResolver.getInstance().getAppName(pkg);
        // Nothing is shown when the package name cannot be resolved to an app name.
        if (name != null) {
            ToastUtils.showToast(HSApplication.p().getString(R.string.ze, name));
        }
    }

    public static boolean canShowBlockedCard() {
        // JELLY_BEAN_MR2 is API 18, where notification listener services became available. The
        // version test runs first, so the other two checks are skipped on older releases.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())
                && BlockedNotificationProvider.isOrganizerEnabled();
    }

    @SuppressLint("UseSparseArrays")
    public static String[] extractRemoteViewTexts(Notification notification) {
        String[] textPair = new String[2];
        // Falls back to the expanded layout only on API 16 and later, where bigContentView exists.
        // If there is neither layout, the array comes back with both entries null.
        RemoteViews remoteViews = notification.contentView;
        if (remoteViews == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            remoteViews = notification.bigContentView;
        }

        if (remoteViews == null) {
            return textPair;
        }
        final Class<?> secretClass = remoteViews.getClass();

        try {
            Map<Integer, String> viewTexts = new HashMap<>();
            // Reads the private action list of RemoteViews. If the field is missing or laid out
            // differently, the exception is caught below. Both entries then stay null, because
            // results are copied into the array only after the whole loop finishes.
            Field mActions = secretClass.getDeclaredField("mActions");
            mActions.setAccessible(true);
            List<?> actions = (List<?>) mActions.get(remoteViews);

            for (Object action : actions) {
                Field[] actionFields = action.getClass().getDeclaredFields();
                // Each action's value and type are looked up on the action's own class, while
                // viewId is looked up on its direct superclass.
                Field[] parentFields = action.getClass().getSuperclass().getDeclaredFields();
                Object value = null;
                Integer actionTag = null;
                Integer viewId = null;

                for (Field field : actionFields) {
                    field.setAccessible(true);
                    if (field.getName().equals("value")) {
                        value = field.get(action);
                    } else if (field.getName().equals("type")) {
                        actionTag = field.getInt(action);
                    }
                }

                for (Field field : parentFields) {
                    field.setAccessible(true);
                    if (field.getName().equals("viewId")) {
                        viewId = field.getInt(action);
                    }
                }

                // Keeps only actions where all three fields were found and the type is 9 or 10. A
                // later action for the same view id replaces an earlier one in the map.
                if (value != null && actionTag != null && viewId != null
                        && (actionTag == 9 || actionTag == 10)) {
                    viewTexts.put(viewId, value.toString());
                }
            }

            // Index 0 gets the text set on android.R.id.title and index 1 the text set on
            // android.R.id.accessibilityActionPageUp. Either entry is null when no kept action
            // targeted that id.
            textPair[0] = viewTexts.get(android.R.id.title);
            textPair[1] = viewTexts.get(android.R.id.accessibilityActionPageUp);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }

        return textPair;
    }
}
