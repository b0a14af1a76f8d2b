package com.drabevik.max.cleaner.booster;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.TooltipCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;
import com.bridazo.test.module.callassistant.CallBlockerActivity;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleExternalActivity;
import com.bridazo.test.module.callassistant.callidlealert.CallIdlePromoteActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bumptech.glide.Glide;
import com.tormerio.app.framework.HSApplication;

/**
 * Helpers of the call assistant (call reminder after a call, call blocker) and of the activity
 * tracking: the device's phone and permission state, the call-state monitor that shows the
 * after-call card (or, with the assistant off, the offer to turn it on), and small view helpers
 * of its screens. The style switches come from the app's config ("Application", "Modules",
 * "CallAssistant", ...).
 */
public class ActivityHelper {

    /** A blocked call: when and from which number. */
    public static class BlockRecord {
        public long time;
        public String number;
    }

    /** A row of the call assistant's lists. */
    public static class CallAssistantItem {
        public String title;
        public String subtitle;
        public String action;
        public Boolean checked = Boolean.FALSE;
    }

    private static PhoneStateListener phoneStateListener;

    private static Context context() {
        return HSApplication.getContext();
    }

    private static boolean config(boolean defaultValue, String key) {
        return ConfigHelper.getConfigBoolean(defaultValue, "Application", "Modules", "CallAssistant", key);
    }

    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The app can follow which app is in front (usage access or its accessibility service). */
    public static boolean isActive() {
        return UsageAccessMonitor.getInstance().isGranted() || AccessibilityMonitor.getInstance().isAvailable();
    }

    /** The device can make phone calls. */
    public static boolean isSupported() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isMessageReminderSupported() {
        return isSupported();
    }

    public static boolean isCallAssistantOpened() {
        return SettingProvider.isCallReminderOpen(context());
    }

    public static boolean isCallAssistantEnabled() {
        return isSupported() && config(true, "Enabled");
    }

    public static boolean isCallPermissionGranted() {
        return granted(Manifest.permission.READ_PHONE_STATE) && granted(Manifest.permission.READ_CONTACTS);
    }

    public static boolean isFullscreenAppLaunch() {
        return config(false, "FullscreenAppLaunch");
    }

    public static boolean isHidden() {
        return config(false, "Hidden");
    }

    public static boolean isCallIdleAlertEnabled() {
        return config(true, "CallIdleAlert");
    }

    public static boolean isSizeVisible() {
        return config(true, "ShowSize");
    }

    public static boolean isBadgeEnabled() {
        return config(true, "ShowBadge");
    }

    public static boolean isShowExtraHint() {
        return config(false, "ShowExtraHint");
    }

    /** The call assistant's home: the blocked calls when it is on, else the offer to turn it on. */
    public static void openEntry(Activity activity) {
        Class<?> target = isCallAssistantOpened() ? CallBlockerActivity.class : CallAssistantPromoteActivity.class;
        activity.startActivity(new Intent(activity, target));
    }

    public static void dialNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    private static String lookupContact(String number, String column) {
        if (TextUtils.isEmpty(number) || !granted(Manifest.permission.READ_CONTACTS)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The contact photo of a number, or null. */
    public static String getPhotoUrl(String number) {
        return lookupContact(number, ContactsContract.PhoneLookup.PHOTO_URI);
    }

    public static void loadImage(ImageView imageView, String path) {
        if (imageView != null && !TextUtils.isEmpty(path)) {
            Glide.with(imageView.getContext()).load(path).into(imageView);
        }
    }

    public static void showTip(View view, String tip) {
        if (view != null) {
            TooltipCompat.setTooltipText(view, tip);
        }
    }

    /**
     * Watches the phone's call state: a ringing call from a blocked number is ended and recorded
     * (with the block reminder on, the blocked-calls summary is posted); when a call is over and
     * the call assistant is on, the after-call card for its number is shown.
     */
    public static synchronized void registerCallbacks() {
        if (phoneStateListener != null || !isSupported()) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            private int lastState = TelephonyManager.CALL_STATE_IDLE;
            private String lastNumber;

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING && BlockListManager.isBlocked(phoneNumber)
                        && Build.VERSION.SDK_INT >= 28 && granted(Manifest.permission.ANSWER_PHONE_CALLS)) {
                    ((TelecomManager) context().getSystemService(Context.TELECOM_SERVICE)).endCall();
                    CallBlockPrefs.addBlockRecord(phoneNumber);
                    if (SettingProvider.isBlockerReminderOpen(context())) {
                        new CallBlockerNotification().showCallBlockNotification();
                    }
                    return;
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    lastNumber = phoneNumber;
                }
                if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE
                        && isCallAssistantOpened() && isCallIdleAlertEnabled() && !TextUtils.isEmpty(lastNumber)) {
                    Intent intent = new Intent(context(), CallIdleExternalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("EXTRA_KEY_NUMBER", lastNumber);
                    intent.putExtra("EXTRA_KEY_USER_NAME", lookupContact(lastNumber, ContactsContract.PhoneLookup.DISPLAY_NAME));
                    context().startActivity(intent);
                    lastNumber = null;
                } else if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE
                        && !isCallAssistantOpened() && CallIdlePromoteHelper.shouldShowPromote()) {
                    context().startActivity(new Intent(context(), CallIdlePromoteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                lastState = state;
            }
        };
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            phoneStateListener = null;
        }
    }
}
