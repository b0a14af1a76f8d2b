/*
 * Opens the system share chooser for a text message and lists installed apps from a fixed package
 * list first. share queries every ACTION_SEND text/plain handler, keeps those whose package is in
 * SHARE_PACKAGES, sorts them by their position in that list and passes them as initial intents. On
 * API 22 and up, the chooser reports the picked component by broadcast to chooserReceiver, which
 * logs it and unregisters itself. receiverRegistered tracks that registration across calls.
 */
package com.drabevik.max.cleaner.booster;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ShareHelper {
    /**
     * The order of this list is the order of the extra chooser targets.
     */
    private static final String[] SHARE_PACKAGES = new String[]{
            "com.facebook.katana",
            "com.facebook.lite",
            "com.twitter.android",
            "com.whatsapp",
            "com.facebook.orca",
            "com.snapchat.android",
            "com.instagram.android",
            "com.weico.international"
    };
    /**
     * Keeps registration and unregistration of chooserReceiver from happening twice.
     */
    private static boolean receiverRegistered;

    // Receives the component the user picked in the chooser
    private static final BroadcastReceiver chooserReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // EXTRA_CHOSEN_COMPONENT carries the ComponentName the user picked, sent through the
            // IntentSender that startShareChooser attaches.
            Object selected = intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);
            AnalyticsLogger.logEvent("ShareWay", new String[]{" whichway", selected.toString()});
            // Unregistering after one result means the next share registers the receiver again.
            ShareHelper.unregisterChooserReceiver();
        }
    };

    public static void share() {
        startShareChooser(queryShareApps(), HSApplication.getContext().getResources().getString(R.string.adb), HSApplication.getContext().getString(R.string.we));
    }

    private static List<ResolveInfo> queryShareApps() {
        final ArrayList<String> keySharePackages = new ArrayList<>(Arrays.asList(SHARE_PACKAGES));
        PackageManager pm = HSApplication.getContext().getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<ResolveInfo> others = pm.queryIntentActivities(sendIntent, 0);
        Iterator<ResolveInfo> it = others.iterator();
        // The iterator's remove filters the list in place while walking it.
        while (it.hasNext()) {
            ResolveInfo info = it.next();
            Logger.info("ShareUtil", "info = " + info.toString());
            if (!keySharePackages.contains(info.activityInfo.packageName)) {
                it.remove();
            }
        }
        Collections.sort(others, new Comparator() {
            public int compare(Object o1, Object o2) {
                return this.compareInfos((ResolveInfo) o1, (ResolveInfo) o2);
            }

            public int compareInfos(ResolveInfo info1, ResolveInfo info2) {
                // After filtering, every package is in the list, so both indexes are zero or more.
                // For example, indexes 3 and 0 give 3, which places the second app first.
                return keySharePackages.indexOf(info1.activityInfo.packageName) - keySharePackages.indexOf(info2.activityInfo.packageName);
            }
        });
        return others;
    }

    public static void unregisterChooserReceiver() {
        if (receiverRegistered) {
            HSApplication.getContext().unregisterReceiver(chooserReceiver);
            receiverRegistered = false;
        }

    }

    private static void startShareChooser(List<ResolveInfo> apps, String title, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // FLAG_UPDATE_CURRENT reuses one PendingIntent for request code 0 and this action, so
            // repeated shares use a single sender.
            PendingIntent pi = PendingIntent.getBroadcast(HSApplication.getContext(), 0, new Intent("ACTION_SHARE_ITEM_CLICKED"), PendingIntent.FLAG_UPDATE_CURRENT);
            shareIntent = Intent.createChooser(sendIntent, title, pi.getIntentSender());
            if (!receiverRegistered) {
                // The receiver is registered on the application context, so it stays registered
                // after the dialog that started the share is dismissed.
                HSApplication.getContext().registerReceiver(chooserReceiver, new IntentFilter("ACTION_SHARE_ITEM_CLICKED"));
                receiverRegistered = true;
            }
        } else {
            shareIntent = Intent.createChooser(sendIntent, title);
        }
        // Each matching app gets its own explicit intent with the same text, added to the chooser
        // as an extra target.
        if (apps != null) {
            List<Intent> targetIntents = new ArrayList<>();
            for (ResolveInfo app : apps) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.setType("text/plain");
                targetIntent.putExtra(Intent.EXTRA_TEXT, text);
                targetIntent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                targetIntents.add(targetIntent);
            }
            shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
            // NEW_TASK is set because the chooser is started from the application context rather
            // than an Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        HSApplication.getContext().startActivity(shareIntent);
    }
}
