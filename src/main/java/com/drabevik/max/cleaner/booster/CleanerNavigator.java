/*
 * Static entry points that start each feature screen from a calling Activity, choosing the target
 * by stored scan or clean state where a feature has one. Many methods first clear notifications by
 * fixed id through cancelNotification, then build an explicit Intent, add extras or flags and call
 * startActivity on the caller. Security, file scan, junk clean and memory boost each branch three
 * ways: start a scan or boost, show a done page through DialogHelper, or show results. Battery
 * saver and who-steal-data read extras from an incoming Intent and forward them, and setOriginName
 * writes an extra back into the caller's own Intent.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.about.AboutActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.autoclean.AutoCleanReminderMainActivity;
import com.bridazo.test.module.batterysaver.BatterySaverDetailActivity;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;
import com.bridazo.test.module.filescan.FileScanActivity;
import com.bridazo.test.module.gameboost.GameBoostActivity;
import com.bridazo.test.module.junkclean.JunkDetailActivity;
import com.bridazo.test.module.junkclean.JunkScanActivity;
import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.bridazo.test.module.setting.SettingActivity;
import com.bridazo.test.module.shakeboost.PromoteShakeBoostActivity;
import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;
import com.bridazo.test.module.whostealdata.WhoStealDataActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static and takes an Activity as its first argument; the class keeps no fields of
 * its own.
 */
