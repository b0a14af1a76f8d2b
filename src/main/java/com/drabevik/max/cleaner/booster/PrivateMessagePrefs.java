/*
 * Stores the private-message lock settings and provides helpers for the private-message screens.
 * Every preference reads and writes the same single-process MMKVStorage store named
 * optimizer_notification_center_util. It holds the password value and style, whether locked
 * private messages exist, whether the setup guide was shown, and whether the unlock line is
 * hidden. showSetPasswordDialog lets the user set a new password or reuse an existing app lock or
 * safe box, starting the matching activity for a result. The remaining helpers format badge
 * counts, load rounded thumbnails, lock an app and recognize guide items.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessagePasswordSetActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageUnlockActivity;

import java.io.File;
import java.util.Locale;

/**
 * Here we will store something about password.
 */
public class PrivateMessagePrefs {
    private final static String PREF_KEY_PASSWORD_VALUE = "PREF_KEY_PASSWORD_VALUE";
    private final static String PREF_KEY_PASSWORD_STYLE = "PREF_KEY_PASSWORD_STYLE";
    private final static String PREF_KEY_HAVE_LOCKED_PRIVATE_MESSAGE_VALUE = "PREF_KEY_HAVE_LOCKED_PRIVATE_MESSAGE_VALUE";
    private final static String PREF_KEY_PASSWORD_SET_GUIDE_DIALOG_SHOWED = "PREF_KEY_PASSWORD_SET_GUIDE_DIALOG_SHOWED";
    private final static String PREF_KEY_UNLOCK_LINE_HIDE = "PREF_KEY_UNLOCK_LINE_HIDE";

    /**
     * Get if has password.
     *
     * @return if has password.
     */
    public static boolean hasPassword() {
        // Any stored non-empty value counts as a password. When nothing is stored,
        // getPasswordValue returns its empty default, so this returns false.
        return !"".equalsIgnoreCase(getPasswordValue());
    }

