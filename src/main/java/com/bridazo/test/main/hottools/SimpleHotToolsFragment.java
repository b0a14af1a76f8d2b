/*
 * Builds the hot tools tab, a page of tool shortcut cards plus one native ad. In onCreateView it
 * pads the toolbar for the status bar and fills three pools of ViewStub ids, one per section:
 * space, performance and privacy. It then adds cards section by section. addCard takes the next
 * stub id from the matching pool through takeCardId, so cards appear in call order, and a card
 * that finds its pool empty is not shown. An ad is requested whenever the page is resumed or
 * becomes visible, unless suppressViewEvent was called first, and onDestroy cancels the request
 * and releases the ad. The privacy section also runs the photo vault logic, which may show a
 * one-time dialog, restore hidden files on a background thread, or add a safe box card.
 */
package com.bridazo.test.main.hottools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.FreeUpSpaceManager;
import com.drabevik.max.cleaner.booster.ToolsManager;
import com.drabevik.max.cleaner.booster.CleanerHelper;
import com.drabevik.max.cleaner.booster.ActivityHelper;
import com.drabevik.max.cleaner.booster.DownloadsCleanPrefs;
import com.drabevik.max.cleaner.booster.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.SafeBoxFileList;
import com.drabevik.max.cleaner.booster.SafeBoxManager;
import com.drabevik.max.cleaner.booster.SafeBoxHelper;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.qrcode.android.CaptureActivity;
import com.bridazo.test.module.safebox.FileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleHotToolsFragment extends Fragment {
    /**
     * Set in onAttach by casting the host. Card runnables, dialogs and MMKVStorage lookups all use
     * it as their Context.
     */
    private HSAppCompatActivity activity;
    /**
     * Loader of the latest ad request. It is cancelled before a new request starts and again in
     * onDestroy.
     */
    private NativeAdLoader adLoader;
    /**
     * Ad currently placed in a container. It is released before a new load replaces it and in
     * onDestroy.
     */
    private NativeAd2 hotToolsAd;
    /**
     * One of two alternative ad slots. onAdReceived fills one and hides the other, depending on
     * CleanerHelper.isAdvancedCleaningEnabled().
     */
    private ViewGroup adContainer;
    private ViewGroup adContainerAlt;

    /**
     * Stub ids for the space section, consumed from the front by takeCardId and rebuilt on every
     * onCreateView.
     */
    private ArrayList<Integer> spaceCardIds;

    private ArrayList<Integer> performanceCardIds;

    private ArrayList<Integer> privacyCardIds;
    /**
     * Set by suppressViewEvent to skip the view logging and ad load. onResume clears it after its
     * check, but setUserVisibleHint only reads it.
     */
    private boolean viewEventSuppressed;

    /**
     * Static, so it is shared by all fragment instances. It keeps a second restore thread from
     * starting while one is running, and the thread clears it when it finishes.
     */
    private static boolean recoveringPhotoVault = false;

    /**
     * Receives ad view and click callbacks. A click triggers loadHotToolsAd, so the clicked ad is
     * released and a new one is requested for the same containers.
     */
    private AdHelper.AdEventListener adListener = new AdHelper.AdEventListener() {
        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("Hottools_Ad_Viewed");
            AutopilotLogger.logTopicEvent("topic-1536118642491-651", "hottoolspage_ad_viewed");
            AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "hot_tools_ad_viewed");

        }

        @Override
        public void onAdClicked() {
            AnalyticsLogger.logEvent("Hottools_Ad_Clicked");
            AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "hot_tools_ad_clicked");
            loadHotToolsAd();
        }


    };

    /**
     * Decides what the photo vault part of the privacy section shows. If the hint dialog flag is
     * already set, nothing happens. Otherwise, if the all-files-recovered flag is set, the dialog
     * is shown once. Otherwise, and only with storage permission, it either starts a background
     * restore or adds a safe box card. A finished restore sets the recovered flag, so a later call
     * shows the dialog.
     */
    private void showPhotoVaultNotice(View rootView) {
        if (!MMKVStorage.getSingleProcess(activity , "optimizer_remove_photo_vault_tools_fragment")
                .getBoolean("PREF_KEY_RECOVERED_HINT_DIALOG_HAS_SHOWED", false)) {
            if (MMKVStorage.getSingleProcess(activity , "optimizer_remove_photo_vault_tools_fragment")
                    .getBoolean("PREF_KEY_PHOTO_VAULT_HAS_RECOVERED_ALL_FILES", false)) {
                // The dialog has a single button whose listener only dismisses it. Its texts come
                // from string resources of the host activity.
                SafeBoxHelper.showActionDialog(activity, activity.getResources().getString(R.string.asg), activity.getResources().getString(R.string.ase),
                        activity.getResources().getString(R.string.xt),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AnalyticsLogger.logEvent("AppMainPage_PhotoVaultNoticeAlert_Viewed");

                // Storing this flag makes the dialog one-shot. The outer check skips this whole
                // method from then on.
                MMKVStorage.getSingleProcess(activity , "optimizer_remove_photo_vault_tools_fragment")
                        .putBoolean("PREF_KEY_RECOVERED_HINT_DIALOG_HAS_SHOWED", true);
            } else {
                if (PermissionUtils.hasStoragePermission(activity)) {
                    // A value of 0 is the default when no time was ever stored. In that case the
                    // ten-day branch is never taken and the safe box card path runs instead.
                    long dialogShowedTime = MMKVStorage.getSingleProcess(activity , "optimizer_remove_photo_vault_done_back_main")
                            .getLong("PREF_KEY_REMOVE_PHOTO_VAULT_DONE_BACK_MAIN_DIALOG_SHOWED_TIME", 0L);
                    // Ten days after the removal notice, all vault files are restored in the background
                    if (dialogShowedTime != 0 && System.currentTimeMillis() - dialogShowedTime > DateUtils.DAY_IN_MILLIS * 10) {
                        // If a restore thread is already running, this call does nothing and adds
                        // no card either.
                        if (!recoveringPhotoVault) {
                            recoveringPhotoVault = true;
                            Thread recoverThread = new Thread() {
                                @Override
                                public void run() {
                                    // Hidden photo and hidden video groups are gathered together
                                    // so that a single unhideFiles call restores everything.
                                    List<SafeBoxFileList> videoGroups = SafeBoxManager.getInstance().loadHiddenPhotos();
                                    List<SafeBoxFileList> hiddenGroups = SafeBoxManager.getInstance().getHiddenVideoGroups();
                                    List<FileInfo> allFiles = new ArrayList<>();
                                    for (SafeBoxFileList fileList : videoGroups) {
                                        allFiles.addAll(fileList.files);
                                    }
                                    for (SafeBoxFileList fileList : hiddenGroups) {
                                        allFiles.addAll(fileList.files);
                                    }

                                    // The flags below are written only after unhideFiles returns,
                                    // so a restore that throws leaves both the guard and the
                                    // recovered flag unchanged.
                                    SafeBoxManager.getInstance().unhideFiles(allFiles);

                                    recoveringPhotoVault = false;
                                    // The flag is written from the worker thread. The dialog
                                    // itself appears only on a later showPhotoVaultNotice call,
                                    // because this thread touches no UI.
                                    MMKVStorage.getSingleProcess(activity , "optimizer_remove_photo_vault_tools_fragment")
                                            .putBoolean("PREF_KEY_PHOTO_VAULT_HAS_RECOVERED_ALL_FILES", true);
                                }
                            };
                            recoverThread.start();
                        }
                    } else {
                        if (SafeBoxManager.getInstance().hasHiddenFiles() || SafeBoxManager.getInstance().hasVideos()) {
                            // Category 2 takes a privacy stub. This runs between the APP_LOCKER
                            // and MAX_BROWSER cards, so when present the safe box card takes the
                            // second privacy slot.
                            addCard(2, rootView, "SAFE_BOX", R.drawable.a5i, R.string.a6h, R.string.ank, false, new Runnable() {
                                @Override
                                public void run() {
                                    CleanerNavigator.openSafeBox(activity);
                                    AnalyticsLogger.logEvent("MoreTool_SafeBox_Clicked");
                                    AnalyticsLogger.logEvent("HotTools_PhotoVaultIcon_Clicked");
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces any pending request and shown ad with a fresh load for the "ToolsFragment"
     * placement. Because the previous loader is cancelled first, calls from both onResume and
     * setUserVisibleHint do not stack two live loaders.
     */
    private void loadHotToolsAd() {
        if (adLoader != null) {
            adLoader.cancel();
        }
        if (hotToolsAd != null) {
            hotToolsAd.release();
        }
        AdManager.activate("ToolsFragment");
        AdManager.activate("ToolsFragment");
        adLoader = AdManager.createLoader("ToolsFragment");
        adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
            @Override
            public void onAdReceived(List<NativeAd2> nativeAds) {
                // An empty or null result leaves the containers as they are, including any earlier
                // ad view already in them.
                if (nativeAds == null || nativeAds.isEmpty()) {
                    return;
                }
                // Results arriving after the host started finishing are dropped, so no view is
                // built for a closing screen.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Only the first ad of the list is used, and it is kept so the next load or
                // onDestroy can release it.
                hotToolsAd = nativeAds.get(0);
                if (hotToolsAd != null && adContainer != null) {
                    ViewGroup container;
                    // Exactly one container stays in use. The other is set to GONE so both slots
                    // never show at once.
                    if (CleanerHelper.isAdvancedCleaningEnabled()) {
                        container = adContainerAlt;
                        adContainer.setVisibility(View.GONE);
                    } else {
                        container = adContainer;
                        adContainerAlt.setVisibility(View.GONE);
                    }
                    // Clears the previous ad view before the new one is added.
                    container.removeAllViews();
                    // Any exception from showing the ad is printed and swallowed. The container
                    // then stays empty rather than crashing the page.
                    try {
                        AdHelper.showNativeAd(hotToolsAd, container, adListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdFailed(PlacementError error) {
                Logger.debug("HomeToolsFragment", "onAdFinished");
                if (error != null) {
                    Logger.debug("HomeToolsFragment", " load failed error = " + error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Adds up to six performance cards, four always and two behind flags, which matches the six
     * performance stubs. Each red dot comes from remote config under Application/Modules/RedDot
     * and defaults to false.
     */
    private void addPerformanceCards(View rootView) {
        addCard(1, rootView, "CPU_COOLER", R.drawable.a1w, R.string.x7, -1,
                ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "CPUCooler"),
                new Runnable() {
                    @Override
                    public void run() {
                        // The scan result is reset before navigating, so the cooler screen starts
                        // a new scan instead of showing the previous one.
                        ToolsManager.getInstance().resetCpuScanResult();
                        CleanerNavigator.openCpuCooler(activity);
                        AnalyticsLogger.logEvent("MoreTool_CPU_Clicked");
                        AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "cpu_button_clicked");
                    }
                }
        );
        addCard(1, rootView, "MAX_BOOST", R.drawable.a42, R.string.adi, -1,
                ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "MAXBooster"),
                new Runnable() {
                    @Override
                    public void run() {
                        ToolsManager.getInstance().resetBoostScanResult();
                        CleanerNavigator.openPowerBoost(activity);
                        AnalyticsLogger.logEvent("MoreTool_MAXBoost_Clicked");
                    }
                });
        addCard(1, rootView, "BATTERY_SAVER", R.drawable.a1b, R.string.x5, -1,
                ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "BatterySaver"),
                new Runnable() {
                    @Override
                    public void run() {
                        ToolsManager.getInstance().resetBatteryScanResult();
                        CleanerNavigator.openBatterySaver(activity);
                        AnalyticsLogger.logEvent("MoreTool_Battery_Clicked");
                        AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "battery_button_clicked");
                    }
                });
        addCard(1, rootView, "GAME_BOOSTER", R.drawable.a38, R.string.qy, -1,
                ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "GameBooster"),
                new Runnable() {
                    @Override
                    public void run() {
                        CleanerNavigator.openGameBoost(activity);
                        AnalyticsLogger.logEvent("MoreTool_GameBooster_Clicked");
                    }
                });
        // Call assistant is added only when ActivityHelper enables it. When it is absent,
        // AUTO_CLEAN moves up one slot.
        if (ActivityHelper.isCallAssistantEnabled()) {
            addCard(1, rootView, "CALL_ASSISTANT", R.drawable.a1m, R.string.x6, -1,
                    ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "CallAssistant"),
                    new Runnable() {
                        @Override
                        public void run() {
                            CleanerNavigator.openEntryPage(activity);
                            AnalyticsLogger.logEvent("MoreTool_CallAssistant_Clicked");
                        }
                    });
        }

        if (AutopilotConfig.getBooleanVariation("topic-77b84z5p2", "if_process_open", false)) {
            // The red dot argument is the literal true, so this card always shows it when the
            // variation enables the card.
            addCard(1, rootView, "AUTO_CLEAN", R.drawable.aju, R.string.aou, -1, true,
                    new Runnable() {
                        @Override
                        public void run() {
                            CleanerNavigator.openAutoCleanReminder(activity, "HotTools");
                            AnalyticsLogger.logEvent("MoreTool_AutoClean_Clicked");
                        }
                    }
            );
        }
    }

    /**
     * Adds up to eight privacy cards, which matches the eight privacy stubs. APP_LOCKER,
     * MAX_BROWSER, CLIPBOARD_MANAGER and FILE_SCAN are always added, while SAFE_BOX, DATA_THIEVES,
     * PRIVATE_MESSAGE and QR_CODE_SCANNER depend on vault state, API level or config.
     */
    private void addPrivacyCards(View rootView) {
        addCard(2, rootView, "APP_LOCKER", R.drawable.a18, R.string.bw, -1,
                ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "AppLocker"),
                new Runnable() {
                    @Override
                    public void run() {
                        CleanerNavigator.openAppLock(activity);
                        AnalyticsLogger.logEvent("MoreTool_Applock_Clicked");
                    }
                });
        // Call order sets slot order, so this call places any safe box card right after the app
        // locker.
        showPhotoVaultNotice(rootView);
        addCard(2, rootView, "MAX_BROWSER", R.drawable.a43, R.string.wc, -1,
                ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "MAXBrowser"),
                new Runnable() {
                    @Override
                    public void run() {
                        CleanerNavigator.openBrowsing(activity);
                        AnalyticsLogger.logEvent("MoreTool_MAXBroswer_Clicked");
                    }
                });
        addCard(2, rootView, "CLIPBOARD_MANAGER", R.drawable.a40, R.string.w3, -1,
                ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "ManageClipboard"),
                new Runnable() {
                    @Override
                    public void run() {
                        CleanerNavigator.openClipboardManager(activity);
                        AnalyticsLogger.logEvent("MoreTool_ManageClipboard_Clicked");
                    }
                });
        addCard(2, rootView, "FILE_SCAN", R.drawable.a2q, R.string.x8, -1,
                ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "FileScan"),
                new Runnable() {
                    @Override
                    public void run() {
                        CleanerNavigator.openFileScan(activity);
                        AnalyticsLogger.logEvent("MoreTool_FileScan_Clicked");
                    }
                });
        // DATA_THIEVES appears only below Android O, and PRIVATE_MESSAGE only on Android 4.3 and
        // later. On a device running 4.3 up to 7.1 both are added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            addCard(2, rootView, "DATA_THIEVES", R.drawable.a20, R.string.ajb, -1,
                    ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "DataThieves"),
                    new Runnable() {
                        @Override
                        public void run() {
                            ToolsManager.getInstance().resetDataScanResult();
                            CleanerNavigator.openPrivacyDetail(activity);
                            AnalyticsLogger.logEvent("MoreTool_DataThieves_Clicked");
                        }
                    });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            addCard(2, rootView, "PRIVATE_MESSAGE", R.drawable.a4k, R.string.yj, -1,
                    ConfigHelper.getConfigBoolean(false, "Application", "Modules", "RedDot", "PrivateMessage"),
                    new Runnable() {
                        @Override
                        public void run() {
                            CleanerNavigator.openPrivateMessage(activity);
                            AnalyticsLogger.logEvent("MoreTool_PrivateMessage_Clicked");
                        }
                    });
        }
        // Opens the scanner with startActivity on this fragment rather than through
        // CleanerNavigator.
        if (AutopilotConfig.getBooleanVariation("topic-6y9tz1h53", "if_open", false)) {
            addCard(2, rootView, "QR_CODE_SCANNER", R.drawable.akg, R.string.ar7, -1, false,
                    new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(activity, CaptureActivity.class));
                            AutopilotLogger.logTopicEvent("topic-6y9tz1h53", "hottools_scan_clicked");
                            AnalyticsLogger.logEvent("Scanner_Entrance_Clicked",
                                    "entrance", "hottools");
                        }
                    }
            );
        }
    }

    // Takes the next unused card stub id of the category (0 space, 1 performance, else privacy), or -1 if none is left
    private int takeCardId(int category) {
        // Any category other than 0 or 1 falls to the privacy list. Callers pass 2 for privacy.
        ArrayList<Integer> cards;
        if (category == 0) {
            cards = spaceCardIds;
        } else if (category == 1) {
            cards = performanceCardIds;
        } else {
            cards = privacyCardIds;
        }
        // Returns -1 when the pool is empty. addCard then skips the card, so the page shows no
        // more cards than it has stubs.
        if (cards.isEmpty()) {
            return -1;
        } else {
            // The lists are refilled only by onCreateView, so each stub id is handed out at most
            // once per view.
            int id = cards.get(0);
            cards.remove(0);
            return id;
        }
    }

    /**
     * Turns the next free stub of the category into a configured FunctionCard. The stub id is
     * consumed even when rootView is null. A ViewStub can be inflated only once, and taking each
     * id once keeps any stub from being inflated twice. A subTextRes of -1, as every caller here
     * passes, sets no sub text, because only positive ids are applied.
     */
    private void addCard(int category, View rootView, String name, int iconRes, int titleRes, int subTextRes, boolean showNew, Runnable run) {
        int viewId = takeCardId(category);
        if (viewId != -1) {
            if (rootView != null) {
                ViewStub viewStub = (ViewStub) rootView.findViewById(viewId);
                // The cast assumes each stub in these pools inflates a FunctionCard. A different
                // layout would throw ClassCastException here.
                FunctionCard card = (FunctionCard) viewStub.inflate();
                card.setModuleName(name);
                card.setIcon(iconRes);
                card.setTitle(titleRes);
                card.setRedDotVisible(showNew);
                card.setClickRunnable(run);
                card.setVisibility(View.VISIBLE);
                if (subTextRes > 0) {
                    card.setSubText(subTextRes);
                }
            }
        }
    }

    /**
     * Shows the space section view bq7 and adds up to six space cards into the nine space stubs.
     * NOTI_ORGA is added first on Android 4.3 and later, and last on older versions. The two API
     * checks are mutually exclusive, so exactly one NOTI_ORGA card is added.
     */
    private void addSpaceCards(View rootView) {
        rootView.findViewById(R.id.bq7).setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            addCard(0, rootView, "NOTI_ORGA", R.drawable.a3c, R.string.em, -1, false,
                    new Runnable() {
                        @Override
                        public void run() {
                            AnalyticsLogger.logEvent("MoreSpace_Noti_Clicked");
                            AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                            FreeUpSpaceManager.getInstance().resetNotificationsScanResult();
                            NotificationOrganizerUtils.startOrganizerActivity(activity);
                        }
                    });
        }
        addCard(0, rootView, "APP_MANAGER", R.drawable.a39, R.string.ar, -1, false, new Runnable() {
            @Override
            public void run() {
                AnalyticsLogger.logEvent("MoreSpace_ManageApps_Clicked");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                Intent intentAppManager = new Intent(activity, AppManagerActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity on
                // the back stack instead of stacking a second one.
                intentAppManager.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentAppManager);
            }
        });
        addCard(0, rootView, "DUP_PHOTO", R.drawable.a3d, R.string.a1_, -1, false, new Runnable() {
            @Override
            public void run() {
                AnalyticsLogger.logEvent("MoreSpace_PhotoManager_Clicked");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                FreeUpSpaceManager.getInstance().resetPhotosScanResult();
                Intent intentPhotos = new Intent(activity, PhotoManagerMainActivity.class);
                intentPhotos.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentPhotos);
            }
        });
        addCard(0, rootView, "BIG_FILES", R.drawable.a3_, R.string.hn, -1, false, new Runnable() {
            @Override
            public void run() {
                AnalyticsLogger.logEvent("MoreSpace_BigFile_Clicked");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                FreeUpSpaceManager.getInstance().resetFilesScanResult();
                Intent intentBigFiles = new Intent(activity, BigFilesHomeActivity.class);
                intentBigFiles.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentBigFiles);
            }
        });
        // Checks whether the package named below is installed. NameNotFoundException means it is
        // absent and leaves the flag false, so its card is not added.
        boolean whatsAppInstalled = false;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
            if (info != null) {
                whatsAppInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (whatsAppInstalled) {
            addCard(0, rootView, "WHATSAPP", R.drawable.a3a, R.string.hw, -1, false, new Runnable() {
                @Override
                public void run() {
                    AnalyticsLogger.logEvent("MoreSpace_WhatsApp_Clicked");
                    AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                    FreeUpSpaceManager.getInstance().resetWhatsAppScanResult();
                    CleanerNavigator.openWhatsAppClean(activity);
                }
            });
        }
        // The downloads card depends on DownloadsCleanPrefs. When it is skipped, the later
        // NOTI_ORGA card on old devices takes its slot.
        if (DownloadsCleanPrefs.isDownloadIfOpen()) {
            addCard(0, rootView, "DOWNLOAD", R.drawable.h1, R.string.ni, -1, false, new Runnable() {
                @Override
                public void run() {
                    AnalyticsLogger.logEvent("MoreSpace_Download_Clicked");
                    AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                    AutopilotLogger.logTopicEvent("topic-1533107908526-511", "getspacepage_download_clicked");
                    Intent intentDownload = new Intent(activity, DownloadsCleanActivity.class);
                    intentDownload.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentDownload);
                }
            });
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            addCard(0, rootView, "NOTI_ORGA", R.drawable.a3c, R.string.em, -1, false,
                    new Runnable() {
                        @Override
                        public void run() {
                            AnalyticsLogger.logEvent("MoreSpace_Noti_Clicked");
                            AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                            FreeUpSpaceManager.getInstance().resetNotificationsScanResult();
                            NotificationOrganizerUtils.startOrganizerActivity(activity);
                        }
                    });
        }
    }

    /**
     * Uses the Activity overload of onAttach. The cast throws ClassCastException if the host is
     * not an HSAppCompatActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (HSAppCompatActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ts, null);
        // The toolbar is looked up with an id from the com.facebook.ads R class, so the layout
        // must contain a view carrying that id.
        Toolbar toolbar = (Toolbar) rootView.findViewById(com.facebook.ads.R.id.toolbar);
        // The status bar height is added both to the toolbar height and to its top padding. For a
        // 168 px toolbar and a 72 px status bar, this gives a 240 px toolbar with 72 px of top
        // padding, which keeps its content below the status bar.
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += StatusBarUtils.getStatusBarHeight((Context) activity);
        toolbar.setLayoutParams(params);
        toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) activity), 0, 0);

        // The brand view bq3 is shown only when the variation is on, and its exposure is logged at
        // the same moment.
        if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            rootView.findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed",
                    "Location", "HotToolsPage_Title");
        }
        // Both ad containers are captured before any ad can arrive. onAdReceived needs both,
        // because it hides whichever one is not used.
        adContainer = (ViewGroup) rootView.findViewById(R.id.bha);
        adContainerAlt = (ViewGroup) rootView.findViewById(R.id.bhb);

        // The pools are rebuilt on each onCreateView, so a recreated view starts with full pools
        // of nine space, six performance and eight privacy ids. They must be filled before any
        // addCard call.
        spaceCardIds = new ArrayList<>(Arrays.asList(R.id.bus, R.id.but, R.id.buu, R.id.buv, R.id.buw, R.id.bux, R.id.buy, R.id.buz, R.id.bv0));
        performanceCardIds = new ArrayList<>(Arrays.asList(R.id.bqv, R.id.bqw, R.id.bqx, R.id.bqy, R.id.bqz, R.id.br0));
        privacyCardIds = new ArrayList<>(Arrays.asList(R.id.bs3, R.id.bs4, R.id.bs5, R.id.bs6, R.id.bs7, R.id.bs8, R.id.bs9, R.id.bs_));
        // Without advanced cleaning, no space card is added and all space stubs stay uninflated.
        if (CleanerHelper.isAdvancedCleaningEnabled()) {
            addSpaceCards(rootView);
        }

        // Performance and privacy draw from separate pools, so only the order within each add
        // method affects card placement.
        addPerformanceCards(rootView);
        addPrivacyCards(rootView);
        return rootView;
    }

    /**
     * Cancels the pending load and releases the shown ad. Nulling both fields means a later
     * loadHotToolsAd has nothing old to cancel or release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        if (hotToolsAd != null) {
            hotToolsAd.release();
            hotToolsAd = null;
        }
    }

    /**
     * Logs the page view and loads the ad only when the page is marked visible and not suppressed.
     * Clearing the flag afterwards means one suppressViewEvent call covers exactly one resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !viewEventSuppressed) {
            AnalyticsLogger.logEvent("HotTool_MainPage_Viewed");
            AutopilotLogger.logTopicEvent("topic-1536118642491-651", "hottoolspage_viewed");
            AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "hot_tools_viewed");
            loadHotToolsAd();
        }
        viewEventSuppressed = false;
    }

    /**
     * Callers use this to skip the next view logging and ad load, for example before a resume that
     * should not count as a page view.
     */
    public void suppressViewEvent() {
        viewEventSuppressed = true;
    }

    /**
     * Called by a paging container when the page is shown or hidden. On becoming visible it always
     * updates the status bar, and it logs and loads the ad unless suppressed. It leaves the
     * suppress flag set, so the next onResume is still skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatusBarUtils.updateStatusBar(getActivity());
            if (!viewEventSuppressed) {
                AnalyticsLogger.logEvent("HotTool_MainPage_Viewed");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "hottoolspage_viewed");
                AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "hot_tool_main_page_viewed");
                AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "hot_tools_viewed");
                loadHotToolsAd();
            }
        }
    }
}
