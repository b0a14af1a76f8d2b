/*
 * Drives the shared start-up of done-page content screens. onCreate reads the entrance, origin and
 * label extras from the launching intent and fills in empty values. It then logs start events to
 * several analytics sinks and stores when a done page was last shown. Subclasses supply
 * getContent, which is read during onCreate and in click reports. A home-key receiver registered
 * in onCreate is unregistered in onDestroy. A handler shared by onResume and onPause schedules,
 * and then cancels, a delayed shortcut creation for the MemoryBoost entrance.
 */
package com.bridazo.test.module.donepage.recommendrule.donepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.CommonUtils;
import com.drabevik.max.cleaner.booster.DoneBackMainPlacement;
import com.drabevik.max.cleaner.booster.DonePageAlertPlacement;
import com.drabevik.max.cleaner.booster.EventTracker;
import com.drabevik.max.cleaner.booster.ExpressAdManagerWrapper;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.OneTapBoostShortcut;
import com.bridazo.test.HSAppCompatActivity;

public abstract class DonePageContentBaseActivity extends HSAppCompatActivity {

    protected String moduleName;
    protected String origin;
    protected String toolbarTitle;
    protected CharSequence title;
    protected CharSequence subtitle;

    /**
     * Built on the thread that constructs the activity, so runnables posted here run on that
     * thread's looper; onResume posts to it and onPause clears it.
     */
    private Handler handler = new Handler();
    private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                // A missing reason extra comes back as null and is skipped; any reason other than
                // "homekey" logs nothing.
                if (reason != null && reason.equals("homekey")) {
                    AnalyticsLogger.logEvent("DonePage_SysHome_Clicked");
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Logs before calling super, so the event is sent even when super finishes the activity.
        AnalyticsLogger.logEvent("DonePage_SysBack_Clicked");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        moduleName = intent.getStringExtra("EXTRA_KEY_MODULE_NAME");
        origin = intent.getStringExtra("EXTRA_KEY_ORIGIN");
        // A null or empty origin becomes "", so the event parameters and comparisons below never
        // see null for it.
        if (TextUtils.isEmpty(origin)) {
            origin = "";
        }
        toolbarTitle = intent.getStringExtra("EXTRA_KEY_TOOLBAR_TITLE");
        title = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
        subtitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");

        ExpressAdManagerWrapper.reportFrontChance("DonePageExpress");

        // When only a subtitle was passed, it is promoted to the title and the subtitle is
        // cleared; for example, title null and subtitle "Done" become title "Done" and subtitle
        // "".
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)) {
            title = subtitle;
            subtitle = "";
        }

        Logger.log("DONE_PAGE_CONTENT_BASE", "onCreate()"
                + ", class = " + this.getClass().getSimpleName()
                + ", entrance = " + moduleName
                + ", toolbar = " + toolbarTitle
                + ", title = " + title
                + ", subtitle = " + subtitle);

        // Report how many hours have passed since the done page was last shown
        long lastShowDonePageTime = MMKVStorage.getSingleProcess(getApplicationContext(), "optimizer_done_page").
                getLong("PREF_KEY_LAST_SHOW_DONE_PAGE_TIME", 0);
        // Zero is the stored default, meaning no earlier done page was recorded, so no gap is
        // reported.
        if (lastShowDonePageTime > 0) {
            // Whole hours, rounded down: a 50.7-hour gap gives 50 and logs the 48 bucket. Anything
            // under 24 hours matches no branch and logs nothing, and so does a negative gap from a
            // clock moved back.
            long diffHours = (System.currentTimeMillis() - lastShowDonePageTime) / DateUtils.HOUR_IN_MILLIS;
            if (diffHours >= 24 && diffHours < 48) {
                AnalyticsLogger.logEvent("DonePage_Started_LastTime", new String[]{"Hours_LastTime", String.valueOf(24)});
            } else if (diffHours >= 48 && diffHours < 72) {
                AnalyticsLogger.logEvent("DonePage_Started_LastTime", new String[]{"Hours_LastTime", String.valueOf(48)});
            } else if (diffHours >= 72 && diffHours < 96) {
                AnalyticsLogger.logEvent("DonePage_Started_LastTime", new String[]{"Hours_LastTime", String.valueOf(72)});
            } else if (diffHours >= 96) {
                AnalyticsLogger.logEvent("DonePage_Started_LastTime", new String[]{"Hours_LastTime", String.valueOf("more")});
            }
        }
        // Saved after the comparison, so the next launch measures its gap from this one.
        MMKVStorage.getSingleProcess(getApplicationContext(), "optimizer_done_page").
                putLong("PREF_KEY_LAST_SHOW_DONE_PAGE_TIME", System.currentTimeMillis());

        // getContent runs here inside the base onCreate, so a subclass must be able to answer
        // before any of its own onCreate code that follows super.onCreate.
        AnalyticsLogger.logEvent("DonePage_Started",
                true,
                new String[]{"Entrance",
                        moduleName,
                        "Content",
                        getContent(),
                        "origin",
                        origin,
                        "IsNetworkConnected",
                        String.valueOf(CommonUtils.isNetworkConnected())
                });

        // Pages entered from the card list send a second event with the same parameters.
        if (TextUtils.equals(origin, "CardList")) {
            AnalyticsLogger.logEvent("DonePage_Started_FromCardList",
                    new String[]{"Entrance",
                            moduleName,
                            "Content",
                            getContent(),
                            "origin",
                            origin,
                            "IsNetworkConnected",
                            String.valueOf(CommonUtils.isNetworkConnected())
                    });
        }

        // The empty check also keeps a null moduleName out of the switch, which would throw on
        // null.
        if (!TextUtils.isEmpty(moduleName)) {
            switch (moduleName) {
                case "JunkClean":
                    AutopilotLogger.logTopicEvent("topic-779tlhj5w", "clean_done_viewed");
                    AutopilotLogger.logTopicEvent("topic-l-77eblkhrn", "clean_donepage_viewed");
                    AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "clean_done_started");
                    break;
                case "BatterySaver":
                    AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "battery_done_started");
                    break;
                case "CpuCooler":
                    AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "cpu_done_started");
                    break;
                case "Security":
                    AutopilotLogger.logTopicEvent("topic-779tlhj5w", "virus_done_viewed");
                    AutopilotLogger.logTopicEvent("topic-l-77eblkhrn", "virus_donepage_viewed");
                    AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "virus_done_started");
                    break;
                case "MemoryBoost":
                    AutopilotLogger.logTopicEvent("topic-75w14smry", "boost_done_start");
                    AutopilotLogger.logTopicEvent("topic-779tlhj5w", "boost_done_viewed");
                    AutopilotLogger.logTopicEvent("topic-l-77eblkhrn", "boost_donepage_viewed");
                    // Extra event only when MemoryBoost was opened with origin "MainPage".
                    if ("MainPage".equals(origin)) {
                        AutopilotLogger.logTopicEvent("topic-779tlhj5w", "boost_main_done_viewed");
                    }
                    AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "boost_done_started");
                    break;
                default:
                    break;
            }
        }

        EventTracker.track("DonePage_Started");
        Logger.log("DONE_PAGE_CONTENT_BASE", "DonePage_Started, Entrance = " + moduleName + ", content = " + getContent());

        AutopilotLogger.logAppEvent("donepage_started");

        // This registration is matched by unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        IntentFilter filterSysHomeKey = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(systemDialogReceiver, filterSysHomeKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(systemDialogReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending shortcut runnable, so the shortcut is only created after five
        // uninterrupted seconds in the resumed state; the next onResume posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called by subclasses on a full-page click; reuses the moduleName read in onCreate and the
     * subclass's getContent.
     */
    protected void reportFullPageClicked() {
        AnalyticsLogger.logEvent("DoneFullPage_Clicked", new String[]{"Entrance", moduleName, "Content", getContent()});
        Logger.log("DONE_PAGE_CONTENT_BASE", "DoneFullPage_Clicked, Entrance = " + moduleName + ", Content = " + getContent());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Both placement counters go up once per created page, after onCreate has run.
        DoneBackMainPlacement.getInstance().incrementEnterDoneCount();
        DonePageAlertPlacement.getInstance().incrementEnterDoneCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies only to the MemoryBoost entrance on API 26 and newer; every resume posts a fresh
        // 5000 ms task.
        if (TextUtils.equals(moduleName, "MemoryBoost") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OneTapBoostShortcut.createShortcut();
                }
            }, 5000);
        }
    }

    /**
     * Label for what the page shows, sent as the "Content" parameter; it must already be available
     * during onCreate.
     */
    public abstract String getContent();
}
