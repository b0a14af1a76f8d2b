/*
 * Sets up each app process differently, choosing what to run by comparing qb() with the package
 * name and with that name plus a suffix such as ':work'. attachBaseContext runs first in every
 * process and decides, through a flag in a single-process MMKV file, whether the legacy
 * SharedPreferences files still need a one-time import. onCreate then runs eager setup for the
 * main or ':work' process, configures PermanentServiceHelper, and leaves placement, settings and
 * ad registration to the GDPR-accepted callback. The main process owns the crash-handler wrapper,
 * session tracking and session broadcasts. The ':work' process owns the monitors, observers and
 * externally shown content.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.permanent.PermanentService;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AccessibilityContent;
import com.drabevik.max.cleaner.booster.AccessibilityContentCreator;
import com.drabevik.max.cleaner.booster.AccessibilityContentDialogs;
import com.drabevik.max.cleaner.booster.AccessibilityContentProvider;
import com.drabevik.max.cleaner.booster.AccessibilityExternalContent;
import com.drabevik.max.cleaner.booster.AccessibilityGuideManager;
import com.drabevik.max.cleaner.booster.AccessibilityPermissionDialogManager;
import com.drabevik.max.cleaner.booster.AccessibilityPromoteContent;
import com.drabevik.max.cleaner.booster.ActivityHelper;
import com.drabevik.max.cleaner.booster.ActivityTracker;
import com.drabevik.max.cleaner.booster.AdCardItemFactory;
import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AdPlacementGuard;
import com.drabevik.max.cleaner.booster.AdSwitchManager;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AntivirusSwitchCardFactory;
import com.drabevik.max.cleaner.booster.AppActionMonitorManager;
import com.drabevik.max.cleaner.booster.AppBoostExternalContent;
import com.drabevik.max.cleaner.booster.AppBuildInfoItem;
import com.drabevik.max.cleaner.booster.AppCacheCleaner;
import com.drabevik.max.cleaner.booster.AppInitializer;
import com.drabevik.max.cleaner.booster.AppInstallSafeContent;
import com.drabevik.max.cleaner.booster.AppInstallSettingItem;
import com.drabevik.max.cleaner.booster.AppLaunchPlacement;
import com.drabevik.max.cleaner.booster.AppLockCardProvider;
import com.drabevik.max.cleaner.booster.AppLockContentCreator;
import com.drabevik.max.cleaner.booster.AppLockSafeCardFactory;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.AppShortcutManager;
import com.drabevik.max.cleaner.booster.AppUninstallSafeContent;
import com.drabevik.max.cleaner.booster.AppUninstallSettingItem;
import com.drabevik.max.cleaner.booster.AppUsageManager;
import com.drabevik.max.cleaner.booster.AutoCleanAlarmItemModule;
import com.drabevik.max.cleaner.booster.CleanReminderCardFactory;
import com.drabevik.max.cleaner.booster.CleanReminderCardFactory;
import com.drabevik.max.cleaner.booster.AutoCleanExternalEntry;
import com.drabevik.max.cleaner.booster.AutoCleanPromoteModule;
import com.drabevik.max.cleaner.booster.AutoCleanSwitchItemModule;
import com.drabevik.max.cleaner.booster.BackgroundTaskManager;
import com.drabevik.max.cleaner.booster.BatteryChargeMonitor;
import com.drabevik.max.cleaner.booster.BatteryContentCreator;
import com.drabevik.max.cleaner.booster.BatteryLevelHelper;
import com.drabevik.max.cleaner.booster.BatteryOverConsumedExternalContent;
import com.drabevik.max.cleaner.booster.BatteryRateAlertHandler;
import com.drabevik.max.cleaner.booster.BatterySaverCardFactory;
import com.drabevik.max.cleaner.booster.BatteryStatusChangedPlacement;
import com.drabevik.max.cleaner.booster.BigFilesExternalPush;
import com.drabevik.max.cleaner.booster.BigFilesScanManager;
import com.drabevik.max.cleaner.booster.BlockReminderItemCreator;
import com.drabevik.max.cleaner.booster.BlockedNotificationCacher;
import com.drabevik.max.cleaner.booster.BlockedNotificationObserver;
import com.drabevik.max.cleaner.booster.BoostIgnoreListCard;
import com.drabevik.max.cleaner.booster.BoostPromoteContent;
import com.drabevik.max.cleaner.booster.BoostRateAlertPromo;
import com.drabevik.max.cleaner.booster.BrowsingCardProvider;
import com.drabevik.max.cleaner.booster.BrowsingExternalContent;
import com.drabevik.max.cleaner.booster.BrowsingHistoryContent;
import com.drabevik.max.cleaner.booster.BrowsingHistoryContentCreator;
import com.drabevik.max.cleaner.booster.BrowsingHistoryIssueProvider;
import com.drabevik.max.cleaner.booster.BrowsingHistorySafeProvider;
import com.drabevik.max.cleaner.booster.BuildUtils;
import com.drabevik.max.cleaner.booster.CallAssistantCardProvider;
import com.drabevik.max.cleaner.booster.CallAssistantContentCreator;
import com.drabevik.max.cleaner.booster.CallAssistantTipsCard;
import com.drabevik.max.cleaner.booster.CallReminderItemCreator;
import com.drabevik.max.cleaner.booster.ChargingImproverCardProvider;
import com.drabevik.max.cleaner.booster.ChargingImproverRecommendRule;
import com.drabevik.max.cleaner.booster.ChargingImproverSettingsEntryItem;
import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.CleanReminderCardFactory;
import com.drabevik.max.cleaner.booster.ClipboardContentCreator;
import com.drabevik.max.cleaner.booster.ClipboardIssueProvider;
import com.drabevik.max.cleaner.booster.ClipboardMonitor;
import com.drabevik.max.cleaner.booster.ClipboardOnceADayNotification;
import com.drabevik.max.cleaner.booster.ClipboardSafeProvider;
import com.drabevik.max.cleaner.booster.CommonScanContent;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.CpuCardFactory;
import com.drabevik.max.cleaner.booster.CpuContentCreator;
import com.drabevik.max.cleaner.booster.CpuExternalContent;
import com.drabevik.max.cleaner.booster.CpuRateAlert;
import com.drabevik.max.cleaner.booster.CrashReporter;
import com.drabevik.max.cleaner.booster.CrashlyticsKit;
import com.drabevik.max.cleaner.booster.CrossMarketManager;
import com.drabevik.max.cleaner.booster.CrossMarketPromoteContent;
import com.drabevik.max.cleaner.booster.DebugHelper;
import com.drabevik.max.cleaner.booster.DesktopWidgetManager;
import com.drabevik.max.cleaner.booster.DeviceInfoReporter;
import com.drabevik.max.cleaner.booster.DoneBackMainPlacement;
import com.drabevik.max.cleaner.booster.DonePageInterstitialPlacement;
import com.drabevik.max.cleaner.booster.DonePageListManager;
import com.drabevik.max.cleaner.booster.DonePagePlacement;
import com.drabevik.max.cleaner.booster.DownloadsCleanCardFactory;
import com.drabevik.max.cleaner.booster.EngineLoader;
import com.drabevik.max.cleaner.booster.EngineManager;
import com.drabevik.max.cleaner.booster.EventTracker;
import com.drabevik.max.cleaner.booster.ExternalChargingImproverAlertContent;
import com.drabevik.max.cleaner.booster.ExternalDownloadsCleanOnlyOnePlacement;
import com.drabevik.max.cleaner.booster.ExternalDownloadsCleanPlacement;
import com.drabevik.max.cleaner.booster.ExternalJunkFoundContent;
import com.drabevik.max.cleaner.booster.ExternalJunkRemoveContent;
import com.drabevik.max.cleaner.booster.ExternalPhotoPushNotifier;
import com.drabevik.max.cleaner.booster.FastBoostPlacement;
import com.drabevik.max.cleaner.booster.FreeUpSpaceNoAdsPlacement;
import com.drabevik.max.cleaner.booster.FreeUpSpaceTipsInfo;
import com.drabevik.max.cleaner.booster.GameBoostController;
import com.drabevik.max.cleaner.booster.GdprHelper;
import com.drabevik.max.cleaner.booster.GdprSettingCard;
import com.drabevik.max.cleaner.booster.HotToolsNoAdsPlacement;
import com.drabevik.max.cleaner.booster.FreeUpSpaceTipsCard;
import com.drabevik.max.cleaner.booster.IgnoreListCardFactory;
import com.drabevik.max.cleaner.booster.IgnoreListCardProvider;
import com.drabevik.max.cleaner.booster.InstallationPlacement;
import com.drabevik.max.cleaner.booster.InternalOrganizerPromoteContent;
import com.drabevik.max.cleaner.booster.InterstitialCrossMarketPromotion;
import com.drabevik.max.cleaner.booster.InterstitialCrossMarketStyleProvider;
import com.drabevik.max.cleaner.booster.JunkCleanCardProvider;
import com.drabevik.max.cleaner.booster.JunkContentProvider;
import com.drabevik.max.cleaner.booster.JunkExitHandler;
import com.drabevik.max.cleaner.booster.JunkIgnoreListItem;
import com.drabevik.max.cleaner.booster.JunkRateAlertRule;
import com.drabevik.max.cleaner.booster.Kit;
import com.drabevik.max.cleaner.booster.KitCallback;
import com.drabevik.max.cleaner.booster.KitHelper;
import com.drabevik.max.cleaner.booster.LibGuardLauncher;
import com.drabevik.max.cleaner.booster.LibmaxAInfoItem;
import com.drabevik.max.cleaner.booster.LibmaxCInfoItem;
import com.drabevik.max.cleaner.booster.LocaleUtils;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.LoggerFactory;
import com.drabevik.max.cleaner.booster.MainBackLauncherPlacement;
import com.drabevik.max.cleaner.booster.MainContentCreator;
import com.drabevik.max.cleaner.booster.MeTipsInfo;
import com.drabevik.max.cleaner.booster.MemoryBoostExternalContent;
import com.drabevik.max.cleaner.booster.MemoryBoosterCardFactory;
import com.drabevik.max.cleaner.booster.MemoryContentCreator;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.NamedMemoryContentCreator;
import com.drabevik.max.cleaner.booster.NormalBoostManager;
import com.drabevik.max.cleaner.booster.NotificationBlockItemCreator;
import com.drabevik.max.cleaner.booster.NotificationCenterCardFactory;
import com.drabevik.max.cleaner.booster.NotificationCenterContentFactory;
import com.drabevik.max.cleaner.booster.NotificationCenterDetailCardFactory;
import com.drabevik.max.cleaner.booster.NotificationCenterPromoRule;
import com.drabevik.max.cleaner.booster.NotificationCenterUpgradeAlertRule;
import com.drabevik.max.cleaner.booster.NotificationChannelHelper;
import com.drabevik.max.cleaner.booster.NotificationHistoryManager;
import com.drabevik.max.cleaner.booster.NotificationOrganizerCardFactory;
import com.drabevik.max.cleaner.booster.NotificationOrganizerSpecificPeriodContent;
import com.drabevik.max.cleaner.booster.NotificationSettingItem;
import com.drabevik.max.cleaner.booster.NotificationSpecificPeriodContent;
import com.drabevik.max.cleaner.booster.NotificationToggleManager;
import com.drabevik.max.cleaner.booster.OrganizerCardFactory;
import com.drabevik.max.cleaner.booster.OrganizerContent;
import com.drabevik.max.cleaner.booster.OrganizerContentCreator;
import com.drabevik.max.cleaner.booster.OrganizerDetailCardFactory;
import com.drabevik.max.cleaner.booster.OtherAppExitManager;
import com.drabevik.max.cleaner.booster.PermanentServiceController;
import com.drabevik.max.cleaner.booster.PermanentServiceHelper;
import com.drabevik.max.cleaner.booster.AppUtils;
import com.drabevik.max.cleaner.booster.PhotoManagerCardFactory;
import com.drabevik.max.cleaner.booster.PlacementManager;
import com.drabevik.max.cleaner.booster.PowerBoostCardFactory;
import com.drabevik.max.cleaner.booster.PowerBoostManager;
import com.drabevik.max.cleaner.booster.PrivacyRiskContent;
import com.drabevik.max.cleaner.booster.PrivateMessageObserver;
import com.drabevik.max.cleaner.booster.PrivateMessageSettingBinder;
import com.drabevik.max.cleaner.booster.PromoteShakeHelper;
import com.drabevik.max.cleaner.booster.QRCodeScanRecommendProvider;
import com.drabevik.max.cleaner.booster.RamBoostExternalContent;
import com.drabevik.max.cleaner.booster.RealTimeProtectionIssueProvider;
import com.drabevik.max.cleaner.booster.RealTimeProtectionSafeProvider;
import com.drabevik.max.cleaner.booster.RecommendContentManager;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.RemoveAdPromoteProvider;
import com.drabevik.max.cleaner.booster.RemoveSafeBoxPromotion;
import com.drabevik.max.cleaner.booster.ResidualJunkContent;
import com.drabevik.max.cleaner.booster.ResidualJunkPlacement;
import com.drabevik.max.cleaner.booster.SafeAppToastItem;
import com.drabevik.max.cleaner.booster.AppManagerCardProvider;
import com.drabevik.max.cleaner.booster.ScanFileCardProvider;
import com.drabevik.max.cleaner.booster.ScanGuideContent;
import com.drabevik.max.cleaner.booster.ScanResultPlacement;
import com.drabevik.max.cleaner.booster.SecurityAlertManager;
import com.drabevik.max.cleaner.booster.SecurityContentCreator;
import com.drabevik.max.cleaner.booster.SecurityDoneCardCreator;
import com.drabevik.max.cleaner.booster.SecurityExternalContent;
import com.drabevik.max.cleaner.booster.SecurityMainAlert;
import com.drabevik.max.cleaner.booster.SecurityPrivacyCardFactory;
import com.drabevik.max.cleaner.booster.SecurityRateAlert;
import com.drabevik.max.cleaner.booster.SecurityResultManager;
import com.drabevik.max.cleaner.booster.SecurityScanCardFactory;
import com.drabevik.max.cleaner.booster.SecurityTipCardFactory;
import com.drabevik.max.cleaner.booster.SessionTracker;
import com.drabevik.max.cleaner.booster.SettingsManager;
import com.drabevik.max.cleaner.booster.SettingsSection;
import com.drabevik.max.cleaner.booster.ShakeBoostCardFactory;
import com.drabevik.max.cleaner.booster.ShakeBoostGuideAction;
import com.drabevik.max.cleaner.booster.ShakeBoostPromoteRule;
import com.drabevik.max.cleaner.booster.ShakeBoostPromoteTrigger;
import com.drabevik.max.cleaner.booster.ShakeBoostRateAlert;
import com.drabevik.max.cleaner.booster.ShakeBoostSettingCardBinder;
import com.drabevik.max.cleaner.booster.ShareAlertAction;
import com.drabevik.max.cleaner.booster.SmartLockPlacement;
import com.drabevik.max.cleaner.booster.SmartLockSettingItemA;
import com.drabevik.max.cleaner.booster.SmartLockSettingItemB;
import com.drabevik.max.cleaner.booster.SmartLockerUpgrader;
import com.drabevik.max.cleaner.booster.SuggestedLockAppConfig;
import com.drabevik.max.cleaner.booster.TabMeNoAdsPlacement;
import com.drabevik.max.cleaner.booster.TipsCardFactory;
import com.drabevik.max.cleaner.booster.ToggleSettingItem;
import com.drabevik.max.cleaner.booster.UninstallationPlacement;
import com.drabevik.max.cleaner.booster.UsageStatsReporter;
import com.drabevik.max.cleaner.booster.UserPresentAppCacheWithPerContent;
import com.drabevik.max.cleaner.booster.UserPresentAppCacheWithoutPerContent;
import com.drabevik.max.cleaner.booster.UserPresentDelayedPlacement;
import com.drabevik.max.cleaner.booster.UserPresentNotificationBlockContent;
import com.drabevik.max.cleaner.booster.UserPresentNotificationOrganizerBlock;
import com.drabevik.max.cleaner.booster.UserPresentPlacement;
import com.drabevik.max.cleaner.booster.VirusIgnoreManager;
import com.drabevik.max.cleaner.booster.VitalNotificationContentCreator;
import com.drabevik.max.cleaner.booster.WhatsAppExternalContent;
import com.bridazo.test.module.junkclean.JunkDetailActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds three fields: the static instance, the previous crash handler and the cached locale. The
 * private helpers are reached from onCreate, either directly or through its GDPR callback; d(),
 * dd(), onConfigurationChanged and onTrimMemory are overrides the framework calls on its own
 * schedule.
 */
