/*
 * Runs the app's main screen: a three-page pager of home, hot tools and "me" tabs, a dispatcher
 * that turns launch intents from notifications, shortcuts and toggles into feature screens, and an
 * exit flow that can show an interstitial or a Lottie splash before closing. onCreate builds the
 * pager and tabs, then hands the launch intent to handleIntent, and onNewIntent does the same for
 * later launches. handleIntent may first call switchTabForFunction to pick a tab, and onResume
 * also calls it for pending jumps from the jump checkers. Back presses end in super.onBackPressed,
 * which calls finish(); finish() shows the exit ad or splash first and finishes on the second
 * pass, once exitSplashShown is true.
 */
package com.bridazo.test.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.InterstitialAdManagerWrapper;
import com.drabevik.max.cleaner.booster.InterstitialAdWrapper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.ExternalContentClickRateRecorder;
import com.drabevik.max.cleaner.booster.ExternalNotificationController;
import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.QuestionnaireDialog;
import com.drabevik.max.cleaner.booster.AppLaunchPlacement;
import com.drabevik.max.cleaner.booster.DoneBackMainPlacement;
import com.drabevik.max.cleaner.booster.MainBackLauncherPlacement;
import com.drabevik.max.cleaner.booster.CleanerHelper;
import com.drabevik.max.cleaner.booster.AutoCleanPrefs;
import com.drabevik.max.cleaner.booster.DonePageStats;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.FullScanPrefs;
import com.drabevik.max.cleaner.booster.JunkCleanUtils;
import com.drabevik.max.cleaner.booster.NotificationOrganizerConfig;
import com.drabevik.max.cleaner.booster.NotificationOrganizerHelper;
import com.drabevik.max.cleaner.booster.NotificationListenerActivator;
import com.drabevik.max.cleaner.booster.OneTapBoostShortcut;
import com.drabevik.max.cleaner.booster.ShareHelper;
import com.drabevik.max.cleaner.booster.FileSizeUtils;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.SecondaryJumpChecker;
import com.drabevik.max.cleaner.booster.PrimaryJumpChecker;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.DateUtils;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.ShortcutUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import android.support.v4.app.FragmentPagerAdapter;
import com.drabevik.max.cleaner.booster.AdError3;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.SplashWorkProcessActivity;
import com.bridazo.test.main.freeupspace.FreeUpSpaceActivity;
import com.bridazo.test.main.hottools.SimpleHotToolsFragment;
import com.bridazo.test.main.polygonhome.PolygonHomeFragment;
import com.bridazo.test.main.tabme.MeFragment;
import com.bridazo.test.main.view.FragmentTabLayout;
import com.bridazo.test.main.view.FragmentViewPager;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.autoclean.AutoCleanWhatsNewActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.fullscan.FullScanView;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.setting.SettingActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.LottieView;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the tab and pager views and the exit-splash state; every tab index used below assumes the
 * three tabs that onCreate adds, in the order home, hot tools, me.
 */
public class MainActivity extends HSAppCompatActivity {

    /**
     * onCreate makes this status-bar background view visible only below Lollipop; on newer
     * versions it keeps its layout visibility.
     */
    public AppCompatImageView statusBarView;

    /**
     * Kept in step with tabLayout both ways: page changes select the matching tab, and tab
     * selections set the current page.
     */
    public FragmentViewPager viewPager;

    /**
     * Either a PolygonHomeFragment or a HomeFragment, chosen by the main_page_type variation,
     * unless a restored fragment is found first; tab switching, back handling and onResume call
     * startAnimation, isBackHandled, refresh and stopAnimation on it.
     */
    private BaseHomeFragment homeFragment;
    private SimpleHotToolsFragment hotToolsFragment;
    /**
     * Holds three tabs once onCreate has run: index 0 is home, 1 is hot tools, 2 is me; getTabAt
     * with these indexes relies on that.
     */
    public FragmentTabLayout tabLayout;

    /**
     * Result of the latest handleIntent call; false means the launch opened no other screen, so
     * onCreate runs the launch content and refreshAfterNewIntent returns to the home tab.
     */
    private boolean intentHandled;
    /**
     * Counts every onResume; under the new main-page ads style the home animation is stopped only
     * from the second resume on, so the first resume leaves it running.
     */
    private int resumeCount = 0;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * activity, which is the main thread; both the 3-second task and shortcutRunnable run there.
     */
    private Handler handler = new Handler();
    /**
     * Delays the home refresh on Android O and later while the launcher shortcut is pending:
     * onResume sets it to 2 when the shortcut flag is unset and decrements it on each later
     * resume. Trace: resume A sets 2 and skips the refresh; once shortcutRunnable has stored the
     * flag, resume B decrements to 1 and skips; resume C decrements to 0 and refreshes.
     */
    private int shortcutWaitCount;

    /**
     * Interstitial fetched from the "BackToLauncher" placement when the activity finishes; a
     * previous one is released before it is replaced, and onDestroy releases it.
     */
    private InterstitialAdWrapper exitSplashAd;
    /**
     * Guards the exit flow: while false, finish() may show the ad or splash instead of finishing;
     * showExitSplash sets it, so the splash's own call to finish() passes straight to
     * super.finish().
     */
    private boolean exitSplashShown;
    /**
     * Inflated from the ViewStub on first use and reused afterwards, because a ViewStub leaves the
     * hierarchy once it is inflated and cannot be inflated a second time.
     */
    private View exitSplashContainer;
    private LottieView exitLottieView;

    /**
     * Filled asynchronously by loadExitLottie; if it is still null when the splash shows, the view
     * loads the same asset by path instead.
     */
    private LottieComposition exitLottieComposition;

    /**
     * Maps the EXTRA_ORIGIN_NAME value to an App_Open analytics label; empty, null or unknown
     * values log nothing. Matching is case-sensitive: "shake" logs "Shake", but "Shake" would
     * match no case.
     */
    private void trackAppOpenOrigin(String originValue) {
        if (TextUtils.isEmpty(originValue)) {
            return;
        }

        switch (originValue) {
            case "Toggle":
                AnalyticsLogger.logEvent("App_Open", "Origin", "Toggle");
                break;

            case "shake":
                AnalyticsLogger.logEvent("App_Open", "Origin", "Shake");
                break;

            case "ExternalPush":
                AnalyticsLogger.logEvent("App_Open", "Origin", "ExternalPush");
                break;
            case "OneTapBoost":
                AnalyticsLogger.logEvent("App_Open", "Origin", "Shortcut");
                break;

            // Both organizer-related toggles report the same "Organizer" origin.
            case "OrganizerToggle":
                // fallthrough
            case "NotificationCenterToggle":
                AnalyticsLogger.logEvent("App_Open", "Origin", "Organizer");
                break;
        }
    }