    /**
     * Set if showed the password setting guide dialog
     */
    public static void setPasswordGuideShown() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util").putBoolean(PREF_KEY_PASSWORD_SET_GUIDE_DIALOG_SHOWED, true);
    }

    /**
     * If the unlock line is hidden
     *
     * @return if the unlock line is hidden
     */
    public static boolean isUnlockLineHidden() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util").getBoolean(PREF_KEY_UNLOCK_LINE_HIDE, false);
    }


    /**
     * if has any locked private message
     *
     * @return if has any locked private message
     */
    public static boolean hasLockedPrivateMessage() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util").getBoolean(PREF_KEY_HAVE_LOCKED_PRIVATE_MESSAGE_VALUE, false);
    }

    /**
     * Get if showed the password setting guide dialog
     *
     * @return if showed the password setting guide dialog
     */
    public static boolean isPasswordGuideShown() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util").getBoolean(PREF_KEY_PASSWORD_SET_GUIDE_DIALOG_SHOWED, false);
    }

    /**
     * Get password's style.
     *
     * @return password's style.
     */
    public static int getPasswordStyle() {
        // Defaults to 101 when nothing is stored. clearPassword writes 0, so a cleared password
        // reads back style 0, not 101.
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util").getInt(PREF_KEY_PASSWORD_STYLE, 101);
    }

    /**
     * Set if there're any locked private message
     *
     * @param value if there're any locked private message
     */
    public static void setHaveLockedPrivateMessage(boolean value) {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util").putBoolean(PREF_KEY_HAVE_LOCKED_PRIVATE_MESSAGE_VALUE, value);
    }


    /**
     * get the password value you set.
     *
     * @return the password value you set.
     */
    public static String getPasswordValue() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util").getString(PREF_KEY_PASSWORD_VALUE, "");
    }

    /**
     * show the right type of text in view, if number is less than 100 show number, if number is more than 99, show 99+.
     *
     * @return the proper text to draw in red dot.
     */
    public static String formatBadgeCount(int count) {
        // Pads with spaces on both sides. For example, 7 gives " 7 ", 99 gives " 99 ", and 150
        // gives " 99+ ". Negative counts are not clamped, so -3 gives " -3 ".
        return count < 100 ? " " + String.format(Locale.ENGLISH, "%d", count) + " " : " 99+ ";
    }

    /**
     * clear the password and style
     */
    public static void clearPassword() {
        // Writes style 0 and an empty value, after which hasPassword returns false.
        MMKVStorage mmkvStorage = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util");
        mmkvStorage.putInt(PREF_KEY_PASSWORD_STYLE, 0);
        mmkvStorage.putString(PREF_KEY_PASSWORD_VALUE, "");
    }

    /**
     * Shows the image at path str with centre-crop and 4 dp rounded corners, or hides the view
     * when no file exists there.
     */
    public static void loadPicture(Context context, ImageView imageView, String str) {
        File file = new File(str);
        if (!file.exists()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // A finishing activity gets no load request, so the view is left visible but
            // unchanged.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            try {
                // CenterCrop runs before the rounding, so the corners are cut from the cropped
                // image. Any exception from Glide is swallowed and the view keeps its previous
                // content.
                Glide.with(context).load(file).transform(new CenterCrop(context), new RoundedBitmapTransformation2(context, 4)).into(imageView);
            } catch (Exception e) {
                return;
            }

        }
    }

    /**
     * Shows a non-cancelable dialog asking how to protect private messages. With no app lock and
     * no safe box, the only choices are to set a new lock or cancel. Otherwise the user can reuse
     * the existing lock, set a new one, or cancel. Request code 1001 marks the reuse flow and 1002
     * marks setting a new lock, so the caller's result handler can tell them apart.
     */
    public static void showSetPasswordDialog(final HSAppCompatActivity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.uv, null);
        final Dialog dialog = new Dialog(activity, R.style.ep);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        // The dialog is shown before its width is adjusted; the new attributes are applied to the
        // already visible window.
        activity.showDialog(dialog);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = null;
        // getWindow() may be null; the exception is logged and the dialog keeps its default size.
        try {
            params = dialog.getWindow().getAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (params != null) {
            // The width leaves 16 dp on each side. For example, a 1080 px display where 16 dp is
            // 48 px gives 1080 - 96 = 984 px.
            params.width = display.getWidth() - DimensionUtils.dpToPx(activity, 16) * 2;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }


        // No other lock is in use: only offer to set a new lock
        if (!AppLockProvider.isAppLockEnabled() && !PrivateMessageUtils.isFeatureEnabled()) {
            Analytics.logEvent("PrivateMessage_SetLock_Alert_Viewed", "AlertType", "UnopenOtherFunc");
            AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "private_setlock_alert_viewed");

            Button dialogButton;
            TextView dialogText;
            // In this branch the main button opens password setup with request code 1002.
            dialogButton = (Button) dialogView.findViewById(R.id.aoy);
            dialogButton.setText(R.string.apm);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("PrivateMessage_SetLock_Alert_Clicked", "UnopenOtherFunc", "SetLock");

                    Intent targetIntent = new Intent(activity, PrivateMessagePasswordSetActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE",
                            activity.getString(R.string.yj));
                    activity.startActivityForResult(targetIntent, 1002);
                    dialog.dismiss();
                }
            });

            // In this branch the text view acts as the cancel action.
            dialogText = (TextView) dialogView.findViewById(R.id.ajb);
            dialogText.setText(R.string.xp);
            dialogText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("PrivateMessage_SetLock_Alert_Clicked", "UnopenOtherFunc", "Cancel");
                    dialog.dismiss();
                }
            });
            // The separate cancel control is hidden here because the text view already cancels.
            dialogView.findViewById(R.id.si).setVisibility(View.GONE);
        } else {
            // An existing lock can be reused or a new one set
            if (AppLockProvider.isAppLockEnabled()) {
                Analytics.logEvent("PrivateMessage_SetLock_Alert_Viewed", "AlertType", "OpenApplock");
                AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "private_setlock_alert_viewed");
                ((Button) dialogView.findViewById(R.id.aoy)).setText(activity.getString(R.string.apj, activity.getString(R.string.a2i)));
            } else {
                Analytics.logEvent("PrivateMessage_SetLock_Alert_Viewed", "AlertType", "OpenSafeBox");
                AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "private_setlock_alert_viewed");
                ((Button) dialogView.findViewById(R.id.aoy)).setText(activity.getString(R.string.apj, activity.getString(R.string.apl)));
            }
            // Opens the unlock screen so the user proves the existing lock, with request code
            // 1001.
            dialogView.findViewById(R.id.aoy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("PrivateMessage_SetLock_Alert_Clicked", "OpenSafeBox", "KeepBySafeBox");
                    Analytics.logEvent("PrivateMessage_SetLock_ConfirmSafeBox_Viewed");
                    String hint;
                    String title;
                    // The hint and title are chosen when the button is clicked, so they follow the
                    // lock state at that moment, not the state when the dialog opened.
                    if (AppLockProvider.isAppLockEnabled()) {
                        hint = activity.getString(R.string.apo, activity.getString(R.string.bw));
                        title = activity.getString(R.string.app, activity.getString(R.string.bw));
                    } else {
                        hint = activity.getString(R.string.apo, activity.getString(R.string.apl));
                        title = activity.getString(R.string.app, activity.getString(R.string.apl));
                    }
                    Intent targetIntent = new Intent(activity, PrivateMessageUnlockActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).
                            putExtra("EXTRA_ORIGIN_NAME", "notification_center_private_message").
                            putExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PATTERN", hint).
                            putExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PIN", title).
                            putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", activity.getString(R.string.yj));
                    activity.startActivityForResult(targetIntent, 1001);
                    dialog.dismiss();
                }
            });
            // In this branch the text view starts new password setup with request code 1002
            // instead of cancelling.
            dialogView.findViewById(R.id.ajb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppLockProvider.isAppLockEnabled()) {
                        Analytics.logEvent("PrivateMessage_SetLock_Alert_Clicked", "OpenApplock", "SetNewLock");
                    } else {
                        Analytics.logEvent("PrivateMessage_SetLock_Alert_Clicked", "OpenSafeBox", "SetNewLock");
                    }
                    Intent targetIntent = new Intent(activity, PrivateMessagePasswordSetActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).
                            putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", activity.getString(R.string.yj));
                    activity.startActivityForResult(targetIntent, 1002);
                    dialog.dismiss();
                }
            });
            // The cancel control logs which lock was active, then dismisses without starting
            // anything.
            dialogView.findViewById(R.id.si).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppLockProvider.isAppLockEnabled()) {
                        Analytics.logEvent("PrivateMessage_SetLock_Alert_Clicked", "OpenApplock", "Cancel");
                    } else {
                        Analytics.logEvent("PrivateMessage_SetLock_Alert_Clicked", "OpenSafeBox", "Cancel");
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Passes straight through to AppLockProvider.
     */
    public static void lockApp(String clickedPackageName) {
        AppLockProvider.lockApp(clickedPackageName);
    }

    /**
     * Writes the style first, then the value, to the same store that clearPassword resets.
     */
    public static void setPassword(String password, int passwordStyle) {
        MMKVStorage mmkvStorage = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util");
        mmkvStorage.putInt(PREF_KEY_PASSWORD_STYLE, passwordStyle);
        mmkvStorage.putString(PREF_KEY_PASSWORD_VALUE, password);
    }

    /**
     * The parameter name leaveNotification is the flag stored under the unlock-line-hidden key.
     */
    public static void setUnlockLineHidden(boolean leaveNotification) {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_util").putBoolean(PREF_KEY_UNLOCK_LINE_HIDE, leaveNotification);
    }

    /**
     * True only for a non-null notification whose key equals one of the two guide-item constants;
     * a real notification's key never matches unless it equals one of them.
     */
    public static boolean isNotificationGuideItem(NotificationInfo notification) {
        return notification != null
                && !TextUtils.isEmpty(notification.key)
                && (TextUtils.equals(notification.key, "GUIDE_ITEM_PACKAGE_NAME_JUNK_NOTIFICATION") || TextUtils.equals(notification.key, "GUIDE_ITEM_PACKAGE_NAME_PRIVATE_MSG"));
    }
}