public class OptimizerApplication extends HSApplication {
    /**
     * Assigned in onCreate only after KitHelper and RemoteConfig have been initialised, so
     * getInstance returns null before that point, including during attachBaseContext. Holding the
     * Application statically keeps no Activity alive, because the Application object lives exactly
     * as long as its process; the lint warning is suppressed for that reason.
     */
    @SuppressLint("StaticFieldLeak")
    private static OptimizerApplication instance;

    /**
     * Whatever default handler was installed before initMainProcess replaced it. The replacement
     * forwards every crash to this handler, so the existing chain keeps running. Only the main
     * process assigns it.
     */
    private Thread.UncaughtExceptionHandler defaultUncaughtHandler;
    /**
     * Cached locale returned by getLocale. onCreate and an MMKV observer write it in the main and
     * ':work' processes, and onConfigurationChanged writes it in any process. Elsewhere it stays
     * null until a configuration change arrives.
     */
    private Locale locale;

    /**
     * Starts ActivityTracker only when ActivityHelper reports active at the moment of the call;
     * otherwise nothing starts and this method does not check again. initWorkProcess calls it
     * before ActivityHelper.registerCallbacks.
     */
    private void initDeferredModules() {
        if (ActivityHelper.isActive()) {
            ActivityTracker.init();
        }
    }