public class CleanerNavigator {
    public static void openEntryPage(Activity activity) {
        ActivityHelper.openEntry(activity);
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    /**
     * Passes an empty Intent, so openWhoStealData finds no EXTRA_DETAIL_DATA and opens the page
     * without forwarded data.
     */
    public static void openPrivacyDetail(Activity activity) {
        openWhoStealData(activity, new Intent());
    }

    public static void openFileScan(Activity activity) {
        // There are three outcomes: no file scan yet starts FileScanActivity, and a finished scan
        // with no threats shows the done page; otherwise the results page opens with virus type 1.
        // The done page needs the in-memory SecurityResultHolder list to be empty and the stored
        // threat and risk counts both to be zero or less; an empty list with a stored risk count
        // of 2 still goes to the results page.
        if (!SecurityProvider.isFileScanned(activity)) {
            activity.startActivity(new Intent(activity, FileScanActivity.class));
        } else if (SecurityResultHolder.getInstance().getFileThreats().isEmpty() && SecurityProvider.getFileThreatCount(HSApplication.p()) <= 0 && SecurityProvider.getFileRiskCount(HSApplication.p()) <= 0) {
            DialogHelper.startDonePage(activity, "ScanFile", activity.getString(R.string.ow), activity.getString(R.string.a9v), activity.getString(R.string.a9s));
        } else {
            Intent intent = new Intent(activity, ScanResultActivity.class);
            intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 1);
            // Computed at launch time as the inverse of isVirusScanFinished.
            intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.isVirusScanFinished(HSApplication.p()));
            activity.startActivity(intent);
        }
    }

    /**
     * Tries a mailto: SENDTO first, so only mail apps match. If none resolve, it falls back to a
     * text/plain SEND carrying the address in EXTRA_EMAIL. If neither resolves, it shows a toast
     * rather than calling startActivity, which would throw ActivityNotFoundException with no
     * match.
     */
    public static void sendFeedback(Activity activity) {
        // The address comes from the config path Application/Modules/FeedBackURL and is used both
        // in the mailto URI and in the fallback's EXTRA_EMAIL.
        String feedbackEmail =  ConfigHelper.getConfigString("Application", "Modules", "FeedBackURL");
        Intent emailIntent = new Intent("android.intent.action.SENDTO");
        emailIntent.setData(Uri.parse("mailto:" + feedbackEmail));
        if (!activity.getPackageManager().queryIntentActivities(emailIntent, 0).isEmpty()) {
            activity.startActivity(emailIntent);
            return;
        }
        emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.setType("text/plain");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{feedbackEmail});
        if (activity.getPackageManager().queryIntentActivities(emailIntent, 0).isEmpty()) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.xj), Toast.LENGTH_LONG).show();
        } else {
            activity.startActivity(emailIntent);
        }
    }

    /**
     * When the caller's Intent carries a non-empty package list, each name becomes an
     * HSAppUsageInfo with only its package name set, and the detail page opens with the same list;
     * a missing or empty list opens the scan page. For example, a list of 3 names yields 3 usage
     * entries and the detail page.
     */
    public static void openBatterySaver(Activity activity) {
        cancelNotification(activity, 803022);
        cancelNotification(activity, 803023);
        Intent ntfIntent = activity.getIntent();
        Intent intent;
        ArrayList<String> packageNameList = null;
        if (ntfIntent != null) {
            packageNameList = ntfIntent.getStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST");
        }
        if (packageNameList == null || packageNameList.isEmpty()) {
            intent = new Intent(activity, BatterySaverScanActivity.class);
        } else {
            List<HSAppUsageInfo> appUsageInfoList = new ArrayList<>();
            for (String p : packageNameList) {
                HSAppUsageInfo usageInfo = new HSAppUsageInfo();
                usageInfo.setPackageName(p);
                appUsageInfoList.add(usageInfo);
            }

            // This is set before startActivity, so the manager already holds these entries when
            // the detail activity is created.
            BatterySaverManager.getInstance().setUsageInfos(appUsageInfoList);

            intent = new Intent(activity, BatterySaverDetailActivity.class);
            intent.putExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST", packageNameList);

            // ntfIntent cannot be null here because the list came from it. Removing both extras
            // from the caller's own Intent means a later call on the same Activity finds no list
            // and opens the scan page instead of replaying this one.
            ntfIntent.removeExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME");
            ntfIntent.removeExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST");
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task:
        // activities above it are cleared and the Intent goes to its onNewIntent instead of
        // creating a second copy. Many launchers below use the same pair.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * The literal "notification" is the value of Context.NOTIFICATION_SERVICE; a null manager
     * skips the cancel, and cancelling an id with nothing showing has no effect.
     */
    public static void cancelNotification(Activity activity, int notificationId) {
        NotificationManager notificationManager =
                (NotificationManager) activity.getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * origin is forwarded unchanged as EXTRA_CLEAN_REMINDER_ENTRANCE, so a null origin arrives as
     * a null extra.
     */
    public static void openAutoCleanReminder(Activity activity, String origin) {
        Intent intent = new Intent(activity, AutoCleanReminderMainActivity.class);
        intent.putExtra("EXTRA_CLEAN_REMINDER_ENTRANCE", origin);
        activity.startActivity(intent);
    }

    public static void openBrowsing(Activity activity) {
        Intent intent = new Intent(activity, BrowsingMainPageActivity.class);
        // Unlike the other launches in this class, this one adds NEW_TASK to the clear-top pair
        // and sets ACTION_MAIN on the explicit Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        activity.startActivity(intent);
    }

    public static void openPrivateMessage(Activity activity) {
        Intent intent = new Intent(activity, PrivateMessageActivity.class);
        // The origin extra is always the literal "SideBar", whoever calls this.
        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SideBar");
        activity.startActivity(intent);
    }

    public static void openAppLock(Activity activity) {
        cancelNotification(activity, 803010);
        // With app lock enabled the home screen opens; otherwise the guide screen opens, tagged
        // with the entrance "Resident entry".
        if (AppLockProvider.isAppLockEnabled()) {
            activity.startActivity(new Intent(activity, AppLockHomeActivity.class));
        } else {
            activity.startActivity(new Intent(activity, GuideAppProtectedActivity.class)
                    .putExtra("INTENT_EXTRA_ENTRANCE", "Resident entry")
            );
        }
    }

    public static void openSafeBox(Activity activity) {
        activity.startActivity(new Intent(activity, SafeBoxHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void openClipboardManager(Activity activity) {
        Intent intent = new Intent(activity, ClipboardManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void openGameBoost(Activity activity) {
        activity.startActivity(new Intent(activity, GameBoostActivity.class));
    }

    public static void openWhatsAppClean(Activity activity) {
        cancelNotification(activity, 803025);
        activity.startActivity(new Intent(activity, WhatsAppsScanAndDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void openBigFiles(Activity activity) {
        activity.startActivity(new Intent(activity, BigFilesHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void openPhotoManager(Activity activity) {
        activity.startActivity(new Intent(activity, PhotoManagerMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void openAppManager(Activity activity) {
        activity.startActivity(new Intent(activity, AppManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void openPowerBoost(Activity activity) {
        activity.startActivity(new Intent(activity, PowerBoostScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Only the notification cancel happens here; choosing and opening the screen is left to
     * CpuTemperature.
     */
    public static void openCpuCooler(Activity activity) {
        cancelNotification(activity, 803011);
        CpuTemperature.openCpuCooler(activity);
    }

    public static void openAppManagerPage(Activity activity, int page) {
        Intent intent = new Intent(activity, AppManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // page is passed through as EXTRA_PAGE with no range check; otherwise this launch matches
        // openAppManager.
        intent.putExtra("EXTRA_PAGE", page);
        activity.startActivity(intent);
    }

    /**
     * intent is only the source of forwarded data and may be null. The list is copied only when
     * non-null, so the target sees the extra as absent, never as a null value.
     */
    public static void openWhoStealData(Activity activity, Intent intent) {
        cancelNotification(activity, 803017);
        Intent detailIntent = new Intent(activity, WhoStealDataActivity.class);
        ArrayList<Parcelable> appusgNotificationList = null;
        if (intent != null) {
            appusgNotificationList = intent.getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
            if (appusgNotificationList != null) {
                detailIntent.putExtra("EXTRA_DETAIL_DATA", appusgNotificationList);
            }
        }
        activity.startActivity(detailIntent);
    }

    /**
     * This starts nothing; it writes into the Activity's current Intent, so later getIntent reads
     * on that Activity see EXTRA_ORIGIN_NAME. An Activity with no Intent is left unchanged.
     */
    public static void setOriginName(Activity activity, String originName) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.putExtra("EXTRA_ORIGIN_NAME", originName);
        }
    }

    public static void openMemoryBoost(Activity activity) {
        cancelNotification(activity, 803018);
        cancelNotification(activity, 803020);
        cancelNotification(activity, 803019);

        // If no boost is valid for this session, the boost screen opens marked as coming from
        // another module. Otherwise the shake-boost promotion shows when PromoteShakeHelper allows
        // it, and the done page is the last fallback.
        if (!NormalBoostProvider.isCleanValidInCurrentSession()) {
            Intent intent = new Intent(activity, NormalBoostActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true);
            activity.startActivity(intent);

        } else if (PromoteShakeHelper.shouldPromote(activity)) {
            activity.startActivity(new Intent(activity, PromoteShakeBoostActivity.class));
            // Passing 0 for both animations suppresses the window transition into the promotion
            // screen.
            activity.overridePendingTransition(0, 0);
        } else {
            DialogHelper.startDonePage(activity, "MemoryBoost",
                    activity.getString(R.string.wo),
                    activity.getString(R.string.wp), "");
        }
        // Both topic events are logged after whichever branch ran, so every call counts as a boost
        // start.
        AnalyticsTopicLogger.logTopicEvent("topic-779tlhj5w", "boost_started");
        AnalyticsTopicLogger.logTopicEvent("topic-l-77eblkhrn", "boost_strat");
    }

    public static void openSecurityScan(Activity activity) {
        cancelNotification(activity, 803014);
        cancelNotification(activity, 803013);
        cancelNotification(activity, 803012);

        // Here the events are logged before the branch, so they fire for the done page and the
        // results page as well as for a new scan.
        AnalyticsTopicLogger.logTopicEvent("topic-779tlhj5w", "virus_started");
        AnalyticsTopicLogger.logTopicEvent("topic-l-77eblkhrn", "virus_start");
        // Only a new scan records the current time as the last scan time, and it does so before
        // SecurityScanActivity starts. After a finished scan, a stored threat count of zero or
        // less shows the done page; any other count opens the results page with virus type 0.
        if (!SecurityProvider.isVirusScanFinished(activity)) {
            SecurityProvider.setLastScanTime(HSApplication.p(), System.currentTimeMillis());
            activity.startActivity(new Intent(activity, SecurityScanActivity.class));
        } else if (SecurityProvider.getThreatCount(activity) <= 0) {
            DialogHelper.startDonePage(activity, "Security", activity.getString(R.string.aa2), activity.getString(R.string.a9v), activity.getString(R.string.a9s));
        } else {
            Intent intent = new Intent(activity, ScanResultActivity.class);
            intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
            intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.isVirusScanFinished(HSApplication.p()));
            activity.startActivity(intent);
        }
    }

    public static void openJunkClean(Activity activity) {
        cancelNotification(activity, 803009);
        cancelNotification(activity, 803008);
        cancelNotification(activity, 803007);

        // The order matters: a clean still valid in this session wins over any cached scan. Next,
        // a valid cached result with a positive size opens the detail page; a valid cache of size
        // 0, or an invalid cache, starts a new scan.
        if (JunkCleaner.isCleanValidInCurrentSession()) {
            DialogHelper.startDonePage(activity, "JunkClean",
                    BitmapUtils.getString(R.string.hu),
                    BitmapUtils.getString(R.string.a08), "");
        } else if (JunkScanner2.getInstance().getJunkResult().isCacheValid() && JunkScanner2.getInstance().getJunkResult().getScanSize() > 0) {
            activity.startActivity(new Intent(activity, JunkDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            activity.startActivity(new Intent(activity, JunkScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        AnalyticsTopicLogger.logTopicEvent("topic-779tlhj5w", "clean_started");
        AnalyticsTopicLogger.logTopicEvent("topic-l-77eblkhrn", "clean_start");
    }

    public static void openDownloadsClean(Activity activity) {
        cancelNotification(activity, 803033);
        activity.startActivity(new Intent(activity, DownloadsCleanActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void openAbout(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
