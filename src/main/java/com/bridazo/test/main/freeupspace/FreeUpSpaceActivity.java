/*
 * Shows a storage-cleaning hub screen made of feature cards, each opening a cleaning tool, with an
 * ad or placeholder area below them. It can also be launched with a function-name extra, in which
 * case onCreate forwards straight to that tool, sometimes through a splash screen that shows an
 * interstitial. setupCards places cards into fixed layout slots, and refreshAllCounts fills their
 * subtexts from FreeUpSpaceManager scan results, registering scan-done listeners that onPause
 * clears again. onResume loads an express ad that falls back to a native ad and then to
 * placeholder content. onDestroy frees the ad objects and logs how long the screen stayed open.
 */
package com.bridazo.test.main.freeupspace;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.AdConfig;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdLoadError;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.drabevik.max.cleaner.booster.DownloadsCleanPrefs;
import com.drabevik.max.cleaner.booster.ExpressAdManagerWrapper;
import com.drabevik.max.cleaner.booster.ExpressAdView;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.FreeUpSpaceManager;
import com.drabevik.max.cleaner.booster.FreeUpSpaceNoAdsPlacement;
import com.drabevik.max.cleaner.booster.InterstitialAdManagerWrapper;
import com.drabevik.max.cleaner.booster.LoadedNativeAd;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.NativeBannerExpressAdView;
import com.drabevik.max.cleaner.booster.NoAdsPlacementContent;
import com.drabevik.max.cleaner.booster.NotificationOrganizerConfig;
import com.drabevik.max.cleaner.booster.NotificationListenerActivator;
import com.drabevik.max.cleaner.booster.NotificationOrganizerHelper;
import com.drabevik.max.cleaner.booster.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.SplashWorkProcessActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FreeUpSpaceActivity extends HSAppCompatActivity {
    /**
     * Set at the end of onCreate and read only in onDestroy to bucket how long the screen stayed
     * open.
     */
    private long launchTime;

    /**
     * Holds placeholder content shown when no ad fills the slot; hidden again once an express ad
     * loads.
     */
    private LinearLayout promoContainer;
    /**
     * Hosts either the express ad view or a native ad; made visible only once an ad loads or is
     * received, and the native fallback's onAdFailed checks that visibility.
     */
    private RelativeLayout adContainer;
    /**
     * Current native ad request; cancelled before each new request and in onDestroy.
     */
    private NativeAdLoader nativeAdLoader;
    /**
     * Native ad taken from the last successful native load; released before the next load and in
     * onDestroy.
     */
    private LoadedNativeAd nativeAdData;
    /**
     * When true, onResume runs in full; when false, the next onResume only sets it to true and
     * returns. It starts false only when a function-name extra sent the user straight to another
     * tool.
     */
    private boolean skipFirstResume;

    /**
     * Every card added by setupCards, sorted by descending priority; pauseCards,
     * startCardAnimations and highlightFirstNeededCard all walk it in that order.
     */
    private ArrayList<FreeUpSpaceCardView> cardViews = new ArrayList<FreeUpSpaceCardView>();
    /**
     * These card fields stay null for any card that setupCards did not add, such as the whatsApp
     * card when the com.whatsapp package is absent.
     */
    private FreeUpSpaceCardView notificationCard;
    private FreeUpSpaceCardView photoCard;
    private FreeUpSpaceCardView bigFilesCard;
    private FreeUpSpaceCardView whatsAppCard;
    private FreeUpSpaceCardView downloadsCard;
    /**
     * Current express ad view; replaced on each loadExpressAd and set to null when its load fails.
     */
    private NativeBannerExpressAdView expressAdView;

    /**
     * Looks up the card already in the layout at the given slot id and sets its icon and a title
     * from a string resource; it does not inflate a new view.
     */
    private FreeUpSpaceCardView createCardView(int cardResource, int iconResource, int titleResource) {
        FreeUpSpaceCardView cardView = (FreeUpSpaceCardView) findViewById(cardResource);
        cardView.setIcon(iconResource);
        cardView.setTitle(getString(titleResource));
        return cardView;
    }

    /**
     * Same as the resource overload but takes a ready-made title, used for the locale-dependent
     * titles from getBigFilesTitle and getNotificationTitle.
     */
    private FreeUpSpaceCardView createCardView(int cardResource, int iconResource, String titleText) {
        FreeUpSpaceCardView cardView = (FreeUpSpaceCardView) findViewById(cardResource);
        cardView.setIcon(iconResource);
        cardView.setTitle(titleText);
        return cardView;
    }

    @Override
    protected void applyToolbarColor() {
        // From API 23 up, the status bar becomes transparent and the toolbar is stretched under
        // it; older versions keep the base class colouring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setTransparent(this);
            // Extend the toolbar under the status bar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            int statuBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The toolbar grows by the status bar height and gets the same amount as top padding,
            // so its own content stays below the status bar. For example, 56 plus 24 gives 80 with
            // 24 of top padding.
            params.height += statuBarHeight;
            toolbar.setLayoutParams(params);
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every slot id used by setupCards, because createCardView casts
        // findViewById results without a null check.
        setContentView(R.layout.bl);

        promoContainer = (LinearLayout) findViewById(R.id.bqh);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);

        // An empty or missing function name means a normal open. Otherwise handleLaunchFunction
        // navigates away at once, and skipFirstResume stays false so the first onResume skips
        // logging and ad loading.
        String functionName = getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        if (TextUtils.isEmpty(functionName)) {
            skipFirstResume = true;
        } else {
            handleLaunchFunction(functionName);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The same colour is used for the title and, through the SRC_ATOP filter below, for the
        // vector navigation icon, so the icon's opaque pixels take that colour.
        toolbar.setTitleTextColor(ColorHelper.getColor(this, R.color.pz));
        toolbar.setTitle(getString(R.string.rh));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        drawable.setColorFilter(ColorHelper.getColor(this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Cards must be added before sorting; the sort only reorders cardViews and does not move
        // any view in the layout.
        setupCards();
        sortCardsByPriority();
        // Taken after setup, so the dwell time logged in onDestroy excludes onCreate's own work.
        launchTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cards are released before the manager's listeners are cleared. After this, no scan-done
        // callback reaches the cards until refreshAllCounts registers listeners again.
        pauseCards();
        releaseCounters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First resume after a forwarded launch: the flag is flipped so later returns to this
        // screen run the full body below.
        if (!skipFirstResume) {
            skipFirstResume = true;
            return;
        } else {
            AutopilotLogger.logTopicEvent("topic-1531462444753-423", "morespace_tab_viewed");
            AnalyticsLogger.logEvent("GetSpacePage_Viewed");
            AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspacepage_viewed");
            AutopilotLogger.logTopicEvent("topic-1533107908526-511", "getspacepage_viewed");
        }
        // Runs on every full resume, so each return to the screen replaces the previous express ad
        // view.
        loadExpressAdIfNeeded();
        Intent intent = getIntent();
        // Counts, animations and the highlight run only when the launching intent asked for an
        // update; otherwise the cards keep whatever text they already have.
        if (intent.getBooleanExtra("EXTRA_NEED_UPDATE", false)) {
            startCardAnimations();
            refreshAllCounts();
            // The 500 ms delay gives startScan time to post results. A scan still at -1 fails
            // every threshold test in shouldShowCard, so its card is not highlighted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    highlightFirstNeededCard();
                }
            }, 500);
        }
    }

    private void handleLaunchFunction(String functionName) {
        // With this config flag on (its default is true), no forwarding happens at all, though
        // skipFirstResume was still left false by onCreate.
        if (AutopilotConfig.getBooleanVariation("topic-1536118642491-651", "back_to_home", true)) {
            return;
        }
        // Only used to tell which external push opened the screen, for the push-click events
        // logged in several cases.
        String sourceName = getIntent().getStringExtra("EXTRA_CONTENT_NAME");
        switch (functionName) {
            case "EXTRA_VALUE_DUPLICATE_PHOTOS":
                CleanerNavigator.openPhotoManager(this);
                if ("ExternalPhotoManager".equals(sourceName)) {
                    AutopilotLogger.logTopicEvent("topic-1531881285297-442", "push_clicked");
                    AutopilotLogger.logTopicEvent("topic-1531881285297-442", "photos_push_clicked");
                }
                break;

            case "EXTRA_VALUE_CLEAN_DOWNLOAD": {
                AnalyticsLogger.logEvent("External_Content_Clicked", true, new String[]{"Placement_Content", "UserPresent_ExternalDownloads", "Placement_Content_Controller", "UserPresent_ExternalDownloads_Notification"});
                AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                AutopilotLogger.logAppEvent("external_content_clicked");
                AutopilotLogger.logTopicEvent("topic-1533107908526-511", "download_push_clicked");

                // The splash chance is reported before the ad count is checked. This case routes
                // through the splash screen whenever the placement has ads, with no config flag or
                // interval check.
                InterstitialAdManagerWrapper.reportFrontChance("Splash");
                if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                    // Storing the show time here is what the interval checks in the WhatsApp and
                    // notification cases measure against.
                    PreferenceStore.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                    // The splash activity gets the same function name, so it can continue to the
                    // downloads tool after its interstitial.
                    Intent toSplashIntent = new Intent(FreeUpSpaceActivity.this, SplashWorkProcessActivity.class);
                    toSplashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_DOWNLOAD");
                    startActivity(toSplashIntent);
                } else {
                    CleanerNavigator.openDownloadsClean(this);
                }

                break;
            }

            case "EXTRA_VALUE_CLEAN_WHATS_APP": {
                // Below, the elapsed time since the last external interstitial must exceed the
                // configured minutes times 60000. With the default of 10 that is 600000 ms: shown
                // 5 minutes ago gives 300000, which fails, so the tool opens directly. A missing
                // stored time reads as 0, so the first time passes.
                InterstitialAdManagerWrapper.reportFrontChance("Splash");
                // Show the interstitial only if enabled and the minimum interval since the last one has passed
                if (AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "whatsapp_have_interstitalad", false)
                        && System.currentTimeMillis() - PreferenceStore.getSingleProcess(this, "optimizer_main").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0)
                        > AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "popup_intervel_minutes", 10) * 60 * 1000) {
                    AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "whatsapp"});
                    if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                        // The splash route is taken only when the config flag, the interval and
                        // the ad count all allow it; every other path opens the tool directly.
                        PreferenceStore.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                        Intent toSplashIntent = new Intent(FreeUpSpaceActivity.this, SplashWorkProcessActivity.class);
                        toSplashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_WHATS_APP");
                        startActivity(toSplashIntent);
                    } else {
                        CleanerNavigator.openWhatsAppClean(this);
                    }
                } else {
                    CleanerNavigator.openWhatsAppClean(this);

                }
                // Logged on every path of this case, whether or not an interstitial was attempted.
                AutopilotLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "whatsapp_push_clicked");
                if ("ExternalWhatsAppClean".equals(sourceName)) {
                    AutopilotLogger.logTopicEvent("topic-1531881285297-442", "push_clicked");
                    AutopilotLogger.logTopicEvent("topic-1531881285297-442", "whatsapp_push_clicked");
                }
                break;
            }

            case "EXTRA_VALUE_BIG_FILES":
                CleanerNavigator.openBigFiles(this);
                if ("ExternalBigFiles".equals(sourceName)) {
                    AutopilotLogger.logTopicEvent("topic-1531881285297-442", "push_clicked");
                    AutopilotLogger.logTopicEvent("topic-1531881285297-442", "bigfile_push_clicked");
                }
                break;

            case "EXTRA_VALUE_APP_MANAGER":
                CleanerNavigator.openAppManager(this);
                break;

            case "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD":
                // Dismisses the posted notification with this id before enabling the organizer,
                // which one of two helpers does depending on the interstitial config.
                CleanerNavigator.cancelNotification(this, 803021);
                if (NotificationOrganizerConfig.isInterstitialEnabled()) {
                    NotificationOrganizerHelper.enableNotificationOrganizer(this);
                } else {
                    NotificationListenerActivator.enableNotificationOrganizer(FreeUpSpaceActivity.this);
                }
                break;

            case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION": {
                InterstitialAdManagerWrapper.reportFrontChance("Splash");
                // Same flag, interval and ad-count gate as the WhatsApp case, here keyed on the
                // notification flag; the fallback opens the junk-notification screen in a new
                // task, reusing an existing top instance.
                if (AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "notification_have_interstitalad", false)
                        && System.currentTimeMillis() - PreferenceStore.getSingleProcess(this, "optimizer_main")
                        .getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0) > AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "popup_intervel_minutes", 10) * 60 * 1000) {
                    AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "noticenter_junk"});
                    if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                        PreferenceStore.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                        Intent toSplashIntent = new Intent(FreeUpSpaceActivity.this, SplashWorkProcessActivity.class);
                        toSplashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION");
                        startActivity(toSplashIntent);
                    } else {
                        Intent junkIntent = new Intent(this, JunkNotificationActivity.class);
                        junkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        junkIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_JunkNotification");
                        startActivity(junkIntent);
                    }
                } else {
                    Intent junkIntent = new Intent(this, JunkNotificationActivity.class);
                    junkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    junkIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_JunkNotification");
                    startActivity(junkIntent);
                }
                AnalyticsLogger.logEvent("NotiOrganizer_ToggleClick", new String[]{"ToggleName", "JunkNotification"});
                break;
            }

            case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL": {
                InterstitialAdManagerWrapper.reportFrontChance("Splash");
                Intent notificaitonOrganizerIntent;
                // Shares the notification flag and interval with the junk-notification case, so
                // showing an interstitial for either delays the other.
                if (AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "notification_have_interstitalad", false)
                        && System.currentTimeMillis() - PreferenceStore.getSingleProcess(this, "optimizer_main")
                        .getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0) > AutopilotConfig.getDoubleVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "popup_intervel_minutes", 10) * 60 * 1000) {
                    AnalyticsLogger.logEvent("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "notiorganizer"});
                    if (InterstitialAdManagerWrapper.getAdsCountInPlacement("Splash") > 0) {
                        PreferenceStore.getSingleProcess(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                        notificaitonOrganizerIntent = new Intent(FreeUpSpaceActivity.this, SplashWorkProcessActivity.class);
                        notificaitonOrganizerIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
                        // The origin name from this activity's intent is passed on unchanged on
                        // every route, so the organizer detail can report where it was opened
                        // from.
                        notificaitonOrganizerIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                        startActivity(notificaitonOrganizerIntent);
                    } else {
                        notificaitonOrganizerIntent = new Intent(this, OrganizerBlockedActivity.class);
                        notificaitonOrganizerIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
                        notificaitonOrganizerIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                        startActivity(notificaitonOrganizerIntent);
                    }
                } else {
                    notificaitonOrganizerIntent = new Intent(this, OrganizerBlockedActivity.class);
                    notificaitonOrganizerIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
                    notificaitonOrganizerIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                    startActivity(notificaitonOrganizerIntent);
                }
                // Disables the transition animation for whichever activity was just started.
                overridePendingTransition(0, 0);
                AutopilotLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "noti_push_clicked");
                AnalyticsLogger.logEvent("NotiOrganizer_ToggleClick", new String[]{"ToggleName", "Organizer"});
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad objects are released and dropped here, since their listeners refer back to this
        // activity's containers.
        if (expressAdView != null) {
            expressAdView.release();
            expressAdView = null;
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
            nativeAdLoader = null;
        }
        if (nativeAdData != null) {
            nativeAdData.release();
            nativeAdData = null;
        }
        // Buckets the time since onCreate finished into 3-second bands. For example, 7500 ms fails
        // the 3000 and 6000 tests and passes the 9000 one, logging "6-9s"; 15000 or more logs
        // ">15s".
        long timeElapsedMillis = System.currentTimeMillis() - launchTime;
        if (timeElapsedMillis < 3000) {
            AnalyticsLogger.logEvent("Stay_Free_Up_Time", new String[]{"Time", "0-3s"});
        } else if (timeElapsedMillis < 6000) {
            AnalyticsLogger.logEvent("Stay_Free_Up_Time", new String[]{"Time", "3-6s"});
        } else if (timeElapsedMillis < 9000) {
            AnalyticsLogger.logEvent("Stay_Free_Up_Time", new String[]{"Time", "6-9s"});
        } else if (timeElapsedMillis < 12000) {
            AnalyticsLogger.logEvent("Stay_Free_Up_Time", new String[]{"Time", "9-12s"});
        } else if (timeElapsedMillis < 15000) {
            AnalyticsLogger.logEvent("Stay_Free_Up_Time", new String[]{"Time", "12-15s"});
        } else {
            AnalyticsLogger.logEvent("Stay_Free_Up_Time", new String[]{"Time", ">15s"});
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupCards() {
        // Writes into this activity's own intent, so any later getIntent reader here sees the
        // origin as "Sidebar".
        getIntent().putExtra("EXTRA_ORIGIN_NAME", "Sidebar");
        // Cleared first so a repeated call does not add the same cards twice.
        cardViews.clear();
        boolean isWhatsAppInstalled;
        // A NameNotFoundException means the package is not installed; both outcomes set the flag
        // before the slot layout below uses it.
        try {
            ApplicationInfo whatsAppInfo = getPackageManager().getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
            isWhatsAppInstalled = whatsAppInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            isWhatsAppInstalled = false;
        }

        // Card slots depend on the SDK level, WhatsApp presence and the downloads feature switch
        if (Build.VERSION.SDK_INT >= 18) {
            // On API 18 and above the notification card takes the first slot and the optional
            // cards fill the slots after the big-files card with no gaps.
            addNotificationCard(R.id.od);
            addAppManagerCard(R.id.oe);
            addPhotoCard(R.id.of);
            addBigFilesCard(R.id.og);

            // Downloads takes the slot after the whatsApp card when it is present, or that card's
            // slot when it is not.
            if (isWhatsAppInstalled) {
                addWhatsAppCard(R.id.oh);

                if (DownloadsCleanPrefs.isDownloadIfOpen()) {
                    addDownloadsCard(R.id.oi);
                }
            } else {
                if (DownloadsCleanPrefs.isDownloadIfOpen()) {
                    addDownloadsCard(R.id.oh);
                }
            }
        } else {
            // Below API 18 the notification card goes after whichever optional cards exist. For
            // example, with no whatsApp and downloads on, the order is app manager, photos, big
            // files, downloads, then notifications; addNotificationCard hides it there.
            addAppManagerCard(R.id.od);
            addPhotoCard(R.id.oe);
            addBigFilesCard(R.id.of);
            if (isWhatsAppInstalled) {
                addWhatsAppCard(R.id.og);

                if (DownloadsCleanPrefs.isDownloadIfOpen()) {
                    addDownloadsCard(R.id.oh);
                    addNotificationCard(R.id.oi);
                } else {
                    addNotificationCard(R.id.oh);
                }
            } else {
                if (DownloadsCleanPrefs.isDownloadIfOpen()) {
                    addDownloadsCard(R.id.og);
                    addNotificationCard(R.id.oh);
                } else {
                    addNotificationCard(R.id.og);

                }
            }
        }
    }

    /**
     * Unlike the other adders except downloads, this one explicitly makes its slot visible and
     * clickable.
     */
    private void addWhatsAppCard(int layout) {
        whatsAppCard = createCardView(layout, R.drawable.a3a, R.string.hw);
        whatsAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("MoreSpace_WhatsApp_Clicked");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                // Clears the cached scan count before opening the tool, so the next refresh shows
                // this card as pending rather than the old number.
                FreeUpSpaceManager.getInstance().resetWhatsAppScanResult();
                CleanerNavigator.openWhatsAppClean(FreeUpSpaceActivity.this);
                // Releases only this card's own state; it stays in cardViews.
                whatsAppCard.release();
            }
        });
        // The card type string is what shouldShowCard switches on; it must match one of its cases
        // for the card ever to be highlighted.
        whatsAppCard.setCardType("CARD_TYPE_WHATS_APP");
        cardViews.add(whatsAppCard);
        whatsAppCard.setVisibility(View.VISIBLE);
        whatsAppCard.setClickable(true);
    }

    /**
     * Uses the String overload so the title can follow getBigFilesTitle's locale rule.
     */
    private void addBigFilesCard(int layout) {
        bigFilesCard = createCardView(layout, R.drawable.a3_, getBigFilesTitle());
        bigFilesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("MoreSpace_BigFile_Clicked");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                // Resets the big-files result to pending, so updateBigFilesCardText takes its
                // spinner path on the next refresh.
                FreeUpSpaceManager.getInstance().resetFilesScanResult();
                // The clear-top and single-top flags reuse an existing instance of the target
                // screen in this task instead of stacking another.
                Intent bigFilesIntent = new Intent(FreeUpSpaceActivity.this, BigFilesHomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(bigFilesIntent);
                bigFilesCard.release();
            }
        });
        bigFilesCard.setCardType("CARD_TYPE_BIG_FILES");
        cardViews.add(bigFilesCard);
    }

    /**
     * Registered on every SDK level, but below API 18 the card is made invisible and unclickable,
     * so it keeps its slot and list position without showing.
     */
    private void addNotificationCard(int layout) {
        notificationCard = createCardView(layout, R.drawable.a3c, getNotificationTitle());
        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("MoreSpace_Noti_Clicked");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                FreeUpSpaceManager.getInstance().resetNotificationsScanResult();
                // Opens the organizer screen when available, otherwise the junk-notification
                // screen.
                if (NotificationOrganizerUtils.isOrganizerAvailable()) {
                    NotificationOrganizerUtils.startOrganizerActivity(FreeUpSpaceActivity.this);
                } else {
                    NotificationOrganizerConfig.startJunkActivity(FreeUpSpaceActivity.this);
                }
                notificationCard.release();
            }
        });
        notificationCard.setCardType("CARD_TYPE_NOTIFICATION_ORGANIZER");
        cardViews.add(notificationCard);
        if (Build.VERSION.SDK_INT < 18) {
            notificationCard.setVisibility(View.INVISIBLE);
            notificationCard.setClickable(false);
        }
    }

    /**
     * Kept in a local variable, not a field, because no refresh or listener ever updates this
     * card's text.
     */
    private void addAppManagerCard(int layout) {
        FreeUpSpaceCardView appManagerCard = createCardView(layout, R.drawable.a39, R.string.ar);
        appManagerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("MoreSpace_ManageApps_Clicked");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                Intent appManagerIntent = new Intent(FreeUpSpaceActivity.this, AppManagerActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(appManagerIntent);
            }
        });
        appManagerCard.setCardType("CARD_TYPE_APP_MANAGER");
        cardViews.add(appManagerCard);
    }

    /**
     * No scan result is reset on click, and no update method or shouldShowCard case covers
     * downloads, so this card never shows a count or highlight.
     */
    private void addDownloadsCard(int layout) {
        downloadsCard = createCardView(layout, R.drawable.h1, R.string.ni);
        downloadsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("MoreSpace_Download_Clicked");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                AutopilotLogger.logTopicEvent("topic-1533107908526-511", "getspacepage_download_clicked");
                Intent downloadsIntent = new Intent(FreeUpSpaceActivity.this, DownloadsCleanActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(downloadsIntent);
                downloadsCard.release();
            }
        });
        // Made visible explicitly, as the whatsApp card is; the other adders leave visibility as
        // the layout sets it.
        downloadsCard.setVisibility(View.VISIBLE);
        downloadsCard.setCardType("CARD_TYPE_DOWNLOADS");
        cardViews.add(downloadsCard);
    }

    private void addPhotoCard(int layout) {
        photoCard = createCardView(layout, R.drawable.a3d, R.string.a1_);
        photoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("MoreSpace_PhotoManager_Clicked");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "getspace_feature_clicked");
                // Resets the photo count to pending so updatePhotoCardText starts a spinner on the
                // next refresh.
                FreeUpSpaceManager.getInstance().resetPhotosScanResult();
                Intent photoManagerIntent = new Intent(FreeUpSpaceActivity.this, PhotoManagerMainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(photoManagerIntent);
                photoCard.release();
            }
        });
        photoCard.setCardType("CARD_TYPE_PHOTO_MANAGER");
        cardViews.add(photoCard);
    }

    /**
     * Each update call below reads the cached results and, for a pending -1, registers a scan-done
     * listener; startScan runs last so those listeners are in place before results can arrive.
     */
    private void refreshAllCounts() {
        // Ensures the manager is set up before any result getter is used.
        FreeUpSpaceManager.getInstance().initIfNeeded();

        updateNotificationCardText();
        updateWhatsAppCardText();
        updatePhotoCardText();
        updateBigFilesCardText();

        FreeUpSpaceManager.getInstance().startScan();
    }

    /**
     * A size above the threshold gives a formatted subtext; a pending -1 starts a spinner and
     * waits for the listener; any other value just resets the title.
     */
    private void updateBigFilesCardText() {
        long bigFilesSize = FreeUpSpaceManager.getInstance().getFilesScanResult();
        // The threshold is in megabytes; -1 means the scan has not finished yet
        if ((bigFilesSize / 1048576) > FreeUpSpaceManager.getInstance().getBigFileThreshold()) {
            // For example, 314572800 bytes divided by 1048576 is 300; with a threshold of 200 the
            // subtext shows the formatted size. A pending -1 divides to 0 in integer division, so
            // for a non-negative threshold it reaches the branch below.
            FileSizeFormatter formatter = new FileSizeFormatter(bigFilesSize);
            bigFilesCard.setSubText(getString(R.string.q8, formatter.sizeText));
        } else if (bigFilesSize == -1) {
            bigFilesCard.setTitle(getBigFilesTitle());
            // The title is reset first, and the subtext is set later only if the finished size
            // passes the same test.
            FreeUpSpaceManager.getInstance().setScanDoneListener(new FreeUpSpaceManager.ScanDoneListener() {
                @Override
                public void onScanDone() {
                    // The spinner stops on completion even when the result stays at or below the
                    // threshold, leaving only the title.
                    bigFilesCard.stopSpinner();
                    long bigFilesSize = FreeUpSpaceManager.getInstance().getFilesScanResult();
                    if (bigFilesSize / 1048576 > FreeUpSpaceManager.getInstance().getBigFileThreshold()) {
                        FileSizeFormatter formatter = new FileSizeFormatter(bigFilesSize);
                        bigFilesCard.setSubText(getString(R.string.q8, formatter.sizeText));
                    }
                }
            });
            bigFilesCard.startSpinner();
        } else {
            bigFilesCard.setTitle(getBigFilesTitle());
        }
    }

    /**
     * Same three-way rule as the big-files card, but it compares the raw count with no unit
     * conversion, and -1 marks a pending scan.
     */
    private void updatePhotoCardText() {
        int photoCount = FreeUpSpaceManager.getInstance().getPhotosScanResult();
        if (photoCount > FreeUpSpaceManager.getInstance().getDuplicatePhotosThreshold()) {
            photoCard.setSubText(getString(R.string.q_, photoCount));
        } else if (photoCount == -1) {
            photoCard.setTitle(getString(R.string.a1_));
            // Each card has its own listener slot on the manager, so the four pending scans can
            // complete independently.
            FreeUpSpaceManager.getInstance().setPhotosListener(new FreeUpSpaceManager.ScanDoneListener() {
                @Override
                public void onScanDone() {
                    photoCard.stopSpinner();
                    int photoCount = FreeUpSpaceManager.getInstance().getPhotosScanResult();
                    if (photoCount > FreeUpSpaceManager.getInstance().getDuplicatePhotosThreshold()) {
                        photoCard.setSubText(getString(R.string.q_, photoCount));
                    }
                }
            });
            photoCard.startSpinner();
        } else {
            photoCard.setTitle(getString(R.string.a1_));
        }
    }

    /**
     * Assumes whatsAppCard was set by setupCards, since it is dereferenced in every branch.
     */
    private void updateWhatsAppCardText() {
        int whatsappCount = FreeUpSpaceManager.getInstance().getWhatsAppScanResult();
        if (whatsappCount > FreeUpSpaceManager.getInstance().getWhatsAppThreshold()) {
            whatsAppCard.setSubText(getString(R.string.q9, whatsappCount));
        } else if (whatsappCount == -1) {
            whatsAppCard.setTitle(getString(R.string.hw));
            FreeUpSpaceManager.getInstance().setWhatsAppListener(new FreeUpSpaceManager.ScanDoneListener() {
                @Override
                public void onScanDone() {
                    whatsAppCard.stopSpinner();
                    int whatsappCount = FreeUpSpaceManager.getInstance().getWhatsAppScanResult();
                    if (whatsappCount > FreeUpSpaceManager.getInstance().getWhatsAppThreshold()) {
                        whatsAppCard.setSubText(getString(R.string.q9, whatsappCount));
                    }
                }
            });
            whatsAppCard.startSpinner();

        } else {
            whatsAppCard.setTitle(getString(R.string.hw));
        }
    }

    /**
     * The plural form is chosen by the count itself, and the number is passed in as a string
     * argument.
     */
    private void updateNotificationCardText() {
        int count = FreeUpSpaceManager.getInstance().getNotificationsScanResult();
        if (count > FreeUpSpaceManager.getInstance().getNotificationThreshold()) {
            String notificationText = getResources().getQuantityString(R.plurals.u, count, String.valueOf(count));
            notificationCard.setSubText(notificationText);
        } else if (count == -1) {
            notificationCard.setTitle(getNotificationTitle());
            FreeUpSpaceManager.getInstance().setNotificationsListener(new FreeUpSpaceManager.ScanDoneListener() {
                @Override
                public void onScanDone() {
                    notificationCard.stopSpinner();
                    int count = FreeUpSpaceManager.getInstance().getNotificationsScanResult();
                    if (count > FreeUpSpaceManager.getInstance().getNotificationThreshold()) {
                        String notificationText = getResources().getQuantityString(R.plurals.u, count, String.valueOf(count));
                        notificationCard.setSubText(notificationText);
                    }
                }
            });
            notificationCard.startSpinner();

        } else {
            notificationCard.setTitle(getNotificationTitle());
        }
    }

    /**
     * Because Collections.sort is stable, cards with equal priority keep the order setupCards
     * added them in; for example, priorities 1, 3, 2 become 3, 2, 1.
     */
    private void sortCardsByPriority() {
        // Higher priority first
        Collections.sort(cardViews, new Comparator() {
            // The raw Comparator takes Objects, so each argument is cast to a card before the
            // priorities are compared.
            @Override
            public int compare(Object o1, Object o2) {
                return compareCards((FreeUpSpaceCardView) o1, (FreeUpSpaceCardView) o2);
            }

            public int compareCards(FreeUpSpaceCardView card1, FreeUpSpaceCardView card2) {
                int priority1 = card1.getPriority();
                int priority2 = card2.getPriority();
                // Returns -1 when the first card has the larger priority, which puts it earlier
                // and gives the descending order.
                return (priority1 == priority2) ? 0 : ((priority1 > priority2) ? -1 : 1);
            }
        });
    }

    /**
     * Walks cardViews in priority order and starts only the first card whose result passes its
     * threshold; if none passes, nothing is started.
     */
    private void highlightFirstNeededCard() {
        for (FreeUpSpaceCardView card : cardViews) {
            if (shouldShowCard(card.getCardType())) {
                card.start();
                return;
            }
        }
    }

    /**
     * Uses the same threshold tests as the update methods, including the byte-to-megabyte division
     * for big files.
     */
    private boolean shouldShowCard(String cardType) {
        boolean result;
        switch (cardType) {
            case "CARD_TYPE_BIG_FILES":
                result = FreeUpSpaceManager.getInstance().getFilesScanResult() / 1048576 > FreeUpSpaceManager.getInstance().getBigFileThreshold();
                break;
            case "CARD_TYPE_PHOTO_MANAGER":
                result = FreeUpSpaceManager.getInstance().getPhotosScanResult() > FreeUpSpaceManager.getInstance().getDuplicatePhotosThreshold();
                break;
            case "CARD_TYPE_NOTIFICATION_ORGANIZER":
                result = FreeUpSpaceManager.getInstance().getNotificationsScanResult() > FreeUpSpaceManager.getInstance().getNotificationThreshold();
                break;
            case "CARD_TYPE_WHATS_APP":
                result = FreeUpSpaceManager.getInstance().getWhatsAppScanResult() > FreeUpSpaceManager.getInstance().getWhatsAppThreshold();
                break;
            // App manager and downloads cards have no scan result, so they fall here and are never
            // highlighted.
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Called from onPause; it releases each card's own state but leaves the list and the card
     * views in place.
     */
    private void pauseCards() {
        for (FreeUpSpaceCardView card : cardViews) {
            card.release();
        }

    }

    /**
     * Removes all four scan-done listeners so the manager no longer calls into this activity's
     * cards while it is paused.
     */
    private void releaseCounters() {
        FreeUpSpaceManager.getInstance().clearNotificationsListener();
        FreeUpSpaceManager.getInstance().clearPhotosListener();
        FreeUpSpaceManager.getInstance().clearScanDoneListener();
        FreeUpSpaceManager.getInstance().clearWhatsAppListener();
    }

    private void startCardAnimations() {
        for (FreeUpSpaceCardView card : cardViews) {
            card.startAnimations();
        }
    }

    /**
     * The express chance is reported even when express ads are disabled; only the load itself is
     * skipped.
     */
    private void loadExpressAdIfNeeded() {
        ExpressAdManagerWrapper.reportFrontChance("FreeUpSpace");
        if (!AdConfig.getInstance().isExpressAdDisabled()) {
            loadExpressAd();
        }
    }

    private void loadExpressAd() {
        // Any previous express view is released first, since each full resume builds a fresh one.
        if (expressAdView != null) {
            expressAdView.release();
            expressAdView = null;
        }
        // Logs how many ads the placement holds at the moment this load is requested.
        AnalyticsLogger.logEvent("MoreRoom_Show_Ad_Count", new String[]{"count", String.valueOf(ExpressAdManagerWrapper.getAdsCountInPlacement("FreeUpSpace"))});
        ExpressAdManagerWrapper.reportExpressChance("FreeUpSpace");
        // The new view is created right away and added to the container at the end of this method;
        // the container becomes visible only in onAdLoaded.
        expressAdView = new NativeBannerExpressAdView(this, "FreeUpSpace", false);
        expressAdView.setAutoSwitchAd(3);
        // These callbacks decide what fills the ad area: a loaded express ad shows the ad
        // container and hides the placeholder, while a failure hands off to the native ad path.
        expressAdView.setAdEventListener(new ExpressAdView.AdEventListener() {
            @Override
            public void onAdLoaded(ExpressAdView adView, float ecpm) {
                adContainer.setVisibility(View.VISIBLE);
                promoContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed(ExpressAdView adView, AdLoadError error) {
                // The field is cleared so onDestroy and the next loadExpressAd do not release this
                // view again.
                expressAdView.release();
                expressAdView = null;
                // Fall back to a native ad unless the failure code is 12
                if (error != null && error.getCode() != 12) {
                    // A null error also skips the native fallback.
                    loadNativeAd();
                }
            }
        });
        // Only logs clicks and impressions; it does not change what the containers show.
        expressAdView.setExpressAdViewListener(new NativeBannerExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdClicked() {
                AnalyticsLogger.logEvent("MoreRoom_Ad_Clicked", new String[]{"AdType", "Express"});
            }

            @Override
            public void onAdShown() {
                AnalyticsLogger.logEvent("MoreRoom_Ad_Viewed", new String[]{"AdType", "Express"});
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "moreroom_ad_viewed");
                AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "more_room_ad_viewed");
            }
        });
        // Clears any earlier ad, such as a native ad from a previous fallback, before adding the
        // new express view.
        adContainer.removeAllViews();
        adContainer.addView(expressAdView);
    }

    /**
     * Previous native ad work is cancelled or released first; this also runs when the current
     * native ad is clicked, which loads a replacement.
     */
    private void loadNativeAd() {
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
        }
        if (nativeAdData != null) {
            nativeAdData.release();
        }
        // The placement is activated and preloaded before the loader is created from it.
        AdManager.activate("FreeUpSpace");
        AdManager.preload("FreeUpSpace");
        nativeAdLoader = AdManager.createLoader("FreeUpSpace");
        nativeAdLoader.load(new NativeAdLoader.NativeAdLoadListener() {

            @Override
            public void onAdFailed(PlacementError error) {
                // Without any ad shown, fade in the placeholder content instead
                if (adContainer.getVisibility() != View.VISIBLE && error != null) {
                    // This fallback runs only while no ad is showing and the error is non-null;
                    // otherwise the placeholder is hidden.
                    NoAdsPlacementContent content = FreeUpSpaceNoAdsPlacement.getInstance().createValidContent();
                    // A null content leaves the ad area as it is, with nothing added.
                    if (content != null) {
                        final View v = content.getView();
                        // Starts fully transparent so the 300 ms animator below can fade the view
                        // from alpha 0 to 1.
                        v.setAlpha(0f);
                        promoContainer.removeAllViews();
                        promoContainer.addView(v);
                        promoContainer.setVisibility(View.VISIBLE);
                        ValueAnimator alphaForegroundAnimator = ValueAnimator.ofFloat(0f, 1f);
                        alphaForegroundAnimator.setDuration(300);
                        alphaForegroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                v.setAlpha((Float) animation.getAnimatedValue());
                            }
                        });
                        alphaForegroundAnimator.start();
                    }
                } else {
                    // An ad is already visible or no error was given, so the placeholder is hidden
                    // instead of shown.
                    promoContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdReceived(List<NativeAd2> nativeAds) {
                // An empty or null list, or a finishing activity, leaves the ad area untouched.
                if (nativeAds == null || nativeAds.isEmpty() || isFinishing()) {
                    return;
                }
                // Only the first ad is used; any others in the list are not shown or released
                // here.
                nativeAdData = nativeAds.get(0);
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                // The container is cleared and shown before the helper fills it with the native
                // ad.
                AdHelper.showNativeAd(nativeAdData, adContainer, new AdHelper.AdEventListener() {
                    @Override
                    public void onAdClicked() {
                        AnalyticsLogger.logEvent("MoreRoom_Ad_Clicked", new String[]{"AdType", "Native"});
                        // A click starts a fresh native load, replacing the ad that was just
                        // clicked.
                        loadNativeAd();
                    }

                    @Override
                    public void onAdViewed() {
                        AnalyticsLogger.logEvent("MoreRoom_Ad_Viewed", new String[]{"AdType", "Native"});
                    }
                });
            }
        });
    }

    /**
     * When the device locale's country is US, a fixed two-line English title replaces the string
     * resource.
     */
    private String getBigFilesTitle() {
        String bigFilesTitle = getResources().getString(R.string.hn);
        if ("US".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
            bigFilesTitle = "Clean\nBig Files";
        }

        return bigFilesTitle;
    }

    /**
     * Uses the same US locale rule as getBigFilesTitle, with a fixed two-line notifications title.
     */
    private String getNotificationTitle() {
        String title = getResources().getString(R.string.em);
        if ("US".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
            title = "Clean\nNotifications";
        }

        return title;
    }
}