    /**
     * Work-process counterpart of registerModuleHandlers, called only from the GDPR-accepted
     * callback in onCreate. The five objects created first are each handed to more than one
     * placement, so those placements hold the very same instances and share whatever state the
     * objects keep. Every other item is constructed inline and belongs to a single placement.
     * Later placements in this method reuse some of the same classes, but as separate instances.
     */
    private void registerWorkProcessListeners() {
        // Shared with ResidualJunkPlacement and ScanResultPlacement below.
        NotificationCenterContentFactory notificationCenterContentFactory = new NotificationCenterContentFactory();
        CommonScanContent scanGuideContent = new CommonScanContent();
        AccessibilityContentCreator accessibilityContentCreator = new AccessibilityContentCreator();
        AccessibilityPromoteContent accessibilityPromoteContent = new AccessibilityPromoteContent();
        AppLockContentCreator appLockContentCreator = new AppLockContentCreator();

        // This appLockContentCreator is the same object registered with ResidualJunkPlacement a
        // few lines down, so both placements act on one instance.
        FastBoostPlacement.getInstance().registerFactory(appLockContentCreator);
        FastBoostPlacement.getInstance().registerFactory(notificationCenterContentFactory);
        FastBoostPlacement.getInstance().registerFactory(scanGuideContent);
        FastBoostPlacement.getInstance().registerFactory(accessibilityContentCreator);
        FastBoostPlacement.getInstance().registerFactory(accessibilityPromoteContent);

        // Goes to RecommendContentManager rather than to a placement; it is the only item this
        // method adds there.
        RecommendContentManager.getInstance().addContent(new CallAssistantTipsCard());

        // ResidualJunkPlacement receives the same five shared objects as FastBoostPlacement, in a
        // slightly different order.
        ResidualJunkPlacement.getInstance().registerFactory(notificationCenterContentFactory);
        ResidualJunkPlacement.getInstance().registerFactory(scanGuideContent);
        ResidualJunkPlacement.getInstance().registerFactory(appLockContentCreator);
        ResidualJunkPlacement.getInstance().registerFactory(accessibilityContentCreator);
        ResidualJunkPlacement.getInstance().registerFactory(accessibilityPromoteContent);

        // ScanResultPlacement takes three of the shared objects through registerContent. It also
        // gets its own MemoryContentCreator and CpuContentCreator, while appLockContentCreator and
        // accessibilityPromoteContent are left out.
        ScanResultPlacement.getInstance().registerContent(notificationCenterContentFactory);
        ScanResultPlacement.getInstance().registerContent(scanGuideContent);
        ScanResultPlacement.getInstance().registerContent(accessibilityContentCreator);
        ScanResultPlacement.getInstance().registerContent(new MemoryContentCreator());
        ScanResultPlacement.getInstance().registerContent(new CpuContentCreator());

        // This is ScanGuideContent, a different class from the CommonScanContent that the variable
        // scanGuideContent holds. UserPresentPlacement receives more entries further down, after
        // the junk and browsing groups, so its full list is spread across this method.
        UserPresentPlacement.getInstance().addContent(new ScanGuideContent());
        UserPresentPlacement.getInstance().addContent(new UserPresentNotificationBlockContent());
        UserPresentPlacement.getInstance().addContent(new NotificationSpecificPeriodContent());
        UserPresentPlacement.getInstance().addContent(new UserPresentNotificationOrganizerBlock());
        UserPresentPlacement.getInstance().addContent(new UserPresentAppCacheWithoutPerContent());
        // AutoCleanExternalEntry is the last of this first group of user-present entries.
        UserPresentPlacement.getInstance().addContent(new AutoCleanExternalEntry());

        // Install-time items go through registerItem rather than addContent.
        InstallationPlacement.getInstance().registerItem(new VirusIgnoreManager());
        InstallationPlacement.getInstance().registerItem(new AppInstallSafeContent());
        InstallationPlacement.getInstance().registerItem(new PrivacyRiskContent());
        InstallationPlacement.getInstance().registerItem(new AppUninstallSafeContent());
        InstallationPlacement.getInstance().registerItem(new SafeAppToastItem());
        // UninstallationPlacement receives only ResidualJunkContent.
        UninstallationPlacement.getInstance().registerItem(new ResidualJunkContent());

        // A second ScanGuideContent, separate from the instance given to UserPresentPlacement
        // above.
        BatteryStatusChangedPlacement.getInstance().addContent(new ExternalChargingImproverAlertContent());
        BatteryStatusChangedPlacement.getInstance().addContent(new ScanGuideContent());

        // Start of the delayed user-present list. Later groups append junk, CPU, browsing,
        // security, accessibility, messaging and file-related entries to the same placement.
        UserPresentDelayedPlacement.getInstance().addContent(new AppBoostExternalContent());
        UserPresentDelayedPlacement.getInstance().addContent(new MemoryBoostExternalContent());
        UserPresentDelayedPlacement.getInstance().addContent(new RamBoostExternalContent());
        // Pairs with UserPresentAppCacheWithoutPerContent, which went to the non-delayed placement
        // above.
        UserPresentDelayedPlacement.getInstance().addContent(new UserPresentAppCacheWithPerContent());
        UserPresentDelayedPlacement.getInstance().addContent(new BatteryOverConsumedExternalContent());

        // Junk-found and junk-removed content are separate objects, both added to the delayed
        // placement.
        UserPresentDelayedPlacement.getInstance().addContent(new ExternalJunkFoundContent());
        UserPresentDelayedPlacement.getInstance().addContent(new ExternalJunkRemoveContent());
        // JunkExitHandler is constructed twice: one object answers other-app exits, and the other
        // is user-present content. The two keep separate state.
        OtherAppExitManager.getInstance().registerHandler(new JunkExitHandler());
        UserPresentPlacement.getInstance().addContent(new JunkExitHandler());
        UserPresentDelayedPlacement.getInstance().addContent(new CpuExternalContent());

        // BrowsingHistoryContent gets three separate instances, one for each of the three places
        // it joins.
        UserPresentPlacement.getInstance().addContent(new BrowsingHistoryContent());
        UserPresentDelayedPlacement.getInstance().addContent(new BrowsingHistoryContent());
        OtherAppExitManager.getInstance().registerHandler(new BrowsingHistoryContent());

        // Security and accessibility external content go to the delayed placement, while
        // OrganizerContent and BrowsingExternalContent join the immediate one.
        UserPresentDelayedPlacement.getInstance().addContent(new SecurityExternalContent());
        UserPresentPlacement.getInstance().addContent(new OrganizerContent());
        UserPresentPlacement.getInstance().addContent(new BrowsingExternalContent());
        UserPresentDelayedPlacement.getInstance().addContent(new AccessibilityExternalContent());
        UserPresentDelayedPlacement.getInstance().addContent(new WhatsAppExternalContent());

        // The last five entries all go to the delayed placement and finish its list.
        UserPresentDelayedPlacement.getInstance().addContent(new ClipboardOnceADayNotification());
        UserPresentDelayedPlacement.getInstance().addContent(new BigFilesExternalPush());
        UserPresentDelayedPlacement.getInstance().addContent(new ExternalPhotoPushNotifier());
        UserPresentDelayedPlacement.getInstance().addContent(new ExternalDownloadsCleanPlacement());
        UserPresentDelayedPlacement.getInstance().addContent(new ExternalDownloadsCleanOnlyOnePlacement());
    }

    /**
     * Returns the Application stored by onCreate, or null if called before onCreate reaches that
     * assignment.
     */
    public static OptimizerApplication getInstance() {
        return instance;
    }

