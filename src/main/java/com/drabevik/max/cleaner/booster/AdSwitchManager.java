/*
 * Singleton that switches ad placements on and off in the main and the work process, driven by the
 * remove-ads purchase, the "if_open" remote variation, app-lock state and notification and call
 * settings. Each init method registers observers and broadcast receivers whose callbacks re-run
 * the matching update method. The update builds NativeAdWrapper and ExpressAdWrapper change sets,
 * commits them, and then runs smaller refresh methods that each own one placement. Interstitial
 * placements go through InterstitialAdActivator directly. The nested PlacementRegistry maps
 * position names to interstitial placement names, and one initialized flag guards both init
 * methods.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class AdSwitchManager {
    public static final class PlacementRegistry {
        /**
         * getOpenScreenPlacements hands out this very object, not a copy, so any caller that adds
         * or removes names changes it for every later lookup.
         */
        private static final List<String> openScreenPlacements = new ArrayList<String>() {{
            add("OpenScreenYH");
        }};

        public static List<String> getOpenScreenPlacements() {
            return openScreenPlacements;
        }

        /**
         * Returns a new list on each call. For example, "DonePage" yields [WireMix, OpenScreenYH]
         * and "InterstitialHolderDone" only [WireMix]. An unknown name logs an error and yields an
         * empty list, and a null name throws NullPointerException from the string switch.
         */
        public static List<String> getPlacements(String positionName) {
            List<String> placements = new ArrayList<>();
            switch (positionName) {
                case "InterstitialHolderDone":
                    placements.add("WireMix");
                    break;
                case "DonePage":
                    placements.add("WireMix");
                    placements.add("OpenScreenYH");
                    break;
                case "QRCode":
                case "BackToLauncher":
                case "Splash":
                case "intruder":
                case "InterstitialHolderMain":
                    placements.add("OpenScreenYH");
                    break;
                default:
                    Logger.e("error");
                    break;
            }
            return placements;
        }
    }


    /**
     * Shared by both init methods: once either one sets it, later calls to either on this
     * singleton do nothing. It is set only on paths where remove-ads is not purchased.
     */
    private boolean initialized;

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final AdSwitchManager instance = new AdSwitchManager();
    }

    private AdSwitchManager() {
    }

    public static AdSwitchManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Does not read or set the initialized flag. Every ads-framework event is passed on unchanged,
     * name and bundle, to Analytics.logFirebaseEvent.
     */
    public void initAdFramework(final Application context) {
        AdsManager.getInstance().init(context);
        AdsManager.getInstance().setEventListener(new AdsManager.EventListener() {
            @Override
            public void onEvent(final String eventName, final Bundle bundle) {
                Analytics.logFirebaseEvent(eventName, bundle);
            }
        });

        AdLeakDetector.getInstance().setEnabled(false);
    }

    /**
     * When remove-ads is already purchased, nothing is registered and the flag stays false, so a
     * later call can still run the setup. Listeners are registered first, and the closing
     * updateWorkProcessAdSwitch call syncs the current state without waiting for a change.
     */
    public void initAdOnWorkProcess(final Context context) {
        if (!initialized && !AdConfig2.getInstance().isRemoveAdsPurchased()) {
            initialized = true;

            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one; the callbacks are delivered on that thread.
            AdConfig2.getInstance().registerObserver(new ContentObserver(new Handler()) {
                @Override
                public void onChange(final boolean selfChange) {
                    super.onChange(selfChange);
                    updateWorkProcessAdSwitch();
                }
            });

            // Every broadcast with this action re-runs the full work-process update; this receiver
            // is never unregistered.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    updateWorkProcessAdSwitch();
                }
            }, new IntentFilter("hs.app.appsflyer.result"));
            
            IntentFilter autopilotAdFilter = new IntentFilter();
            autopilotAdFilter.addAction("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
            autopilotAdFilter.addAction("net.vallara.autopilot.SESSION_START");
            // Registered only while AutopilotConfig is not yet initialized; if it already is, the
            // update at the end of this method covers the current values.
            if (!AutopilotConfig.isInited()) {
                // Refresh once after the config fetch, and once more on the first session start after it
                context.registerReceiver(new BroadcastReceiver() {
                    // A session start seen before any config fetch is ignored and does not count.
                    // Once both have fired, the receiver stays registered but does nothing.
                    private boolean configFetched;
                    private boolean sessionStarted;

                    @Override
                    public void onReceive(final Context context, final Intent intent) {
                        if ("net.vallara.autopilot.CONFIG_FETCH_FINISHED".equals(intent.getAction())) {
                            if (!configFetched) {
                                configFetched = true;
                                updateWorkProcessAdSwitch();
                            }
                        } else if ("net.vallara.autopilot.SESSION_START".equals(intent.getAction())) {
                            if (configFetched && !sessionStarted) {
                                sessionStarted = true;
                                updateWorkProcessAdSwitch();
                            }
                        }
                    }
                }, autopilotAdFilter);
            }
            AppLockManager.getInstance().addStateListener(new AppLockManager.StateListener() {
                @Override
                public void onTurnOn() {
                    Logger.d("AdActiveHelper", "AppLock onTurnOn");
                    // Mirrors the app-lock branch of updateWorkProcessAdSwitch. While neither the
                    // purchase nor "if_open" blocks ads, exactly one of AppLockerExpress and
                    // AppLockerNative is turned on, chosen by
                    // SuggestedLockAppConfig.isExpressAdEnabled(); otherwise nothing is committed.
                    if (AdConfig2.getInstance().isRemoveAdsPurchased() || AutopilotConfig.getBooleanVariation("topic-6zapuemzd", "if_open", false)) {
                        Logger.d("AdActiveHelper", "havePurchasedRemoveAdsProduct or noAdTest");
                    } else {
                        NativeAdWrapper internal = new NativeAdWrapper();
                        ExpressAdWrapper express = new ExpressAdWrapper();

                        if (SuggestedLockAppConfig.isExpressAdEnabled()) {
                            express.activatePlacements("AppLockerExpress");
                            internal.deactivatePlacements("AppLockerNative");
                            Logger.d("AdActiveHelper", "active FreezeExpress");
                        } else {
                            express.deactivatePlacements("AppLockerExpress");
                            internal.activatePlacements("AppLockerNative");
                            Logger.d("AdActiveHelper", "active Freeze");
                        }

                        express.commit();
                        internal.commit();
                    }
                }

                @Override
                public void onTurnOff() {
                    // Turning the lock off disables both lock placements whatever the purchase or
                    // variation state, so no condition is checked here.
                    NativeAdWrapper internal = new NativeAdWrapper();
                    ExpressAdWrapper express = new ExpressAdWrapper();

                    internal.deactivatePlacements("AppLockerNative");
                    express.deactivatePlacements("AppLockerExpress");
                    
                    internal.commit();
                    express.commit();
                }
            });

            // Both reminder switches feed only refreshCallIdleAlert, not the full update. The
            // false argument means changes to URIs below this path are not reported.
            context.getContentResolver().registerContentObserver(SettingProvider.getPathUri(context, "PATH_CALL_REMINDER_SWITCH"), false, new ContentObserver(new Handler()) {
                @Override
                public void onChange(final boolean selfChange) {
                    super.onChange(selfChange);
                    refreshCallIdleAlert();
                }
            });
            context.getContentResolver().registerContentObserver(SettingProvider.getPathUri(context, "PATH_MESSAGE_REMINDER_SWITCH"), false, new ContentObserver(new Handler()) {
                @Override
                public void onChange(final boolean selfChange) {
                    super.onChange(selfChange);
                    refreshCallIdleAlert();
                }
            });

            updateWorkProcessAdSwitch();
        }
    }

    /**
     * Three exclusive cases, checked in order. Purchased: the promote natives, both lock
     * placements, the internal promote express placements and OpenScreenYH are all off. "if_open"
     * on: OpenScreenYH is on and the same natives and express placements are off. Otherwise the
     * promote natives and internal promote express placements are on, the lock placement follows
     * app-lock state, and OpenScreenYH is on.
     */
    private void updateWorkProcessAdSwitch() {
        // Start time for the duration log only; uptimeMillis does not jump when the wall clock is
        // changed.
        long spentTimeMillis = SystemClock.uptimeMillis();

        boolean iapPurchased = AdConfig2.getInstance().isRemoveAdsPurchased();
        
        NativeAdWrapper internal = new NativeAdWrapper();
        ExpressAdWrapper express = new ExpressAdWrapper();
        if (iapPurchased) {
            internal.deactivatePlacements("FastBoost", "InstalledApkFileDeletion", "NotificationOrganizerAlert", "ResidualJunk", "AppLockerNative");
            express.deactivatePlacements("AppLockerExpress", "InternalBoostPromote", "InternalCpuPromote", "InternalOrganizerPromote", "InternalSecurityPromote");
            InterstitialAdActivator.getInstance().deactivatePlacements(new String[]{"OpenScreenYH"});
        } else if (AutopilotConfig.getBooleanVariation("topic-6zapuemzd", "if_open", false)) {
            InterstitialAdActivator.getInstance().activatePlacements(new String[]{"OpenScreenYH"});
            internal.deactivatePlacements("FastBoost", "InstalledApkFileDeletion", "NotificationOrganizerAlert", "ResidualJunk", "AppLockerNative");
            express.deactivatePlacements("AppLockerExpress", "InternalBoostPromote", "InternalCpuPromote", "InternalOrganizerPromote", "InternalSecurityPromote");
        } else {
            internal.activatePlacements("FastBoost", "InstalledApkFileDeletion", "NotificationOrganizerAlert", "ResidualJunk");

            // With app lock enabled, exactly one lock placement is active, express or native by
            // config; with it disabled both are off, matching onTurnOff.
            if (AppLockManager.getInstance().isEnabled()) {
                if (SuggestedLockAppConfig.isExpressAdEnabled()) {
                    express.activatePlacements("AppLockerExpress");
                    internal.deactivatePlacements("AppLockerNative");
                } else {
                    express.deactivatePlacements("AppLockerExpress");
                    internal.activatePlacements("AppLockerNative");
                }
            } else {
                internal.deactivatePlacements("AppLockerNative");
                express.deactivatePlacements("AppLockerExpress");
            }

            express.activatePlacements("InternalBoostPromote", "InternalCpuPromote", "InternalOrganizerPromote", "InternalSecurityPromote");
            InterstitialAdActivator.getInstance().activatePlacements(new String[]{"OpenScreenYH"});
            
        }
        // ExpressAdWrapper only collects names until commit, so the express changes above take
        // effect here; the native changes go out first.
        internal.commit();
        express.commit();

        // Runs after the commits because it builds and commits its own express wrapper for
        // CallIdleAlert.
        refreshCallIdleAlert();

        Logger.d("AdActiveHelper", "updateWorkProcessAdSwitch spent: " + (SystemClock.uptimeMillis() - spentTimeMillis));
    }

    /**
     * CallIdleAlert goes on only when remove-ads is not purchased, "if_open" is off, the call
     * assistant is opened, the call reminder setting is on, AdPlacementGuard does not disable
     * "CallAssistant", and the idle alert is enabled. For example, assistant opened but reminder
     * off gives callIdleAlertAdSwitch false, so the placement is deactivated.
     */
    private void refreshCallIdleAlert() {
        ExpressAdWrapper express = new ExpressAdWrapper();
        if (AdConfig2.getInstance().isRemoveAdsPurchased() || AutopilotConfig.getBooleanVariation("topic-6zapuemzd", "if_open", false)) {
            express.deactivatePlacements("CallIdleAlert");
            // The purchased branch commits here and never reads the call assistant or reminder
            // state.
            express.commit();
            Logger.d("AdActiveHelper", "processLumenExpressPlacement havePurchasedRemoveAdsProduct");
        } else {
            boolean callAssistantOpened = ActivityHelper.isCallAssistantOpened();
            boolean callIdleAlertAdSwitch = callAssistantOpened && SettingProvider.isCallReminderOpen(HSApplication.p()) && !AdPlacementGuard.isDisabled("CallAssistant");
            Logger.d("AdActiveHelper", "processLumenExpressPlacement callAssistantOpened = " + callAssistantOpened + ", callIdleAlertAdSwitch = " + callIdleAlertAdSwitch);
            if (callIdleAlertAdSwitch && ActivityHelper.isCallIdleAlertEnabled()) {
                express.activatePlacements("CallIdleAlert");
                Logger.d("AdActiveHelper", "active LumenExpress");
            } else {
                express.deactivatePlacements("CallIdleAlert");
                Logger.d("AdActiveHelper", "deactive LumenExpress");
            }

            express.commit();
        }
    }

    /**
     * Unlike the work-process path, the update runs before the observers are registered. When
     * remove-ads is purchased at startup nothing runs at all: no update, no listeners, and the
     * flag stays false, so placements keep whatever state they had.
     */
    public void initAdOnMainProcess(final Context context) {
        if (!initialized) {
            long spentTimeMillis = SystemClock.uptimeMillis();

            if (!AdConfig2.getInstance().isRemoveAdsPurchased()) {
                updateMainProcessAdSwitch();

                AdConfig2.getInstance().registerObserver(new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(final boolean selfChange) {
                        super.onChange(selfChange);
                        updateMainProcessAdSwitch();
                    }
                });
                
                IntentFilter appsFlyerFilter = new IntentFilter("hs.app.appsflyer.result");
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, final Intent intent) {
                        updateMainProcessAdSwitch();
                    }
                }, appsFlyerFilter);

                // true also reports changes to URIs below the blocked-notification content URI.
                // Only the three notification refresh methods run here, not the full update.
                context.getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(HSApplication.p()), true, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(final boolean selfChange) {
                        super.onChange(selfChange);
                        refreshJunkNotification();
                        refreshOrganizerBlockedNotification();
                        refreshPrivateMessageNotification();
                    }
                });
                Logger.d("AdActiveHelper", "startAdOnMainProcess(), AutopilotConfig.hasInitCompleted() = " + AutopilotConfig.isInited());

                // One-shot: the receiver removes itself on the first user-init broadcast, then
                // runs one full update.
                if (!AutopilotConfig.isInited()) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("net.vallara.autopilot.USER_INIT_COMPLETE");
                    context.registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(final Context context, final Intent intent) {
                            Logger.d("AdActiveHelper", "startAdOnMainProcess(), receive AutopilotConfig.ACTION_USER_INIT_COMPLETE");
                            context.unregisterReceiver(this);
                            updateMainProcessAdSwitch();
                        }
                    }, intentFilter);
                }

                // Set only after all listeners are registered, inside the not-purchased branch.
                initialized = true;
                Logger.d("AdActiveHelper", "initAdOnMainProcess spent: " + (SystemClock.uptimeMillis() - spentTimeMillis));
            }
        }
    }

    /**
     * Three exclusive cases. Purchased: every listed native and express placement, plus WireMix
     * and OpenScreenYH, is off. "if_open" on: among natives only Done and DoneCardList are on,
     * along with WireMix and OpenScreenYH, and the rest are off. Otherwise every listed native,
     * the FreeUpSpace, QRCodeExpress and ExpressHolderMain express placements and both
     * interstitials are on, and BrowsingMainPage follows the banner variation.
     */
    private void updateMainProcessAdSwitch() {
        long spentTimeMillis = SystemClock.uptimeMillis();

        boolean iapPurchased = AdConfig2.getInstance().isRemoveAdsPurchased();
        Logger.d("AdActiveHelper", "updateMainProcessAdSwitch, iapPurchased = " + iapPurchased);
        NativeAdWrapper internal = new NativeAdWrapper();
        ExpressAdWrapper express = new ExpressAdWrapper();
        if (iapPurchased) {

            internal.deactivatePlacements("BigFileHome", "BigFileDetail", "CallAssistantBlackList", "BlurryPhoto", "CachePhoto", "GameBoost",
                    "GameBoostPop", "Intruder", "PhotoManagerMain", "SecurityReport", "ScreenShot", "SimilarPhotos",
                    "UninstallFragment", "WhatsAppSortDetail", "WhatsAppScanAndDetail", "MeFragment", "DownloadsClean",
                    "ToolsFragment", "ToolsFragment", "Done", "DoneCardList", "HomePage", "DonePageRemoveAd",
                    "BrowserBookmarks", "BrowserHistory", "BrowserMainPage", "FreeUpSpace", "AdvancedCleaning", "NativeHolderDone","NativeHolderMain");
            express.deactivatePlacements("BrowsingMainPage", "FreeUpSpace", "QRCodeExpress","ExpressHolderMain");
            InterstitialAdActivator.getInstance().deactivatePlacements(new String[]{"WireMix"});
            InterstitialAdActivator.getInstance().deactivatePlacements(new String[]{"OpenScreenYH"});
        } else {
            if (AutopilotConfig.getBooleanVariation("topic-6zapuemzd", "if_open", false)) {
                // The deactivation list below leaves out Done and DoneCardList, so these two stay
                // active in this branch.
                internal.activatePlacements("Done", "DoneCardList");

                InterstitialAdActivator.getInstance().activatePlacements(new String[]{"WireMix"});
                InterstitialAdActivator.getInstance().activatePlacements(new String[]{"OpenScreenYH"});

                internal.deactivatePlacements("BigFileHome", "BigFileDetail", "CallAssistantBlackList", "BlurryPhoto", "CachePhoto", "GameBoost",
                        "GameBoostPop", "Intruder", "PhotoManagerMain", "SecurityReport", "ScreenShot", "SimilarPhotos",
                        "UninstallFragment", "WhatsAppSortDetail", "WhatsAppScanAndDetail", "MeFragment", "DownloadsClean",
                        "ToolsFragment", "ToolsFragment", "HomePage", "DonePageRemoveAd", "BrowserBookmarks", "BrowserHistory",
                        "BrowserMainPage", "FreeUpSpace", "AdvancedCleaning", "NativeHolderDone","NativeHolderMain");
                express.deactivatePlacements("BrowsingMainPage", "FreeUpSpace", "QRCodeExpress","ExpressHolderMain");
            } else {
                internal.activatePlacements("BigFileHome", "BigFileDetail", "CallAssistantBlackList", "BlurryPhoto", "CachePhoto", "GameBoost",
                        "GameBoostPop", "Intruder", "PhotoManagerMain", "ScreenShot", "SecurityReport", "SimilarPhotos",
                        "UninstallFragment", "WhatsAppSortDetail", "WhatsAppScanAndDetail", "ToolsFragment", "MeFragment",
                        "DownloadsClean", "ToolsFragment", "HomePage", "DonePageRemoveAd", "BrowserBookmarks", "BrowserHistory",
                        "BrowserMainPage", "Done", "DoneCardList", "FreeUpSpace", "AdvancedCleaning", "NativeHolderDone","NativeHolderMain");
                express.activatePlacements("FreeUpSpace", "QRCodeExpress", "ExpressHolderMain");

                // The banner variation is read only in this branch; in the other two,
                // BrowsingMainPage is always deactivated.
                if (AutopilotConfig.getBooleanVariation("topic-1531466755936-424", "if_open_bannerads", false)) {
                    express.activatePlacements("BrowsingMainPage");
                } else {
                    express.deactivatePlacements("BrowsingMainPage");
                }
                InterstitialAdActivator.getInstance().activatePlacements(new String[]{"WireMix"});
                InterstitialAdActivator.getInstance().activatePlacements(new String[]{"OpenScreenYH"});
            }
        }
        internal.commit();
        express.commit();

        // Each refresh builds and commits its own NativeAdWrapper for one placement, so these run
        // after the main commits and can also be called alone by the blocked-notification
        // observer.
        refreshJunkNotification();
        refreshOrganizerBlockedNotification();
        refreshPrivateMessageNotification();

        Logger.d("AdActiveHelper", "updateMainProcessAdSwitch spent: " + (SystemClock.uptimeMillis() - spentTimeMillis));
    }

    /**
     * JunkNotification is active only when all of these hold: no purchase, notification organizer
     * enabled, NotificationOrganizerConfig.isInterstitialEnabled() true, and "if_open" off. Each refresh
     * method commits its own wrapper at once.
     */
    private void refreshJunkNotification() {
        NativeAdWrapper internal = new NativeAdWrapper();
        if (!AdConfig2.getInstance().isRemoveAdsPurchased() && BlockedNotificationProvider.isOrganizerEnabled() && NotificationOrganizerConfig.isInterstitialEnabled()
                && !AutopilotConfig.getBooleanVariation("topic-6zapuemzd", "if_open", false)) {
            internal.activatePlacements("JunkNotification");
        } else {
            internal.deactivatePlacements("JunkNotification");
        }
        internal.commit();
    }

    /**
     * Same gate as refreshJunkNotification, except that
     * NotificationOrganizerUtils.isOrganizerAvailable() replaces the interstitial config check.
     */
    private void refreshOrganizerBlockedNotification() {
        NativeAdWrapper internal = new NativeAdWrapper();
        if (!AdConfig2.getInstance().isRemoveAdsPurchased() && BlockedNotificationProvider.isOrganizerEnabled() && NotificationOrganizerUtils.isOrganizerAvailable()&& !AutopilotConfig.getBooleanVariation("topic-6zapuemzd", "if_open", false)) {
            internal.activatePlacements("OrganizerBlocked");
        } else {
            internal.deactivatePlacements("OrganizerBlocked");
        }
        internal.commit();
    }

    /**
     * Depends on the private-message setting instead of the organizer switch; the purchase and
     * "if_open" still turn it off.
     */
    private void refreshPrivateMessageNotification() {
        NativeAdWrapper internal = new NativeAdWrapper();
        if (!AdConfig2.getInstance().isRemoveAdsPurchased() && BlockedNotificationProvider.isPrivateMessageEnabled() && !AutopilotConfig.getBooleanVariation("topic-6zapuemzd", "if_open", false)) {
            internal.activatePlacements("PrivateMessage");
        } else {
            internal.deactivatePlacements("PrivateMessage");
        }
        internal.commit();
    }
}