    /**
     * Turns a launch intent into an action and returns true when it opened a screen or performed
     * one, so the caller skips the default launch content. There are two routes: a direct jump to
     * junk clean, or a function-name jump that first records notification analytics, then may
     * switch tabs, then dispatches on the function name. A null intent, or one without a function
     * name, returns false.
     */
    private boolean handleIntent(Intent intent) {
        // This local value shadows the field; the caller stores the returned value in the field.
        boolean intentHandled = false;

        if (intent != null) {
            // The direct junk-clean jump needs all four conditions: the extra is set, no clean is
            // valid in this session, the launch placement has nothing to show, and the remote flag
            // is on. If any one fails, the function-name route below runs instead.
            if (intent.getBooleanExtra("EXTRA_GO_TO_CLEAN", false)
                    && !CleanPrefs.isCleanValidInCurrentSession()
                    && !AppLaunchPlacement.getInstance().canShowContent()
                    && AutopilotConfig.getBooleanVariation("topic-70304wsps", "if_open", false)) {

                CleanerNavigator.openJunkClean(MainActivity.this);
                intentHandled = true;

            } else {
                String functionName = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
                if (!TextUtils.isEmpty(functionName)) {
                    // Removing the extra means a second pass over the same Intent object finds no
                    // function name and returns false, so the jump is not repeated.
                    intent.removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
                    // Read before the external-notification block removes the extra, so the
                    // content checks in the switch below still see the value.
                    String contentName = intent.getStringExtra("EXTRA_CONTENT_NAME");

                    boolean isFromExternalNotification = intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", false);
                    if (isFromExternalNotification) {
                        String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
                        // A click is recorded only when both names are present; otherwise only the
                        // external-notification flag is cleared below.
                        if (!TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
                            // both placement name and content name must be in the intent
                            new ExternalContentClickRateRecorder(placementName, contentName).recordClick();
                            // For the organizer-specific-period function, the click is recorded
                            // but the controller's click action is skipped.
                            if (!functionName.equals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD")) {
                                ExternalNotificationController.handleClickAction();
                            }

                            AnalyticsLogger.logEvent("External_Content_Clicked", true,
                                    "Placement_Content", placementName + "_" + contentName,
                                    "Placement_Content_Controller", placementName + "_" + contentName + "_Notification");
                            AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                            AutopilotLogger.logAppEvent("external_content_clicked");

                            AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_clicked");

                            // Clears the extras once they are recorded, so reprocessing the same
                            // intent does not count the click twice.
                            intent.removeExtra("EXTRA_PLACEMENT_NAME");
                            intent.removeExtra("EXTRA_CONTENT_NAME");
                        }
                        // Cleared whether or not the click was recorded, so the same intent is
                        // never treated as an external click again.
                        intent.removeExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION");
                    }

                    boolean isFromSessionEndNotification = intent.getBooleanExtra("EXTRA_KEY_FROM_SESSION_END_NOTIFICATION", false);
                    if (isFromSessionEndNotification) {
                        AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_clicked");
                    }

                    String originName = intent.getStringExtra("EXTRA_ORIGIN_NAME");
                    trackAppOpenOrigin(originName);

                    // With the default true, the home tab is selected and switchTabForFunction is
                    // never called. With false, the tab is chosen per function, and when that
                    // starts FreeUpSpaceActivity this method returns true at once, skipping the
                    // dispatch below.
                    boolean isBackAvailable = AutopilotConfig.getBooleanVariation("topic-1536118642491-651", "back_to_home", true);
                    if (isBackAvailable) {
                        if (tabLayout != null) {
                            // The tabs exist because onCreate adds them before it first calls this
                            // method.
                            tabLayout.getTabAt(0).select();
                        }
                    } else if (switchTabForFunction(functionName)) {
                        return true;
                    }

                    // A function name with no matching case leaves intentHandled false, so the
                    // launch is treated as a normal one.
                    switch (functionName) {
                        // Cancels the notification that matches the push the user tapped and logs
                        // that push's click; both checks can run for one intent.
                        case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                            if (intent.getBooleanExtra("INTENT_EXTRA_FROM_USER_PRESENT_CONTENT", false)) {
                                CleanerNavigator.cancelNotification(MainActivity.this, 803034);
                                AnalyticsLogger.logEvent("AppCachePush_Permission_Click");
                                AnalyticsLogger.logEvent("External_Content_Clicked", true,
                                        "Placement_Content", "UserPresent_AppCache");
                                AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                                AutopilotLogger.logAppEvent("external_content_clicked");
                            }
                            if (intent.getBooleanExtra("INTENT_EXTRA_FROM_USER_PRESENT_DELAY_CONTENT", false)) {
                                CleanerNavigator.cancelNotification(MainActivity.this, 803035);
                                AnalyticsLogger.logEvent("AppCache_Push_Clicked",
                                        "CacheSize", intent.getStringExtra("INTENT_EXTRA_APP_CACHE_SIZE"));
                                AnalyticsLogger.logEvent("External_Content_Clicked", true,
                                        "Placement_Content", "UserPresentDelayed_AppCache");
                                AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                                AutopilotLogger.logAppEvent("external_content_clicked");
                            }
                            // Several cases share this pattern: report the Splash placement
                            // chance, preload, and route through SplashWorkProcessActivity with
                            // the same function name only when the placement has an ad; otherwise
                            // the feature opens directly. This case also needs its remote flag but
                            // applies no time interval and stores no timestamp.
                            InterstitialAdManagerWrapper.reportFrontChance("Splash");
                            AdPlacementUtils.preloadInterstitialAd(false);
                            if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0
                                    && AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "appcache_has_interstitialad", false)) {
                                Intent splashIntent = new Intent(MainActivity.this, SplashWorkProcessActivity.class);
                                splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE");
                                startActivity(splashIntent);
                            } else {
                                startActivity(new Intent(MainActivity.this, AppManagerActivity.class));
                            }
                            // Logged whichever screen was opened.
                            AutopilotLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "appcache_push_clicked");
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_MEMORY":
                            CleanerNavigator.openMemoryBoost(MainActivity.this);
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_JUNK":
                            CleanerNavigator.openJunkClean(MainActivity.this);
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_CPU":
                            CleanerNavigator.openCpuCooler(MainActivity.this);
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_DATA_THIEVES":
                            CleanerNavigator.openWhoStealData(MainActivity.this, intent);
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD":
                            // The same notification id is cancelled by the private-message
                            // specific-period case below.
                            CleanerNavigator.cancelNotification(MainActivity.this, 803021);
                            // The remote config decides which helper enables the organizer; either
                            // way the intent counts as handled.
                            if (NotificationOrganizerConfig.isInterstitialEnabled()) {
                                NotificationOrganizerHelper.enableNotificationOrganizer(this);
                            } else {
                                NotificationListenerActivator.enableNotificationOrganizer(MainActivity.this);
                            }
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE_SPECIFIC_PERIOD":
                            CleanerNavigator.cancelNotification(MainActivity.this, 803021);
                            CleanerNavigator.openPrivateMessage(MainActivity.this);
                            intentHandled = true;
                            break;

                        // The interstitial route needs a clipboard content name, the remote flag,
                        // and enough time since the last external interstitial: 60 * 1000 *
                        // popup_intervel_minutes ms, 600000 ms with the default 10. Example: last
                        // shown 5 minutes ago gives 300000, which is not above 600000, so the scan
                        // opens directly. With no stored time the default 0 makes the difference
                        // the current epoch time, which passes.
                        case "EXTRA_VALUE_SECURITY":
                            InterstitialAdManagerWrapper.reportFrontChance("Splash");
                            if (("SecurityExternalClipboardOnceADay".equals(contentName) || "SecurityExternalClipboard".equals(contentName))
                                    && AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "clipboard_have_interstitalad", false) && (System.currentTimeMillis()
                                    - MMKVStorage.getSingleProcess(this, "optimizer_main")
                                    .getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L)) > 60 * 1000
                                    * AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "popup_intervel_minutes", 10.0)) {

                                AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "clipboard");
                                AdPlacementUtils.preloadInterstitialAd(false);
                                if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                                    // The timestamp is stored only when the splash route is taken,
                                    // and the key is shared by all external-push cases, so a
                                    // splash shown for one push also holds back the interstitial
                                    // for the others.
                                    MMKVStorage.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent splashIntent = new Intent(this, SplashWorkProcessActivity.class);
                                    splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                                    startActivity(splashIntent);
                                } else {
                                    CleanerNavigator.openSecurityScan(this);
                                }
                            } else {
                                CleanerNavigator.openSecurityScan(this);
                            }
                            // The two clipboard content names log to different topics; any other
                            // content name logs nothing here.
                            if ("SecurityExternalClipboard".equals(contentName)) {
                                AutopilotLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "clipboard_push_clicked");
                            }
                            if ("SecurityExternalClipboardOnceADay".equals(contentName)) {
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "push_clicked");
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "clipboard_push_clicked");
                            }
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_BATTERY_SAVE":
                            CleanerNavigator.openBatterySaver(this);
                            intentHandled = true;
                            break;

                        // Opens big files directly with no interstitial check; the extra topic
                        // events fire only for the "ExternalBigFiles" content.
                        case "EXTRA_VALUE_BIG_FILES":
                            CleanerNavigator.openBigFiles(this);
                            if ("ExternalBigFiles".equals(contentName)) {
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "push_clicked");
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "bigfile_push_clicked");
                            }
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_DUPLICATE_PHOTOS":
                            CleanerNavigator.openPhotoManager(this);
                            if ("ExternalPhotoManager".equals(contentName)) {
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "push_clicked");
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "photos_push_clicked");
                            }
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_APP_MANAGER":
                            CleanerNavigator.openAppManager(this);
                            intentHandled = true;
                            break;

                        // Same gate as the security case without the content-name condition;
                        // whatsapp_push_clicked is logged on either route, while the push-topic
                        // events need the "ExternalWhatsAppClean" content.
                        case "EXTRA_VALUE_CLEAN_WHATS_APP":
                            InterstitialAdManagerWrapper.reportFrontChance("Splash");
                            if (AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "whatsapp_have_interstitalad", false) && (System.currentTimeMillis()
                                    - MMKVStorage.getSingleProcess(this, "optimizer_main")
                                    .getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L)) > 60 * 1000
                                    * AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "popup_intervel_minutes", 10.0)) {

                                AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "whatsapp");
                                AdPlacementUtils.preloadInterstitialAd(false);
                                if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                                    MMKVStorage.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent splashIntent = new Intent(MainActivity.this, SplashWorkProcessActivity.class);
                                    splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_WHATS_APP");
                                    startActivity(splashIntent);
                                } else {
                                    CleanerNavigator.openWhatsAppClean(this);
                                }
                            } else {
                                CleanerNavigator.openWhatsAppClean(this);
                            }
                            AutopilotLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "whatsapp_push_clicked");
                            if ("ExternalWhatsAppClean".equals(contentName)) {
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "push_clicked");
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "whatsapp_push_clicked");
                            }
                            intentHandled = true;
                            break;

                        // Logs the external click unconditionally and applies no remote flag or
                        // interval check, but still stores the shared timestamp when the splash
                        // route is taken.
                        case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                            AnalyticsLogger.logEvent("External_Content_Clicked", true,
                                    "Placement_Content", "UserPresent_ExternalDownloads",
                                    "Placement_Content_Controller", "UserPresent_ExternalDownloads_Notification");
                            AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                            AutopilotLogger.logAppEvent("external_content_clicked");
                            AutopilotLogger.logTopicEvent("topic-1533107908526-511", "download_push_clicked");

                            InterstitialAdManagerWrapper.reportFrontChance("Splash");
                            AdPlacementUtils.preloadInterstitialAd(false);
                            if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                                MMKVStorage.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                Intent splashIntent = new Intent(MainActivity.this, SplashWorkProcessActivity.class);
                                splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_DOWNLOAD");
                                startActivity(splashIntent);
                            } else {
                                CleanerNavigator.openDownloadsClean(MainActivity.this);
                            }
                            intentHandled = true;
                            break;

                        // When app lock is enabled and usage access is not denied, the app named
                        // in the extras is locked on the spot and a toast names it; if either
                        // extra is empty, only the notification is cancelled. Otherwise the
                        // app-lock screen opens.
                        case "EXTRA_VALUE_APP_LOCK":
                            if (AppLockProvider.isAppLockEnabled() && !PermissionUtils.isUsageAccessDenied()) {
                                CleanerNavigator.cancelNotification(MainActivity.this, 803010);
                                final String pkgName = intent.getStringExtra("EXTRA_PACKAGE_NAME");
                                final String appLabel = intent.getStringExtra("EXTRA_APP_LABEL");
                                if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(appLabel)) {
                                    AppLockProvider.lockApp(pkgName);
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.agq, appLabel), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                CleanerNavigator.openAppLock(MainActivity.this);
                            }

                            intentHandled = true;
                            break;

                        // The origin-name extra is forwarded to whichever screen opens, the splash
                        // or the blocked-notifications screen, so that screen can report where it
                        // was entered from.
                        case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                            InterstitialAdManagerWrapper.reportFrontChance("Splash");
                            if (AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "notification_have_interstitalad", false) && (System.currentTimeMillis()
                                    - MMKVStorage.getSingleProcess(this, "optimizer_main")
                                    .getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L)) > 60 * 1000
                                    * AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "popup_intervel_minutes", 10.0)) {

                                AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "notiorganizer");
                                AdPlacementUtils.preloadInterstitialAd(false);
                                if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                                    MMKVStorage.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent splashIntent = new Intent(MainActivity.this, SplashWorkProcessActivity.class);
                                    splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
                                    splashIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME",
                                            intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                                    startActivity(splashIntent);
                                } else {
                                    Intent blockedIntent = new Intent(MainActivity.this, OrganizerBlockedActivity.class);
                                    blockedIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
                                    blockedIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME",
                                            intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                                    startActivity(blockedIntent);
                                }
                            } else {
                                Intent blockedIntent = new Intent(MainActivity.this, OrganizerBlockedActivity.class);
                                blockedIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
                                blockedIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                                startActivity(blockedIntent);
                            }
                            // Disables the transition animation for whichever activity was just
                            // started.
                            MainActivity.this.overridePendingTransition(0, 0);
                            AutopilotLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "noti_push_clicked");
                            AnalyticsLogger.logEvent("NotiOrganizer_ToggleClick", "ToggleName", "Organizer");
                            intentHandled = true;
                            break;

                        // The module name, titles and labels pass through unchanged; missing
                        // extras reach the done page as null.
                        case "EXTRA_VALUE_DONE_PAGE":
                            DialogHelper.startDonePage(MainActivity.this,
                                    intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME"),
                                    intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE"),
                                    intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE"),
                                    intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE"));
                            intentHandled = true;
                            break;

                        // Same interstitial gate as the organizer detail case; the direct route
                        // starts JunkNotificationActivity with NEW_TASK, CLEAR_TOP and SINGLE_TOP,
                        // so an existing instance on top is reused.
                        case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION":
                            InterstitialAdManagerWrapper.reportFrontChance("Splash");
                            if (AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "notification_have_interstitalad", false) && (System.currentTimeMillis()
                                    - MMKVStorage.getSingleProcess(this, "optimizer_main")
                                    .getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L)) > 60 * 1000
                                    * AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "popup_intervel_minutes", 10.0)) {

                                AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "noticenter_junk");
                                AdPlacementUtils.preloadInterstitialAd(false);
                                if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                                    MMKVStorage.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent splashIntent = new Intent(MainActivity.this, SplashWorkProcessActivity.class);
                                    splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION");
                                    startActivity(splashIntent);
                                } else {
                                    Intent junkNotificationIntent = new Intent(MainActivity.this, JunkNotificationActivity.class);
                                    junkNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    junkNotificationIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_JunkNotification");
                                    startActivity(junkNotificationIntent);
                                }
                            } else {
                                Intent junkNotificationIntent = new Intent(MainActivity.this, JunkNotificationActivity.class);
                                junkNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                junkNotificationIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_JunkNotification");
                                startActivity(junkNotificationIntent);
                            }
                            AnalyticsLogger.logEvent("NotiOrganizer_ToggleClick", "ToggleName", "JunkNotification");
                            intentHandled = true;
                            break;

                        // Mirrors the junk-notification case for the private-message screen, with
                        // its own whichfunc and toggle labels.
                        case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                            InterstitialAdManagerWrapper.reportFrontChance("Splash");
                            if (AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "notification_have_interstitalad", false) && (System.currentTimeMillis()
                                    - MMKVStorage.getSingleProcess(this, "optimizer_main")
                                    .getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L)) > 60 * 1000
                                    * AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "popup_intervel_minutes", 10.0)) {

                                AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "noticenter_private");
                                AdPlacementUtils.preloadInterstitialAd(false);
                                if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                                    MMKVStorage.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent splashIntent = new Intent(MainActivity.this, SplashWorkProcessActivity.class);
                                    splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE");
                                    startActivity(splashIntent);
                                } else {
                                    Intent privateMessageIntent = new Intent(MainActivity.this, PrivateMessageActivity.class);
                                    privateMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    privateMessageIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                                    startActivity(privateMessageIntent);
                                }
                            } else {
                                Intent privateMessageIntent = new Intent(MainActivity.this, PrivateMessageActivity.class);
                                privateMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                privateMessageIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                                startActivity(privateMessageIntent);
                            }
                            AnalyticsLogger.logEvent("NotiOrganizer_ToggleClick", "ToggleName", "PrivateMsg");
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_MAX_BROWSING":
                            CleanerNavigator.openBrowsing(MainActivity.this);
                            intentHandled = true;
                            break;

                        // Same gate as the security case without the content-name check; only the
                        // splash route carries EXTRA_ORIGIN_NAME along.
                        case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                            InterstitialAdManagerWrapper.reportFrontChance("Splash");
                            if (AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "clipboard_have_interstitalad", false) && System.currentTimeMillis()
                                    - MMKVStorage.getSingleProcess(this, "optimizer_main")
                                    .getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L)
                                    > 60 * 1000 * AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "popup_intervel_minutes", 10.0)) {

                                AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "clipboard");
                                AdPlacementUtils.preloadInterstitialAd(false);
                                if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                                    MMKVStorage.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent splashIntent = new Intent(MainActivity.this, SplashWorkProcessActivity.class);
                                    splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLIPBOARD_MANAGER");
                                    splashIntent.putExtra("EXTRA_ORIGIN_NAME",
                                            intent.getStringExtra("EXTRA_ORIGIN_NAME"));
                                    startActivity(splashIntent);
                                } else {
                                    Intent clipboardIntent = new Intent(MainActivity.this, ClipboardManagerActivity.class);
                                    clipboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(clipboardIntent);
                                }
                            } else {
                                Intent clipboardIntent = new Intent(MainActivity.this, ClipboardManagerActivity.class);
                                clipboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(clipboardIntent);
                            }
                            if ("SecurityExternalClipboardOnceADay".equals(contentName)) {
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "push_clicked");
                                AutopilotLogger.logTopicEvent("topic-1531881285297-442", "clipboard_push_clicked");
                            }
                            intentHandled = true;
                            break;

                        case "EXTRA_VALUE_INTRUDER_SELFIE":
                            startActivity(new Intent(MainActivity.this, IntruderSelfieActivity.class));
                            intentHandled = true;
                            break;

                        // An "ActivatePush" origin never goes through the interstitial. This case
                        // reads its enable flag from the safe-box topic but takes the interval
                        // from the shared interstitial topic.
                        case "EXTRA_VALUE_SAFE_BOX":
                            InterstitialAdManagerWrapper.reportFrontChance("Splash");
                            CleanerNavigator.cancelNotification(MainActivity.this, 803032);
                            String originDesc = intent.getStringExtra("EXTRA_ORIGIN_NAME");
                            if ("ActivatePush".equals(originDesc)) {
                                AutopilotLogger.logTopicEvent("topic-1531814517661-438", "promote_push_click");
                            } else if ("TimingPush".equals(originDesc)) {
                                AutopilotLogger.logTopicEvent("topic-1531814517661-438", "use_push_click");
                            }
                            if (!"ActivatePush".equals(originDesc) && AutopilotConfig.getBooleanVariation("topic-1531814517661-438",
                                    "whether_have_interstitalad", false) && System.currentTimeMillis()
                                    - MMKVStorage.getSingleProcess(this, "optimizer_main")
                                    .getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L)
                                    > 60 * 1000 * AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID",
                                    "popup_intervel_minutes", 10.0)) {

                                // Only the "ShortCut" origin reports as a shortcut; every other
                                // eligible origin reports as a push.
                                if ("ShortCut".equals(originDesc)) {
                                    AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "safebox_shortcut");
                                } else {
                                    AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "safebox_push");
                                }
                                AdPlacementUtils.preloadInterstitialAd(false);
                                if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                                    MMKVStorage.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                    Intent splashIntent = new Intent(MainActivity.this, SplashWorkProcessActivity.class);
                                    splashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SAFE_BOX");
                                    splashIntent.putExtra("EXTRA_ORIGIN_NAME", originDesc);
                                    startActivity(splashIntent);
                                } else {
                                    Intent safeBoxIntent = new Intent(MainActivity.this, SafeBoxHomeActivity.class);
                                    safeBoxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    safeBoxIntent.putExtra("EXTRA_ORIGIN_NAME", originDesc);
                                    startActivity(safeBoxIntent);
                                }
                            } else {
                                Intent safeBoxIntent = new Intent(MainActivity.this, SafeBoxHomeActivity.class);
                                safeBoxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                safeBoxIntent.putExtra("EXTRA_ORIGIN_NAME", originDesc);
                                startActivity(safeBoxIntent);
                            }
                            intentHandled = true;
                            break;

                        // Cancels the full-scan notification, then uses View.post so that
                        // homeFragment.onSessionEnd runs on a later pass of the UI thread rather
                        // than inside onCreate or onNewIntent.
                        case "EXTRA_VALUE_FULL_SCAN":
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(803037);

                            final FullScanView fullScanView = (FullScanView) findViewById(R.id.blr);
                            fullScanView.post(new Runnable() {
                                @Override
                                public void run() {
                                    homeFragment.onSessionEnd();
                                }
                            });
                            intentHandled = true;
                            break;

                        // Starts the settings screen and passes the function name on to it.
                        case "EXTRA_VALUE_SETTING":
                            Intent settingsIntent = new Intent(MainActivity.this, SettingActivity.class);
                            settingsIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SETTING");
                            startActivity(settingsIntent);
                            intentHandled = true;
                            break;

                    }
                }
            }
        }
        return intentHandled;
    }

    /**
     * Switches to the tab that hosts the given function.
     *
     * @param functionName
     *
     * @return true if a separate free up space page was started
     */
    private boolean switchTabForFunction(String functionName) {
        // A null name selects no tab and returns false.
        if (functionName != null) {
            switch (functionName) {
                // These four functions live on the home tab: the home animation starts before tab
                // 0 is selected. Any exception is printed and swallowed, so the caller still goes
                // on to its dispatch.
                case "EXTRA_VALUE_MEMORY":

                case "EXTRA_VALUE_JUNK":

                case "EXTRA_VALUE_SECURITY":

                case "EXTRA_VALUE_FULL_SCAN":
                    try {
                        homeFragment.startAnimation();
                        //切换到home页
                        if (tabLayout != null) {
                            tabLayout.getTabAt(0).select();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "EXTRA_VALUE_CPU":

                case "EXTRA_VALUE_BATTERY_SAVE":
                    // The cast truncates, so 1.0 (and 1.9) go to the home tab, while the default 0
                    // falls through to the hot-tools tab. onCreate reads the same variation to
                    // choose the home fragment and tab layouts, so they agree.
                    double type = AutopilotConfig.getDoubleVariation("topic-l-787wmvr95", "main_page_type", 0);
                    if ((int) type == 1) {
                        try {
                            homeFragment.startAnimation();
                            //切换到home页
                            tabLayout.getTabAt(0).select();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // otherwise falls through to the hot tools page

                case "EXTRA_VALUE_APP_LOCK":

                case "EXTRA_VALUE_INTRUDER_SELFIE":

                case "EXTRA_VALUE_SAFE_BOX":

                case "EXTRA_VALUE_MAX_BROWSING":

                case "EXTRA_VALUE_CLIPBOARD_MANAGER":

                case "EXTRA_VALUE_FILE_SCAN":

                case "EXTRA_VALUE_DATA_THIEVES":

                case "EXTRA_VALUE_QR_CODE":

                case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":

                // Hot-tools functions: the fragment's view event is suppressed before tab 1 is
                // selected.
                case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE_SPECIFIC_PERIOD":
                    //切换到hot tools页
                    try {
                        hotToolsFragment.suppressViewEvent();
                        if (tabLayout != null) {
                            tabLayout.getTabAt(1).select();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":

                case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION":

                case "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD":

                case "EXTRA_VALUE_APP_MANAGER":

                case "EXTRA_VALUE_DUPLICATE_PHOTOS":

                case "EXTRA_VALUE_BIG_FILES":

                case "EXTRA_VALUE_CLEAN_WHATS_APP":

                case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                    // With advanced cleaning enabled these functions go to the hot-tools tab.
                    // Otherwise the home tab is selected and FreeUpSpaceActivity opens with the
                    // function name, and returning true makes handleIntent stop before its own
                    // dispatch.
                    if (CleanerHelper.isAdvancedCleaningEnabled()) {
                        //切换到hot tools页
                        try {
                            hotToolsFragment.suppressViewEvent();
                            if (tabLayout != null) {
                                tabLayout.getTabAt(1).select();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            homeFragment.startAnimation();
                            //切换到home页
                            if (tabLayout != null) {
                                tabLayout.getTabAt(0).select();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(this, FreeUpSpaceActivity.class);
                        // The origin and content extras are read from getIntent(), the intent the
                        // activity holds, not from the intent being handled; only functionName
                        // comes from the caller.
                        intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME",
                                getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                        intent.putExtra("EXTRA_CONTENT_NAME", getIntent().getStringExtra("EXTRA_CONTENT_NAME"));
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", functionName);
                        startActivity(intent);
                        return true;
                    }
                    break;

                // Settings lives on the "me" tab at index 2; the home animation is still started
                // first.
                case "EXTRA_VALUE_SETTING":
                    try {
                        homeFragment.startAnimation();
                        //切换到setting 页| me页
                        if (tabLayout != null) {
                            tabLayout.getTabAt(2).select();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    //no op.
            }
        }
        // False for every path except the one that starts FreeUpSpaceActivity.
        return false;
    }

    /**
     * Makes the status bar transparent from KitKat on; from Marshmallow the light status-bar style
     * is applied, and between KitKat and Marshmallow a translucent overlay is used instead.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparent(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this);
            } else {
                StatusBarUtils.setTranslucent(this, 0x2C);
            }
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.x;
    }

    /**
     * First pass with the exit-splash flag on: shows the exit interstitial or the Lottie splash
     * and returns without finishing. The splash's end callback calls finish() again;
     * exitSplashShown is then true, so this branch logs app_exited and really finishes. With the
     * flag off, it always finishes at once.
     */
    @Override
    public void finish() {
        if (!exitSplashShown && AutopilotConfig.getBooleanVariation("topic-73dxvxjtv", "app_exit_splash_enabled", false)) {
            // Show preloaded ad or exit splash first
            InterstitialAdManagerWrapper.reportFrontChance("BackToLauncher");
            boolean adEnable = AutopilotConfig.getBooleanVariation("topic-73dxvxjtv", "app_exit_splash_ad_enabled", false);
            // The stored "show ad" flag defaults to true, and onBackPressed sets it to true before
            // each exit, so on that path only the remote ad switch decides.
            if (adEnable && MMKVStorage.getMultiProcess(this, "optimizer_main_back_launcher")
                    .getBoolean("PREF_KEY_SHOULD_SHOW_AD_AFTER_MAIN_BACK_LAUNCHER", true)) {
                // Show preloaded ad
                if (exitSplashAd != null) {
                    // Releases the ad from an earlier attempt before a new one replaces it.
                    exitSplashAd.release();
                }
                InterstitialAdManagerWrapper.reportInterstitialChance("BackToLauncher");
                AutopilotLogger.logTopicEvent("topic-73dxvxjtv", "appclose_splash_ad_chance");
                AnalyticsLogger.logEvent("AppClosed_Splash_Ad_Chance");
                // Only the first fetched ad is used, and only if it is non-null; an empty list or
                // a null entry falls back to the plain splash. When the ad shows, closing it or a
                // failure to display leads to the splash and then to the real finish.
                List<InterstitialAdWrapper> backLauncherAds = InterstitialAdManagerWrapper.fetchOne("BackToLauncher");
                boolean shown = false;
                if (!backLauncherAds.isEmpty()) {
                    if (backLauncherAds.get(0) != null) {
                        exitSplashAd = backLauncherAds.get(0);
                        showExitSplashAd();
                        shown = true;
                    }
                }
                if (!shown) {
                    showExitSplash();
                }
            } else {
                // Show exit splash.
                showExitSplash();
            }
        } else {
            AutopilotLogger.logTopicEvent("topic-76h3owkjj", "app_exited");
            super.finish();
        }
    }


    @Override
    public void onBackPressed() {
        // While a full scan is enabled, the home fragment may consume the back press, and then
        // nothing else runs.
        if (FullScanPrefs.isFullScanEnabled() && homeFragment.isBackHandled()) {
            // Fullscan in operation and consumed the back event
            return;
        }

        // Re-arms the exit-ad flag that finish() checks before it shows the BackToLauncher
        // interstitial.
        MMKVStorage.getMultiProcess(MainActivity.this, "optimizer_main_back_launcher").putBoolean("PREF_KEY_SHOULD_SHOW_AD_AFTER_MAIN_BACK_LAUNCHER", true);

        AutopilotLogger.logTopicEvent("topic-76h3owkjj", "back_clicked");

        boolean isNewBackMethod = AutopilotConfig.getBooleanVariation("topic-76h3owkjj", "enable_new_back_method", false);
        // Under the new back method, back from a non-home tab returns to home instead of exiting.
        if (isNewBackMethod && tabLayout.getSelectedTabPosition() > 0) {
            tabLayout.getTabAt(0).select();
        } else {
            int exitCount = MMKVStorage.getSingleProcess(this, "optimizer_main").getInt("PREF_KEY_APP_EXIT_TIME", 0);
            // The questionnaire shows on exactly the configured exit count. Example with
            // ExitTimesShowDialog 3: stored count 2 gives 2+1 == 3, so the dialog shows, 3 is
            // stored and the app stays open. Next back: 4 != 3, and once the placement shows
            // nothing, 3 <= 3 stores 4. After that the count stops growing, so the dialog never
            // matches again.
            if (exitCount + 1 == ConfigHelper.getInteger(new String[] { "Application", "Questionnaire", "UsingQuestionnaire", "ExitTimesShowDialog" })
                    && ConfigHelper.getBoolean("Application", "Questionnaire", "UsingQuestionnaire", "WhetherShow")) {
                QuestionnaireDialog dialog = new QuestionnaireDialog(this);
                showDialog(dialog);
                MMKVStorage.getSingleProcess(this, "optimizer_main").putInt("PREF_KEY_APP_EXIT_TIME", exitCount + 1);

                AnalyticsLogger.logEvent("QuestionnaireAlert_Viewed");
            } else if (!MainBackLauncherPlacement.getInstance().tryToShowContent(this)) {
                // Increments stop once the count passes the configured threshold, which keeps the
                // stored value from growing without limit.
                if (exitCount <= ConfigHelper.getInteger(new String[] { "Application", "Questionnaire", "UsingQuestionnaire", "ExitTimesShowDialog" })) {
                    MMKVStorage.getSingleProcess(this, "optimizer_main").putInt("PREF_KEY_APP_EXIT_TIME", exitCount + 1);
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Order matters: the tabs must be added before handleIntent runs, because it selects tabs by
     * index, and the exit Lottie is preloaded only under the same flag that finish() checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_);

        AdPlacementUtils.preloadMainProcessAds();

        tabLayout = (FragmentTabLayout) findViewById(R.id.agn);

        statusBarView = (AppCompatImageView) findViewById(R.id.ags);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            statusBarView.setVisibility(View.VISIBLE);
        }

        viewPager = (FragmentViewPager) findViewById(R.id.agp);

        final List<Fragment> fragments = new ArrayList<>();

        // Reuses fragments the fragment manager restored after recreation, looked up by the tag of
        // their page; the trailing 0, 1 and 2 match the order they are added to the list below.
        homeFragment = (BaseHomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131363608:0");
        if (homeFragment == null) {
            // The same truncating cast as in switchTabForFunction: 1 selects the polygon home,
            // anything else the default home.
            double type = AutopilotConfig.getDoubleVariation("topic-l-787wmvr95", "main_page_type", 0);
            if ((int) type == 1) {
                homeFragment = new PolygonHomeFragment();
            } else {
                homeFragment = new HomeFragment();
            }
        }
        fragments.add(homeFragment);

        hotToolsFragment = (SimpleHotToolsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131363608:1");
        if (hotToolsFragment == null) {
            hotToolsFragment = new SimpleHotToolsFragment();
        }
        fragments.add(hotToolsFragment);

        MeFragment meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131363608:2");
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        fragments.add(meFragment);

        // Serves pages straight from the fixed three-item list, so page indexes match tab indexes.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With three pages the limit is 2, so every page stays created once the pager has built
        // it, not only the neighbours of the current one.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Logs which page became current and selects the matching tab; selecting an
        // already-selected tab fires only the empty reselect callback, so the two listeners do not
        // keep calling each other.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        AnalyticsLogger.logEvent("Home_Clicked");
                        AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "home_clicked");
                        break;
                    case 1:
                        AnalyticsLogger.logEvent("HotTools_Clicked");
                        break;
                    case 2:
                        AnalyticsLogger.logEvent("Me_Clicked");
                        break;
                    default:
                        break;
                }
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the chosen tab, which fires onPageSelected only when the page
                // actually changes.
                viewPager.setCurrentItem(tab.getPosition());

                boolean hasBrand = AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false);
                // Brand exposure is logged for the hot-tools and me tabs, never for home.
                if (hasBrand && tab.getPosition() != 0) {
                    AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        int homeTabLayout;
        int hottoolsTabLayout;
        int meTabLayout;
        // Tab layouts follow the same main_page_type as the home fragment; the brand home icon can
        // replace only the default home tab layout.
        double type = AutopilotConfig.getDoubleVariation("topic-l-787wmvr95", "main_page_type", 0);
        if ((int) type == 1) {
            homeTabLayout = R.layout.v7;
            hottoolsTabLayout = R.layout.v8;
            meTabLayout = R.layout.v9;
        } else {
            homeTabLayout = R.layout.r7;
            hottoolsTabLayout = R.layout.r8;
            meTabLayout = R.layout.r9;
            if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)
                    && AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_home_icon_change", false)) {
                homeTabLayout = R.layout.vz;
                AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
            }
        }
        // Adding the first tab as selected fires onTabSelected, which sets the pager to page 0.
        tabLayout.addTab(tabLayout.newTab().setCustomView(homeTabLayout), true);
        tabLayout.addTab(tabLayout.newTab().setCustomView(hottoolsTabLayout));
        tabLayout.addTab(tabLayout.newTab().setCustomView(meTabLayout));

        // A handled launch skips both the launch-count increment and the launch content below.
        intentHandled = handleIntent(getIntent());
        if (JunkCleanUtils.hasJunkCleanDone()) {
            AutoCleanPrefs.increaseRemindLaunchCountAfterUsedClean();
        }
        if (!intentHandled) {
            AppLaunchPlacement.getInstance().incrementAppLaunchCount();
            boolean isNotOpened = true;
            // The what's-new screen is considered when the new-process flag is off, or when the
            // clean reminder count is exactly 2. It then also needs that it was never shown, that
            // auto clean is off, and that the process-open flag is on; otherwise the app-launch
            // placement shows its content.
            if (!AutopilotConfig.getBooleanVariation("topic-77b84z5p2", "if_new_process", false) || AutoCleanPrefs.getRemindLaunchCountAfterUsedClean() == 2) {
                if (!MMKVStorage.getSingleProcess(this, "optimizer_auto_clean_promote").getBoolean("PREF_KEY_HAS_WHATS_NEW_AUTO_CLEAN_SHOWED", false) && !SettingProvider.isAutoCleanOpened(this) && AutopilotConfig.getBooleanVariation("topic-77b84z5p2", "if_process_open", false)) {
                    startActivity(new Intent(this, AutoCleanWhatsNewActivity.class));
                    overridePendingTransition(0, 0);
                    isNotOpened = false;
                }
            }
            if (isNotOpened) {
                AppLaunchPlacement.getInstance().showContent(this);
            }
        }
        AutopilotLogger.logTopicEvent("topic-1533107908526-511", "mainpage_viewed");

        // The logic of close app splash ads.
        if (AutopilotConfig.getBooleanVariation("topic-73dxvxjtv", "app_exit_splash_enabled", false)) {
            loadExitLottie();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the options menu empty.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A failure in the alert is printed and swallowed, so the ad release and composition
            // cleanup below still run.
            AutopilotConfig.showRtotAlert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exitSplashAd != null) {
            exitSplashAd.release();
        }
        // Drops the preloaded composition with the activity.
        exitLottieComposition = null;
        if (exitLottieView != null) {
            exitLottieView.playAnimation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Preloads ads again for the relaunch, as onCreate does.
        AdPlacementUtils.preloadMainProcessAds();

        intentHandled = handleIntent(intent);

        refreshAfterNewIntent();
    }

    /** A relaunch that opened no other screen shows the home tab again. */
    private void refreshAfterNewIntent() {
        // Guarded by the null check; after onCreate the tab exists, because onCreate adds three
        // tabs.
        if (!intentHandled && tabLayout != null) {
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Order: a pending jump from either checker takes priority and skips the ad and refresh
        // work; DonePageStats is reset at the end on every path, so the done-page check sees only
        // the screen the user just left.
        super.onResume();
        resumeCount++;
        FileSizeUtils.refresh();
        // Runs 3 seconds after each resume: below Android O it creates the one-tap boost shortcut,
        // and on every version it preloads app names.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    OneTapBoostShortcut.createShortcut();
                }
                AppNameResolver.preload();
            }
        }, 3000);

        if (shortcutWaitCount > 0) {
            shortcutWaitCount--;
        }

        // The primary checker wins when both checkers have a pending jump; the return value of
        // switchTabForFunction is not used here.
        if (PrimaryJumpChecker.hasPendingJump()) {
            switchTabForFunction(PrimaryJumpChecker.getPendingFunctionName(this));
        } else if (SecondaryJumpChecker.hasPendingJump()) {
            switchTabForFunction(SecondaryJumpChecker.getPendingFunctionName(this));
        } else {
            // Preloads the home ad when the last ad time is not today; with no stored time the
            // default 0 is never today, so a first run preloads.
            boolean needAds = !DateUtils.isToday(
                    MMKVStorage.getSingleProcess(this, "optimizer_main")
                            .getLong("PREF_KEY_LAST_SHOW_AD_TIME", 0L));
            if (needAds) {
                AdManager.preload(1, "HomePage");
            }

            boolean adsShown = false;
            // Back from a done page gives its module's placement a chance to show content; if it
            // shows, the shortcut and refresh steps are skipped.
            if (DonePageStats.getInstance().isShown()) {
                adsShown = DoneBackMainPlacement.getInstance().tryToShowContent(this, DonePageStats.getInstance().getModuleName());
            }

            if (!adsShown) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android O and later, an unset shortcut flag holds back the home refresh
                    // for this resume and the next one.
                    if (!MMKVStorage.getSingleProcess(this, "optimizer_main").getBoolean("PREF_KEY_SHORT_CUT_CREATED", false)) {
                        shortcutWaitCount = 2;
                    }
                }

                // Posted on each resume that shows no ad; shortcutRunnable checks the stored flag
                // first, so the shortcut is added only while that flag is unset.
                handler.postDelayed(shortcutRunnable, 2500);

                if (shortcutWaitCount == 0) {
                    // Under the new ads style, the home animation stops from the second resume on;
                    // otherwise the home fragment refreshes.
                    if (AutopilotConfig.getBooleanVariation("topic-741wh9p7p", "if_new_mainpage_ads_style", false)) {
                        if (resumeCount >= 2) {
                            homeFragment.stopAnimation();
                        }
                    } else {
                        homeFragment.refresh();
                    }
                }
            }
        }

        // Clears the done-page state so a later resume does not show the same content again.
        DonePageStats.getInstance().reset();

        ShareHelper.unregisterChooserReceiver();
    }

    private final Runnable shortcutRunnable = new Runnable() {
        @Override
        public void run() {
            // Sets the flag before adding the shortcut, so later posts of this runnable add
            // nothing.
            if (!MMKVStorage.getSingleProcess(MainActivity.this, "optimizer_main").getBoolean("PREF_KEY_SHORT_CUT_CREATED", false)) {
                MMKVStorage.getSingleProcess(MainActivity.this, "optimizer_main").putBoolean("PREF_KEY_SHORT_CUT_CREATED", true);
                ShortcutUtils.addLauncherShortcut(MainActivity.this, EnterAppActivity.class);
            }
        }
    };

    private void showExitSplash() {
        // The flag is set at once, so an ad close and an ad display failure arriving together
        // still show only one splash.
        if (!exitSplashShown) {
            exitSplashShown = true;

            // Runs the view work on the UI thread, because the ad listener callbacks may call this
            // method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (exitSplashContainer == null) {
                        ViewStub viewStub = (ViewStub) findViewById(R.id.bld);
                        exitSplashContainer = viewStub.inflate();
                    }
                    exitLottieView = (LottieView) exitSplashContainer.findViewById(R.id.blc);
                    // Uses the preloaded composition when loading has finished; otherwise the view
                    // loads the same asset by path.
                    if (exitLottieComposition != null) {
                        exitLottieView.setLottieComposition(exitLottieComposition);
                    } else {
                        exitLottieView.setLottiePath("lottie/exit_splash.json");
                    }
                    exitLottieView.setListener(new LottieView.LottieListener() {

                        @Override
                        public void onStart() {
                            // The container becomes visible only when the animation starts, so the
                            // screen does not show an empty splash first.
                            exitSplashContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onEnd() {
                            // Reaches super.finish() because exitSplashShown is already true.
                            finish();
                        }
                    });
                    exitLottieView.show();

                    AutopilotLogger.logTopicEvent("topic-73dxvxjtv", "appclose_splash_viewed");
                    AnalyticsLogger.logEvent("AppClosed_Splash_Viewed");
                }
            });
        }
    }

    /**
     * Loads the splash animation in the background; the callback fills the field, and an exception
     * here leaves it null, so showExitSplash falls back to the path.
     */
    private void loadExitLottie() {
        try {
            LottieComposition.Factory.fromAssetFileName(this, "lottie/exit_splash.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    exitLottieComposition = composition;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fetched exit interstitial; closing it, a failure to display it, or a
     * RemoteException from the wrapper each lead to showExitSplash, whose end finishes the
     * activity.
     */
    private void showExitSplashAd() {
        try {
            exitSplashAd.setListener(new InterstitialAdWrapper.InterstitialAdListener() {
                @Override
                public void onAdDisplayed() {
                    AutopilotLogger.logTopicEvent("topic-73dxvxjtv", "appclose_splash_ad_viewed");
                    AnalyticsLogger.logEvent("AppClosed_Splash_Ad_Viewed");
                    AutopilotLogger.logTopicEvent("topic-76t1mqnuk", "screen_ad_view");
                }

                @Override
                public void onAdDisplayFailed(AdError3 adError) {
                    showExitSplash();
                }

                @Override
                public void onAdClicked() {
                    AutopilotLogger.logTopicEvent("topic-73dxvxjtv", "appclose_splash_ad_clicked");
                    AnalyticsLogger.logEvent("AppClosed_Splash_Ad_Clicked");
                    AutopilotLogger.logTopicEvent("topic-76t1mqnuk", "screen_ad_click");
                }

                @Override
                public void onAdClosed() {
                    showExitSplash();
                }
            });
            exitSplashAd.show();
            // Logged right after show() returns, before onAdDisplayed confirms the display.
            AutopilotLogger.logTopicEvent("topic-76h3owkjj", "back_ad_viewed");
        } catch (RemoteException re) {
            re.printStackTrace();
            showExitSplash();
        }
    }
}