    /**
     * Eager setup for the ':work' process, run directly from onCreate before GDPR acceptance. Most
     * steps only fetch a singleton or construct an object, so the work happens as a side effect of
     * construction. The method ends by registering a session-start receiver that logs the gap
     * since the previous open and then stores the new open time.
     */
    private void initWorkProcess() {
        // Below API 26 (Android 8.0), AppUsageManager is initialised, started and enabled, in that
        // order. On newer releases it is not touched here.
        if (Build.VERSION.SDK_INT < 26) {
            AppUsageManager.getInstance().init();
            AppUsageManager.getInstance().start();
            AppUsageManager.getInstance().setEnabled(true);
        }
        // initMainProcess also calls BatteryLevelHelper.init, so each of the two processes
        // initialises it for itself.
        BatteryLevelHelper.init();
        // Posted to the main looper, so AppNameResolver.preload runs on the main thread 10 seconds
        // after this point instead of during onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AppNameResolver.preload();
            }
        }, 10000L);
        EngineLoader.init();
        // The getInstance results and new objects in the following lines are discarded. Whatever
        // these calls do therefore happens inside their construction.
        GameBoostController.getInstance();
        AppCacheCleaner.getInstance();
        BatteryChargeMonitor.getInstance();
        DesktopWidgetManager.init();
        AppShortcutManager.init();
        new NotificationHistoryManager();
        BlockedNotificationObserver.getInstance();
        new BlockedNotificationCacher();
        PrivateMessageObserver.getInstance();
        AppActionMonitorManager.getInstance();
        BigFilesScanManager.getInstance();
        BackgroundTaskManager.schedule(3);
        // Must follow the singletons above and precede ActivityHelper.registerCallbacks; see
        // initDeferredModules for what it checks.
        initDeferredModules();

        // Real-time protection is read once now so alerts are refreshed at start. The observer
        // registered below keeps the alerts in step with later changes.
        if (SecurityProvider.isRealTimeProtectionEnabled(HSApplication.p())) {
            SecurityAlertManager.getInstance().refresh();
        }

        // The ClipboardMonitor object is not kept; only start() is called on it.
        new ClipboardMonitor().start();
        // initMainProcess makes the same call, so each process initialises the ad framework
        // separately.
        AdSwitchManager.getInstance().initAdFramework(this);
        // When BuildUtils.isCleanupNeeded is true, two fixed notification ids are cancelled. The
        // null check covers getSystemService returning null.
        if (BuildUtils.isCleanupNeeded()) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(103912);
                notificationManager.cancel(17061);
            }
        }
        // Runs before the security observer is registered.
        SuggestedLockAppConfig.init();
        // new Handler() binds to the main looper, because initWorkProcess runs on the main thread
        // from onCreate, so onChange is delivered there. A change refreshes alerts while
        // protection is enabled and dismisses them otherwise, so the alert state follows the
        // setting in both directions.
        SecurityProvider.registerObserver(new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (SecurityProvider.isRealTimeProtectionEnabled(HSApplication.p())) {
                    SecurityAlertManager.getInstance().refresh();
                } else {
                    SecurityAlertManager.getInstance().dismiss();
                }
            }
        });

        // The shake-boost promote runs only when PromoteShakeHelper allows it at process start.
        if (PromoteShakeHelper.shouldShowShakePromote()) {
            new ShakeBoostPromoteTrigger().trigger();
        }

        ActivityHelper.registerCallbacks();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hs.app.session.SESSION_START");
        // Registered with no permission and no handler, unlike the main-process receiver, so
        // onReceive runs on the main thread of the ':work' process.
        HSApplication.p().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter holds only this action, so the check matches every delivered intent.
                if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
                    // Read from the multi-process MMKV file 'optimizer_session', which the main
                    // process also uses for the session id. The default 0 means no open has been
                    // recorded yet, so the first session logs nothing and only stores its time.
                    long lastAppOpenTime = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_session")
                            .getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0L);
                    if (lastAppOpenTime > 0) {
                        // Whole hours since the last open, truncated: a gap of 50 h 59 min gives
                        // 50, which lands in the '48' bucket. Gaps under 24 hours log no event;
                        // 24–47 logs '24', 48–71 logs '48', 72–95 logs '72', and 96 or more logs
                        // 'more'. A negative gap, from a clock set back, matches no bucket.
                        long hoursLastTime = (System.currentTimeMillis() - lastAppOpenTime) / 3600000;
                        if (hoursLastTime >= 24 && hoursLastTime < 48) {
                            Analytics.logEvent("App_Opened_LastTime", new String[]{"Hours_LastTime", "24"});
                        } else if (hoursLastTime >= 48 && hoursLastTime < 72) {
                            Analytics.logEvent("App_Opened_LastTime", new String[]{"Hours_LastTime", "48"});
                        } else if (hoursLastTime >= 72 && hoursLastTime < 24 * 4) {
                            Analytics.logEvent("App_Opened_LastTime", new String[]{"Hours_LastTime", "72"});
                        } else if (hoursLastTime >= 24 * 4) {
                            Analytics.logEvent("App_Opened_LastTime", new String[]{"Hours_LastTime", "more"});
                        }
                    }
                    // Overwritten after every session start, whether or not an event was logged,
                    // so the next gap is measured from this start.
                    MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_session")
                            .putLong("PREF_KEY_LAST_APP_OPEN_TIME", System.currentTimeMillis());

                }
            }
        }, intentFilter);
    }

    /**
     * Eager setup for the main process, run from onCreate before GDPR acceptance. It refreshes ad
     * config, wraps the default crash handler, and starts a SessionTracker whose callbacks reset
     * per-session clean flags. It also registers a permission-protected receiver on a low-priority
     * HandlerThread for session start, session end and a third result action. It ends with
     * ad-framework setup and, when cleanup is needed, a background clear of Glide's disk cache.
     */
    private void initMainProcess() {
        AdConfig2.getInstance().refresh();
        NotificationCenterUpgradeAlertRule.markTipShownIfNeeded();

        AdPlacementGuard.init();
        SmartLockerUpgrader.clearOldUpgradeFlag();
        AccessibilityGuideManager.getInstance();
        AccessibilityPermissionDialogManager.getInstance();
        // Captured before replacement so the wrapper below can forward to it.
        defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Turns CrashReporter on before passing the crash along. Any Exception from setEnabled is
        // swallowed, so the delegation to the previous handler still takes place.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    CrashReporter.setEnabled(true);
                } catch (Exception ignored) {
                }
                defaultUncaughtHandler.uncaughtException(t, e);
            }
        });
        BatteryLevelHelper.init();
        CrossMarketManager.checkDownloadInstalled();
        CrossMarketManager.trackFirstEntry();

        // The callbacks keep per-session 'real clean' and 'clean valid' flags for power boost,
        // normal boost and junk clean. onSessionEnd closes out a session that did a real boost by
        // clearing its flag and stamping the end time. onSessionStart uses that stamp to decide
        // whether the earlier clean still counts in the new session. start(null) begins tracking
        // at once.
        new SessionTracker(this, new SessionTracker.SessionListener() {
            @Override
            public void onSessionEnd(int sessionId) {
                // Runs on every session end, before the boost flags are checked.
                NotificationChannelHelper.recordFirstSessionEnd();
                // The end time is stamped only when a real clean happened in the ending session,
                // so the stored time refers to the last session that actually cleaned.
                if (PowerBoostProvider.getRealCleanInCurrentSession()) {
                    PowerBoostProvider.setRealCleanInCurrentSession(false);
                    PowerBoostProvider.setRealCleanSessionEndTime(System.currentTimeMillis());
                }
                // Normal boost follows the same pattern, but its end time is stamped inside
                // NormalBoostProvider.
                if (NormalBoostProvider.isRealCleanInCurrentSession()) {
                    NormalBoostProvider.setRealCleanInCurrentSession(false);
                    NormalBoostProvider.setRealCleanSessionEndTime();
                }
            }

            @Override
            public void onSessionStart(int sessionId) {
                // -1 is the default when no id is stored, so the first session always counts as
                // new. Comparing ids stops the reset from running twice when the same session
                // start is reported again.
                int currentId = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1);
                if (currentId != sessionId) {
                    MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_session").putInt("PREF_KEY_SESSION_ID", sessionId);
                    // Cleared before validity is computed, so a new session starts with no real
                    // clean of its own.
                    PowerBoostProvider.setRealCleanInCurrentSession(false);
                    // Freshness is checked in milliseconds. If the last cleaning session ended 10
                    // minutes ago (600000 ms) and cleanExpireTime is 1200000, then 600000 <
                    // 1200000 and the clean stays valid. A stored end time of 0 yields a
                    // difference as large as the current time, which is then almost certainly
                    // invalid.
                    if (System.currentTimeMillis() - PowerBoostProvider.getRealCleanSessionEndTime() < PowerBoostManager.cleanExpireTime) {
                        PowerBoostProvider.setCleanValidInCurrentSession(true);
                    } else {
                        PowerBoostProvider.setCleanValidInCurrentSession(false);
                    }

                    NormalBoostProvider.setRealCleanInCurrentSession(false);
                    // Normal boost takes its freshness from NormalBoostManager.isCleanFresh
                    // instead of comparing times here.
                    NormalBoostProvider.setCleanValidInCurrentSession(NormalBoostManager.getInstance().isCleanFresh());
                }

                // Junk clean keeps its own session id in CleanPrefs, separate from the MMKV id
                // above, so the two resets run independently of each other.
                if (CleanPrefs.getJunkCleanSessionId() != sessionId) {
                    CleanPrefs.setJunkCleanSessionId(sessionId);
                    // onSessionEnd does not handle junk clean. A real-clean flag still set from
                    // the previous session is therefore cleared here, and its end time stamped,
                    // before validity is computed from that time.
                    if (CleanPrefs.isRealCleanInCurrentSession()) {
                        CleanPrefs.setRealCleanInCurrentSession(false);
                        CleanPrefs.setRealCleanInSessionEndTime();
                    }
                    // ExpireTime comes from config in minutes and is scaled to milliseconds. A
                    // value of 30 gives 30 * 60 * 1000 = 1800000, so a clean that ended 20 minutes
                    // (1200000 ms) ago still counts.
                    CleanPrefs.setCleanValidInCurrentSession(System.currentTimeMillis() - CleanPrefs.getRealCleanSessionEndTime() <
                            ConfigHelper.getConfigInt(new String[]{"Application", "Modules", "Junk", "ExpireTime"}) * 60 * 1000);
                }
                // Set on every session start, whether or not the session id changed.
                JunkDetailActivity.setFakeMode(true);
            }
        }).start(null);

        // Lowest-priority thread whose looper delivers the broadcasts below, keeping that work off
        // the main thread. It is never quit here, so it lasts as long as the process.
        HandlerThread handlerThread = new HandlerThread("mainProcessHandlerThread", android.os.Process.THREAD_PRIORITY_LOWEST);
        handlerThread.start();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hs.app.session.SESSION_START");
        intentFilter.addAction("hs.app.session.SESSION_END");
        intentFilter.addAction("hs.app.appsflyer.result");
        // Only senders holding the permission from AppUtils.getPermission can deliver these
        // broadcasts, and onReceive runs on handlerThread. Session start triggers ad dismissal,
        // open analytics, a usage report, an engine download and a delayed device report. Session
        // end schedules a memory report, and the third action maps the configured user level to an
        // audience property.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
                    // Dismissed before any of the session-start logging.
                    AdConfig2.getInstance().dismiss();

                    Analytics.logEvent("App_Started", true);
                    EventTracker.track("App_Opened");
                    AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "app_opened");
                    AnalyticsTopicLogger.logTopicEvent("topic-743hkxxoy", "app_open_audio_ads");
                    UsageStatsReporter.reportUsageDetail();
                    // The download is started with false. Progress is only logged, and
                    // cancelDownload is called after both failure and completion.
                    EngineManager.getInstance().startDownload(false, new EngineManager.EngineDownloadListener() {
                        @Override
                        public void onStart() {
                            Logger.debug("start checkToUpdate");
                        }

                        @Override
                        public void onProgress(int progress) {
                            Logger.debug("onProgressUpdated:" + progress);
                        }

                        @Override
                        public void onFailed(int errorCode, String explanation) {
                            Logger.debug("onFailed:" + errorCode + " " + explanation);
                            EngineManager.getInstance().cancelDownload();
                        }

                        @Override
                        public void onComplete(long updatedVersion) {
                            Logger.debug("onScanCompleted:" + updatedVersion);
                            EngineManager.getInstance().cancelDownload();
                        }
                    });
                    // new Handler() inside onReceive binds to handlerThread's looper, so the
                    // device report also runs on that thread, 10 seconds after session start.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceInfoReporter.recordDeviceAndAppInfo();
                        }
                    }, 10000L);

                } else if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
                    // Same pattern for session end: the memory report runs on handlerThread 10
                    // seconds later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceInfoReporter.recordMemoryInfo();
                        }
                    }, 10000L);
                } else if ("hs.app.appsflyer.result".equals(intent.getAction())) {
                    // The logged name defaults to 'Unknown', while the level switch below defaults
                    // to '0'. A missing value therefore logs 'Unknown' and sets no audience
                    // property.
                    Analytics.logEvent("UserLevel", new String[]{"Name", ConfigHelper.getConfigStringDefault("Unknown", new String[]{"Application", "UserLevel"})});
                    int userLevel = -1;
                    String levelStr = ConfigHelper.getConfigStringDefault("0", new String[]{"Application", "UserLevel"});
                    Logger.debug("OptimizerApplication", "userLevel = " + levelStr);
                    // Maps the config string to an index: '1'→0, '3'→1, '4'→2, '5'→3, '8'→4. Any
                    // other string, including the default '0', leaves -1.
                    switch (levelStr) {
                        case "1":
                            userLevel = 0;
                            break;
                        case "3":
                            userLevel = 1;
                            break;
                        case "4":
                            userLevel = 2;
                            break;
                        case "5":
                            userLevel = 3;
                            break;
                        case "8":
                            userLevel = 4;
                            break;
                    }

                    // Each index sets user_level back to the number its string held, as a double:
                    // '5' becomes index 3 and then 5.0. Index -1 makes no RemoteConfig call.
                    switch (userLevel) {
                        case -1:
                            break;
                        case 0:
                            RemoteConfig.setAudienceIntProperty("user_level", 1.0);
                            break;
                        case 1:
                            RemoteConfig.setAudienceIntProperty("user_level", 3.0);
                            break;
                        case 2:
                            RemoteConfig.setAudienceIntProperty("user_level", 4.0);
                            break;
                        case 3:
                            RemoteConfig.setAudienceIntProperty("user_level", 5.0);
                            break;
                        case 4:
                            RemoteConfig.setAudienceIntProperty("user_level", 8.0);
                            break;
                    }
                }
            }
        }, intentFilter, AppUtils.getPermission(this), new Handler(handlerThread.getLooper()));
        // Called once the receiver is in place. initWorkProcess makes the same call for the
        // ':work' process.
        AdSwitchManager.getInstance().initAdFramework(this);
        // When cleanup is needed, Glide's internal disk cache is cleared on a separate
        // minimum-priority thread, so the disk work stays off the main thread. Any Exception is
        // printed and otherwise ignored.
        if (BuildUtils.isCleanupNeeded()) {
            Thread removeCacheThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new InternalCacheDiskCacheFactory(OptimizerApplication.this).build().clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            removeCacheThread.setPriority(Thread.MIN_PRIORITY);
            removeCacheThread.start();
        }
    }

    /**
     * Configures PermanentServiceHelper with Oreo optimisation, the assistant process and job
     * scheduling turned on and the daemon process turned off. It then passes a callback object
     * whose three overrides are described below. onCreate calls it in both the main and ':work'
     * processes.
     */
    private void initPermanentService() {
        PermanentServiceHelper.Config config = new PermanentServiceHelper.Config.ConfigBuilder()
                .setOreoOptimization(true)
                .setDaemonProcess(false)
                .setAssistantProcess(true)
                .setJobSchedule(true)
                .build();
        PermanentServiceHelper.applyConfig(config, new PermanentService.a() {
            @Override
            public int d() {
                Logger.debug("OPTIMIZER_APPLICATION", "getNotificationID(), id = " + NotificationToggleManager.getNotificationId());
                return NotificationToggleManager.getNotificationId();
            }

            @Override
            public void p() {
                Logger.debug("OPTIMIZER_APPLICATION", "onServiceCreate()");
                Analytics.logEvent("OptimizerPermanentServiceCreate", true);
                LibGuardLauncher.startGuardProcess(PermanentService.class, "", false);
                if (ConfigHelper.getConfigBoolean(false, new String[]{"Application", "Modules", "AutoActive"})) {
                    PermanentServiceController.start();
                } else {
                    PermanentServiceController.stop();
                }
            }

            @Override
            public Notification q() {
                Logger.debug("OPTIMIZER_APPLICATION", "getForegroundNotification()");
                if (!SettingProvider.isNotificationToggleOpened(OptimizerApplication.this)) {
                    return null;
                }
                Notification notification = NotificationToggleManager.getInstance().getNotification();
                Logger.debug("OPTIMIZER_APPLICATION", "getForegroundNotification(), notification = " + notification + ", process name = " + HSApplication.qb());
                return notification;
            }
        });
    }

    /**
     * Installs a provider that builds the settings sections on request. Each getSections call
     * creates a new list and new item objects, so no item object is reused between calls. Sections
     * keep the order in which they are added to the ArrayList, and items keep their order within
     * each section.
     */
    private void registerSettingsItems() {
        SettingsManager.getInstance().setSectionProvider(new SettingsManager.SectionProvider() {
            @Override
            public List<SettingsSection> getSections() {
                final List<SettingsSection> sections = new ArrayList<>();
                SettingsSection settingsSection;

                // Each section is built, filled and appended before the variable is reused for the
                // next one.
                settingsSection = new SettingsSection(R.string.abn);
                settingsSection.addItem(new ToggleSettingItem());
                settingsSection.addItem(new NotificationOrganizerCardFactory());
                settingsSection.addItem(new PrivateMessageSettingBinder());
                settingsSection.addItem(new NotificationBlockItemCreator());
                settingsSection.addItem(new NotificationSettingItem());
                sections.add(settingsSection);

                settingsSection = new SettingsSection(R.string.hm);
                settingsSection.addItem(new JunkIgnoreListItem());
                settingsSection.addItem(new AppInstallSettingItem());
                settingsSection.addItem(new AppUninstallSettingItem());
                settingsSection.addItem(new AutoCleanSwitchItemModule());
                settingsSection.addItem(new AutoCleanAlarmItemModule());
                sections.add(settingsSection);

                settingsSection = new SettingsSection(R.string.aad);
                settingsSection.addItem(new BoostIgnoreListCard());
                settingsSection.addItem(new ShakeBoostSettingCardBinder());
                sections.add(settingsSection);

                settingsSection = new SettingsSection(R.string.ac5);
                settingsSection.addItem(new SecurityTipCardFactory());
                settingsSection.addItem(new SecurityScanCardFactory());
                settingsSection.addItem(new AntivirusSwitchCardFactory());
                settingsSection.addItem(new IgnoreListCardFactory());
                settingsSection.addItem(new SecurityPrivacyCardFactory());
                sections.add(settingsSection);

                settingsSection = new SettingsSection(R.string.aaa);
                settingsSection.addItem(new IgnoreListCardProvider());
                settingsSection.addItem(new ChargingImproverSettingsEntryItem());
                sections.add(settingsSection);

                settingsSection = new SettingsSection(R.string.aap);
                settingsSection.addItem(new CallReminderItemCreator());
                settingsSection.addItem(new BlockReminderItemCreator());
                sections.add(settingsSection);

                settingsSection = new SettingsSection(R.string.aan);
                settingsSection.addItem(new SettingsManager.LanguageItem());
                settingsSection.addItem(new SettingsManager.RadioDialogItem());
                sections.add(settingsSection);

                // This section and the GDPR one are the only two built with the two-argument
                // constructor, both passing false.
                settingsSection = new SettingsSection(R.string.acy, false);
                settingsSection.addItem(new SmartLockSettingItemB());
                settingsSection.addItem(new SmartLockSettingItemA());
                sections.add(settingsSection);

                settingsSection = new SettingsSection(R.string.aam, false);
                settingsSection.addItem(new GdprSettingCard());
                sections.add(settingsSection);

                // The last section holds the build item and the two library info items.
                settingsSection = new SettingsSection(R.string.aao);
                settingsSection.addItem(new AppBuildInfoItem());
                settingsSection.addItem(new LibmaxCInfoItem());
                settingsSection.addItem(new LibmaxAInfoItem());
                sections.add(settingsSection);

                return sections;
            }
        });
    }

    /**
     * Main-process registration, run from the GDPR-accepted callback. Ten objects are created up
     * front, and most are given to more than one placement, so those placements act on the same
     * instances. Items constructed inline belong to a single placement. The settings provider is
     * installed first.
     */
    private void registerModuleHandlers() {
        NotificationCenterContentFactory notificationCenterContentFactory = new NotificationCenterContentFactory();
        CommonScanContent scanGuideContent = new CommonScanContent();
        AppLockContentCreator appLockContentCreator = new AppLockContentCreator();
        AccessibilityContentCreator accessibilityContentCreator = new AccessibilityContentCreator();
        CallAssistantContentCreator callAssistantContentCreator = new CallAssistantContentCreator();
        NotificationCenterPromoRule notificationCenterPromoRule = new NotificationCenterPromoRule();
        InternalOrganizerPromoteContent internalOrganizerPromoteContent = new InternalOrganizerPromoteContent();
        MainContentCreator mainContentCreator = new MainContentCreator();
        AccessibilityContentDialogs accessibilityContentDialogs = new AccessibilityContentDialogs();
        AccessibilityContent accessibilityContent = new AccessibilityContent();

        registerSettingsItems();
        // SmartLockPlacement takes the shared appLockContentCreator and
        // notificationCenterContentFactory, plus ten objects of its own.
        SmartLockPlacement.getInstance().addContent(appLockContentCreator);
        SmartLockPlacement.getInstance().addContent(new CpuContentCreator());
        SmartLockPlacement.getInstance().addContent(new ClipboardContentCreator());
        SmartLockPlacement.getInstance().addContent(notificationCenterContentFactory);
        SmartLockPlacement.getInstance().addContent(new BrowsingHistoryContentCreator());
        SmartLockPlacement.getInstance().addContent(new NamedMemoryContentCreator());
        SmartLockPlacement.getInstance().addContent(new BatteryContentCreator());
        SmartLockPlacement.getInstance().addContent(new VitalNotificationContentCreator());
        SmartLockPlacement.getInstance().addContent(new JunkContentProvider());
        SmartLockPlacement.getInstance().addContent(new AccessibilityContentProvider());
        SmartLockPlacement.getInstance().addContent(new SecurityContentCreator());
        SmartLockPlacement.getInstance().addContent(new OrganizerContentCreator());

        // Each no-ads placement gets a single content creator.
        FreeUpSpaceNoAdsPlacement.getInstance().registerContentCreator(new FreeUpSpaceTipsCard());
        HotToolsNoAdsPlacement.getInstance().registerContentCreator(new FreeUpSpaceTipsInfo());
        TabMeNoAdsPlacement.getInstance().registerContentCreator(new MeTipsInfo());

        // The five shared promo and accessibility objects used here also go to
        // DoneBackMainPlacement and MainBackLauncherPlacement. callAssistantContentCreator is
        // registered only here.
        AppLaunchPlacement.getInstance().addContent(notificationCenterPromoRule);
        AppLaunchPlacement.getInstance().addContent(callAssistantContentCreator);
        AppLaunchPlacement.getInstance().addContent(internalOrganizerPromoteContent);
        AppLaunchPlacement.getInstance().addContent(mainContentCreator);
        AppLaunchPlacement.getInstance().addContent(accessibilityContentDialogs);
        AppLaunchPlacement.getInstance().addContent(accessibilityContent);
        AppLaunchPlacement.getInstance().addContent(new NotificationCenterUpgradeAlertRule());

        DoneBackMainPlacement.getInstance().registerContent(notificationCenterPromoRule);
        DoneBackMainPlacement.getInstance().registerContent(internalOrganizerPromoteContent);
        DoneBackMainPlacement.getInstance().registerContent(mainContentCreator);
        DoneBackMainPlacement.getInstance().registerContent(accessibilityContentDialogs);
        DoneBackMainPlacement.getInstance().registerContent(accessibilityContent);
        // From here on, the DoneBackMainPlacement entries are constructed inline and belong to
        // this placement alone.
        DoneBackMainPlacement.getInstance().registerContent(new BoostRateAlertPromo());
        DoneBackMainPlacement.getInstance().registerContent(new CpuRateAlert());
        DoneBackMainPlacement.getInstance().registerContent(new BatteryRateAlertHandler());
        DoneBackMainPlacement.getInstance().registerContent(new JunkRateAlertRule());
        DoneBackMainPlacement.getInstance().registerContent(new SecurityRateAlert());
        DoneBackMainPlacement.getInstance().registerContent(new ShakeBoostGuideAction());
        DoneBackMainPlacement.getInstance().registerContent(new ShareAlertAction());
        DoneBackMainPlacement.getInstance().registerContent(new ShakeBoostRateAlert());
        DoneBackMainPlacement.getInstance().registerContent(new RemoveSafeBoxPromotion());

        // MainBackLauncherPlacement receives the same five shared objects, with
        // notificationCenterPromoRule moved to the end of that group.
        MainBackLauncherPlacement.getInstance().registerContent(internalOrganizerPromoteContent);
        MainBackLauncherPlacement.getInstance().registerContent(mainContentCreator);
        MainBackLauncherPlacement.getInstance().registerContent(accessibilityContentDialogs);
        MainBackLauncherPlacement.getInstance().registerContent(accessibilityContent);
        MainBackLauncherPlacement.getInstance().registerContent(notificationCenterPromoRule);
        MainBackLauncherPlacement.getInstance().registerContent(new SecurityMainAlert());
        MainBackLauncherPlacement.getInstance().registerContent(new CrossMarketPromoteContent());
        MainBackLauncherPlacement.getInstance().registerContent(new BoostPromoteContent());
        MainBackLauncherPlacement.getInstance().registerContent(new NotificationOrganizerSpecificPeriodContent());

        // PlacementManager receives modules rather than content. accessibilityContentCreator is
        // registered only here.
        PlacementManager.getInstance().registerModule(notificationCenterContentFactory);
        PlacementManager.getInstance().registerModule(scanGuideContent);
        PlacementManager.getInstance().registerModule(accessibilityContentCreator);

        // Three shared objects are followed by six inline creators.
        DonePagePlacement.getInstance().registerContentCreator(notificationCenterContentFactory);
        DonePagePlacement.getInstance().registerContentCreator(scanGuideContent);
        DonePagePlacement.getInstance().registerContentCreator(appLockContentCreator);
        DonePagePlacement.getInstance().registerContentCreator(new ChargingImproverRecommendRule());
        DonePagePlacement.getInstance().registerContentCreator(new RemoveAdPromoteProvider());
        DonePagePlacement.getInstance().registerContentCreator(new ShakeBoostPromoteRule());
        DonePagePlacement.getInstance().registerContentCreator(new QRCodeScanRecommendProvider());
        DonePagePlacement.getInstance().registerContentCreator(new AutoCleanPromoteModule());
        DonePagePlacement.getInstance().registerContentCreator(new InterstitialCrossMarketStyleProvider());

        // Every producer is constructed inline, so none is shared with another placement.
        DonePageListManager.getInstance().registerProducer(new CleanReminderCardFactory());
        DonePageListManager.getInstance().registerProducer(new CleanReminderCardFactory());
        DonePageListManager.getInstance().registerProducer(new BatterySaverCardFactory());
        DonePageListManager.getInstance().registerProducer(new CpuCardFactory());
        DonePageListManager.getInstance().registerProducer(new AdCardItemFactory());
        DonePageListManager.getInstance().registerProducer(new NotificationCenterCardFactory());
        DonePageListManager.getInstance().registerProducer(new NotificationCenterDetailCardFactory());
        DonePageListManager.getInstance().registerProducer(new ScanFileCardProvider());
        DonePageListManager.getInstance().registerProducer(new AppManagerCardProvider());
        DonePageListManager.getInstance().registerProducer(new JunkCleanCardProvider());
        DonePageListManager.getInstance().registerProducer(new MemoryBoosterCardFactory());
        DonePageListManager.getInstance().registerProducer(new PowerBoostCardFactory());
        DonePageListManager.getInstance().registerProducer(new OrganizerCardFactory());
        DonePageListManager.getInstance().registerProducer(new OrganizerDetailCardFactory());
        DonePageListManager.getInstance().registerProducer(new PhotoManagerCardFactory());
        DonePageListManager.getInstance().registerProducer(new SecurityDoneCardCreator());
        DonePageListManager.getInstance().registerProducer(new BrowsingCardProvider());
        DonePageListManager.getInstance().registerProducer(new DownloadsCleanCardFactory());
        DonePageListManager.getInstance().registerProducer(new TipsCardFactory());
        DonePageListManager.getInstance().registerProducer(new ShakeBoostCardFactory());
        DonePageListManager.getInstance().registerProducer(new CleanReminderCardFactory());

        // Danger and safe cards are added to separate lists. ChargingImproverCardProvider joins
        // the danger list after the safe cards and has no safe counterpart here.
        SecurityResultManager.getInstance().addDangerCard(new AppLockCardProvider());
        SecurityResultManager.getInstance().addDangerCard(new BrowsingHistoryIssueProvider());
        SecurityResultManager.getInstance().addDangerCard(new CallAssistantCardProvider());
        SecurityResultManager.getInstance().addDangerCard(new ClipboardIssueProvider());
        SecurityResultManager.getInstance().addDangerCard(new RealTimeProtectionIssueProvider());
        SecurityResultManager.getInstance().addSafeCard(new AppLockSafeCardFactory());
        SecurityResultManager.getInstance().addSafeCard(new BrowsingHistorySafeProvider());
        SecurityResultManager.getInstance().addSafeCard(new RealTimeProtectionSafeProvider());
        SecurityResultManager.getInstance().addSafeCard(new ClipboardSafeProvider());
        SecurityResultManager.getInstance().addDangerCard(new ChargingImproverCardProvider());

        // This InterstitialCrossMarketPromotion is separate from the
        // InterstitialCrossMarketStyleProvider given to DonePagePlacement.
        DonePageInterstitialPlacement.getInstance().registerContentCreator(new InterstitialCrossMarketPromotion());
    }

    /**
     * Runs before onCreate in every process. AppInitializer is set up first. A flag in the
     * single-process file MMKV_FILE_UPGRADE_FROM_SHARED_PREF then decides whether the legacy
     * SharedPreferences files are imported into MMKV.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        AppInitializer.init(this);

        // A fresh install has no legacy files, so the flag is written false and the import is
        // skipped.
        if (BuildUtils.isFreshInstall()) {
            MMKVStorage.getSingleProcess(base, "MMKV_FILE_UPGRADE_FROM_SHARED_PREF")
                    .putBoolean("MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", false);
        } else {
            MMKVStorage singleProcess = MMKVStorage.getSingleProcess(base, "MMKV_FILE_UPGRADE_FROM_SHARED_PREF");
            // The default true means an upgraded install with no flag yet imports once. The flag
            // is cleared only after importSharedPreferences returns, so if the import throws, it
            // is attempted again on the next start.
            if (singleProcess.getBoolean("MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", true)) {
                // One-time import of the legacy SharedPreferences files into MMKV
                MMKVStorage.importSharedPreferences(base,
                        "CLEAN_APP_CACHE_PREF_FILE_NAME",
                        "Optimizer_QRCodeSetting",
                        "PREF_FILE_EXTERNAL_ADS_UTILS",
                        "PREF_FILE_NAME_PERMISSION_REQUEST",
                        "PREF_FILE_NAME_SAFE_BOX_MANAGER",
                        "PREF_FILE_SMART_LOCKER",
                        "PREF_FILE_SPLASH_SHOW_CALL_ASSISTANT_PROMOTE_INFO",
                        "optimizer_accessibility_content",
                        "optimizer_analytics",
                        "optimizer_app_action_utils",
                        "optimizer_app_info",
                        "optimizer_app_info_utils",
                        "optimizer_app_launch_full_placement",
                        "optimizer_app_lock",
                        "optimizer_app_lock_content",
                        "optimizer_app_lock_theme",
                        "optimizer_app_lock_ui",
                        "optimizer_app_lock_work",
                        "optimizer_battery_content",
                        "optimizer_battery_monitor",
                        "optimizer_battery_over_consumed_external_content",
                        "optimizer_battery_placement_control",
                        "optimizer_battery_saver",
                        "optimizer_battery_saver_ui",
                        "optimizer_battery_too_low_external_content",
                        "optimizer_big_files",
                        "optimizer_boost_external_content",
                        "optimizer_boost_promote",
                        "optimizer_browsing_history_content",
                        "optimizer_browsing_history_external_content",
                        "optimizer_call_assistant",
                        "optimizer_call_assistant_content",
                        "optimizer_call_assistant_permission_content",
                        "optimizer_call_assistant_promote",
                        "optimizer_call_assistant_setting",
                        "optimizer_call_assistant_utils",
                        "optimizer_call_idle",
                        "optimizer_charging_improver",
                        "optimizer_charging_problems_external_content",
                        "optimizer_charging_remind_click_rate",
                        "optimizer_clean_whats_app",
                        "optimizer_clipboard_content",
                        "optimizer_clipboard_external_content",
                        "optimizer_cpu_content",
                        "optimizer_cpu_cooler",
                        "optimizer_cpu_cooler_ui",
                        "optimizer_cpu_external_content",
                        "optimizer_cpu_promote",
                        "optimizer_data_thieves_content",
                        "optimizer_data_thieves_external_content",
                        "optimizer_done_back_main_placement",
                        "optimizer_done_page_alert_placement",
                        "optimizer_done_page_entrance_cpu_cooler_countdown_view",
                        "optimizer_done_page_interstitial_ad_info",
                        "optimizer_downloads_clean",
                        "optimizer_enter_app",
                        "optimizer_external_base_activity",
                        "optimizer_external_battery_saver_promote_content",
                        "optimizer_external_clipboard_manager_promote_content",
                        "optimizer_external_control_frequency_utils",
                        "optimizer_external_control_multi_process",
                        "optimizer_external_control_once_a_day_multi_process",
                        "optimizer_external_cpu_cooler_promote_content",
                        "optimizer_external_data_thieves_promote_content",
                        "optimizer_external_junk_clean_promote_content",
                        "optimizer_external_memory_boost_promote_content",
                        "optimizer_external_notification_organizer_promote_content",
                        "optimizer_external_safe_box_content",
                        "optimizer_external_security_never_scan_promote_content",
                        "optimizer_external_security_no_check_promote_content",
                        "optimizer_facebook_alert",
                        "optimizer_file_external_app_lock",
                        "optimizer_file_external_max_browsing",
                        "optimizer_file_scan",
                        "optimizer_free_up_space_manager",
                        "optimizer_game_boost",
                        "optimizer_game_boost_controller",
                        "optimizer_game_boost_top",
                        "optimizer_game_boost_ui",
                        "optimizer_game_page_popup",
                        "optimizer_gdpr",
                        "optimizer_hot_tools_function_card",
                        "optimizer_iap",
                        "optimizer_iap_done_page_promote_content",
                        "optimizer_iap_done_page_promote_view",
                        "optimizer_incoming_call_view",
                        "optimizer_junk_clean",
                        "optimizer_log_clipboard_content",
                        "optimizer_main",
                        "optimizer_main_back_launcher_placement",
                        "optimizer_main_page_memory_ui",
                        "optimizer_max_browsing",
                        "optimizer_max_browsing_inter_process",
                        "optimizer_memory_boost",
                        "optimizer_memory_boost_manager",
                        "optimizer_memory_content",
                        "optimizer_message_assistant_content",
                        "optimizer_message_security",
                        "optimizer_notification_center_activity",
                        "optimizer_notification_center_content",
                        "optimizer_notification_center_upgrade",
                        "optimizer_notification_center_util",
                        "optimizer_notification_organizer",
                        "optimizer_notification_organizer_content",
                        "optimizer_notification_organizer_detail",
                        "optimizer_one_tap_boost",
                        "optimizer_organizer_promote",
                        "optimizer_organizer_specific_period",
                        "optimizer_organizer_user_present",
                        "optimizer_our_app_installed_receiver",
                        "optimizer_permission",
                        "optimizer_permission_alert",
                        "optimizer_pet_tips_promote",
                        "optimizer_photo_manager",
                        "optimizer_power_boost",
                        "optimizer_power_boost_detail_ui",
                        "optimizer_private_message_banner_window",
                        "optimizer_protection_level_content_creator",
                        "optimizer_qr_code_scan",
                        "optimizer_rate_alert",
                        "optimizer_record_usage_detail",
                        "optimizer_remain_file",
                        "optimizer_safe_box",
                        "optimizer_safe_box_content",
                        "optimizer_safe_box_content_creator",
                        "optimizer_scheduled_scan",
                        "optimizer_screen_state_util",
                        "optimizer_security",
                        "optimizer_security_content",
                        "optimizer_security_external_content",
                        "optimizer_security_promote_alert",
                        "optimizer_security_question",
                        "optimizer_security_report",
                        "optimizer_security_util",
                        "optimizer_session",
                        "optimizer_session_end_receiver",
                        "optimizer_setting",
                        "optimizer_setting_language",
                        "optimizer_shake_boost",
                        "optimizer_shake_boost_content",
                        "optimizer_shake_boost_done_back_main",
                        "optimizer_share_dialog",
                        "optimizer_smart_lock_content",
                        "optimizer_smart_locker",
                        "optimizer_smart_locker_alert",
                        "optimizer_smart_locker_upgrade",
                        "optimizer_smart_locker_utils",
                        "optimizer_toggle_for_flurry",
                        "optimizer_tools_manager",
                        "optimizer_unexpected_placements",
                        "optimizer_upgrade_alert",
                        "optimizer_usage_access_content",
                        "optimizer_virus_database_auto_update",
                        "optimizer_vital_notifications_content",
                        "optimizer_wallpaper_utils",
                        "optimizer_who_steal_data",
                        "optimizer_wifi_external_content",
                        "optimizer_wifi_speed_monitor",
                        "pet_tips_call_assistant_promote",
                        "pet_tips_done_page_list_promote",
                        "pet_tips_free_up_space_promote",
                        "pet_tips_hot_tools_promote",
                        "pet_tips_me_space_promote",
                        "optimizer_external_notification_multi_process",
                        "optimizer_external_alert_multi_process",
                        "optimizer_external_banner_multi_process");

                singleProcess.putBoolean("MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", false);
            }
        }
    }

    /**
     * Builds the c options according to qb(). Four settings are made false for every process, and
     * the matching branch adds more. A process matching none of the five names gets only those
     * four.
     */
    @Override
    protected c d() {
        c.a builder = new c.a();
        builder.bq(false)
                .bb(false)
                .qq(false)
                .qp(false);
        if (qb().equals(getPackageName())) {
            builder.qd(false);
        } else if (qb().equals(getPackageName() + ":work")) {
            // ':work' is the only branch that sets qd to true.
            builder.bp(false).p(false).qd(true);
        } else if (qb().equals(getPackageName() + ":clean")) {
            // The ':clean' branch turns off seven settings, leaving d at its default.
            builder.qd(false).q(false).bp(false).b(false).bd(false).p(false).qb(false);
        } else if (qb().equals(getPackageName() + ":assistant")) {
            // The ':assistant' and ':uninstall_questionnaire' branches set the same eight settings
            // to false.
            builder.b(false).bd(false).qd(false).q(false).bp(false).p(false).qb(false).d(false);
        } else if (qb().equals(getPackageName() + ":uninstall_questionnaire")) {
            builder.b(false).bd(false).qd(false).q(false).bp(false).p(false).qb(false).d(false);
        }
        return builder.q();
    }

    @Override
    public String dd() {
        return "config-r.ya";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The cached locale is re-read after every configuration change, in whichever process
        // receives it.
        super.onConfigurationChanged(newConfig);
        locale = LocaleUtils.getCurrentLocale();
    }

    /**
     * Entry point for every process. Shared setup comes first, then eager per-process init chosen
     * by qb(), then GDPR-gated setup. Last, the main and ':work' processes start tracking the
     * locale.
     */
    @Override
    public void onCreate() {
        // setTheme comes before super.onCreate, so the theme is already set while the base-class
        // onCreate runs.
        setTheme(R.style.n);
        super.onCreate();
        KitHelper.init();
        RemoteConfig.initialize(this);
        Logger.debug("OPTIMIZER_APPLICATION", "onCreate(): Process.myPid() = " + android.os.Process.myPid() + ", getProcessName() = " + qb());

        // Assigned only after KitHelper and RemoteConfig are initialised, so code they run cannot
        // reach this object through getInstance.
        instance = this;
        DebugHelper.setDebugMode(true);

        Logger.info("OptimizerApplication", "Application.onCreate() getProcessName() = " + qb());
        // The main process is matched case-insensitively and ':work' exactly. Both run their own
        // init and then initPermanentService; every other process skips both.
        if (qb().equalsIgnoreCase(getPackageName())) {
            initMainProcess();
            initPermanentService();
        } else if (qb().equals(getPackageName() + ":work")) {
            initWorkProcess();
            initPermanentService();
        }

        // The code in onAccepted runs only when GdprHelper invokes it. Every process initialises
        // the Kit with CrashlyticsKit, enables Analytics and finally calls keepAlive. Only the
        // main and ':work' processes register content and start ads, so registerModuleHandlers and
        // registerWorkProcessListeners wait on this callback.
        GdprHelper.runWhenAccepted(new GdprHelper.AcceptedCallback() {
            @Override
            public void onAccepted() {
                final Kit.Builder builder = new Kit.Builder(OptimizerApplication.this)
                        .addKit(new CrashlyticsKit())
                        .setLogger(LoggerFactory.create(2))
                        .setCallback(new KitCallback<Kit>() {
                            @Override
                            public void onSuccess(Kit data) {
                                // On success the built Kit is stored in KitHelper; failure is
                                // silently ignored.
                                KitHelper.setKit(data);
                            }

                            @Override
                            public void onFailure(Exception exception) {
                            }
                        });
                Kit.initialize(builder.build());

                Analytics.enable();
                if (HSApplication.qb().equalsIgnoreCase(getPackageName())) {
                    // AdConfig2 is enabled before registerModuleHandlers and the main-process ad
                    // setup run.
                    AdConfig2.getInstance().setEnabled(true);
                    registerModuleHandlers();
                    AdSwitchManager.getInstance().initAdOnMainProcess(OptimizerApplication.this);
                } else if (HSApplication.qb().equals(getPackageName() + ":work")) {
                    // NotificationToggleManager is fetched before the work-process listeners are
                    // registered, so its construction happens first.
                    NotificationToggleManager.getInstance();
                    registerWorkProcessListeners();
                    AdSwitchManager.getInstance().initAdOnWorkProcess(OptimizerApplication.this);
                }
                // Runs last in every process, after the per-process branch.
                PermanentServiceHelper.keepAlive();
            }
        });

        // Only the main and ':work' processes keep locale current. It is read once now and again
        // whenever the PREF_KEY_LANGUAGE_COUNTRY key in optimizer_setting_language changes.
        if (qb().equalsIgnoreCase(getPackageName()) || qb().equals(getPackageName() + ":work")) {
            locale = LocaleUtils.getCurrentLocale();
            // The observer is created with no Handler and only re-reads
            // LocaleUtils.getCurrentLocale into the field.
            MMKVStorage.registerObserver(p(), new ContentObserver(null) {
                        @Override
                        public void onChange(boolean selfChange) {
                            locale = LocaleUtils.getCurrentLocale();
                        }
                    },
                    "optimizer_setting_language",
                    "PREF_KEY_LANGUAGE_COUNTRY");
        }
    }

    /**
     * Clears Glide's memory cache only at trim levels from TRIM_MEMORY_UI_HIDDEN (20) up to, but
     * not including, TRIM_MEMORY_MODERATE (60). Level 40 passes both checks and clears the cache.
     * Running-state levels such as 15, and levels 60 and 80, leave it untouched.
     */
    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        Logger.info("DevLog", "onTrimMemory level = " + level);
        Runnable clearMemoryRunnable = new Runnable() {
            @Override
            public void run() {
                // From UI hidden up to, but not including, moderate
                if (level < ComponentCallbacks2.TRIM_MEMORY_MODERATE && level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    try {
                        // NoSuchMethodError is caught and printed, so a Glide build without
                        // clearMemory does not crash here.
                        Glide.get(OptimizerApplication.this).clearMemory();
                    } catch (NoSuchMethodError er) {
                        er.printStackTrace();
                    }
                }
            }
        };

        // Glide's clearMemory must run on the main thread. The runnable therefore runs inline when
        // already on the main looper and is posted to it otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearMemoryRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clearMemoryRunnable);
        }
    }

    /**
     * Can return null in processes other than main and ':work' until onConfigurationChanged has
     * run.
     */
    public Locale getLocale() {
        return locale;
    }
}
