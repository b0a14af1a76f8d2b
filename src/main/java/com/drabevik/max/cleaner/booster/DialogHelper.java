/*
 * Starts the screen shown after a cleaning task finishes, and holds small helpers around it. Both
 * startDonePage overloads lead into startPromoteActivity, which logs analytics for the module and
 * for the calling intent's origin and marks the DonePageStats singleton as shown. It then picks
 * one of three targets: PromoteAdActivity when an ad may be shown and PromoteAdHolder holds native
 * ads, otherwise a DonePageContent from DonePagePlacement, otherwise DonePageListActivity. The
 * interstitial show count lives in a multi-process preference store, and the duration formatters
 * turn millisecond spans into bucket labels for analytics.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.donepage.donepageresult.donepagead.PromoteAdActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;

public class DialogHelper {
    /**
     * Returns -1 when nothing has been stored, while increaseInterstitialShowCount counts from 0,
     * so the first increase stores 1.
     */
    public static int getInterstitialShowCount() {
        PreferenceStore sp = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_done_page_interstitial_ad_info");
        return sp.getInt("PREF_KEY_DONE_PAGE_INTERSTITIAL_AD_SHOW_COUNT", -1);
    }

    /**
     * Read-modify-write on the shared store: it reads with default 0 and writes back one more, so
     * a stored 4 becomes 5.
     */
    public static void increaseInterstitialShowCount() {
        PreferenceStore sp = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_done_page_interstitial_ad_info");
        sp.putInt("PREF_KEY_DONE_PAGE_INTERSTITIAL_AD_SHOW_COUNT",
                sp.getInt("PREF_KEY_DONE_PAGE_INTERSTITIAL_AD_SHOW_COUNT", 0) + 1);
    }

    /**
     * Compares raw pixel width, not dp, against 540: a 480-pixel-wide screen counts as small and a
     * 720-pixel one does not. ExpressAdPresenter uses this to pad its ad container.
     */
    public static boolean isSmallScreen() {
        DisplayMetrics dm = HSApplication.p().getResources().getDisplayMetrics();
        return dm.widthPixels < 540;
    }

    /**
     * Buckets a millisecond span into one-second labels up to five seconds, with each upper bound
     * exclusive: 1500 gives "1-2s", exactly 5000 gives "5s+", and any negative span gives "-1-0s".
     */
    public static String formatShortDuration(long time) {
        if (time < 0) {
            return "-1-0s";
        } else if (time < 1000) {
            return "0-1s";
        } else if (time < 2000) {
            return "1-2s";
        } else if (time < 3000) {
            return "2-3s";
        } else if (time < 4000) {
            return "3-4s";
        } else if (time < 5000) {
            return "4-5s";
        }
        return "5s+";

    }

    /**
     * Uses the same one-second buckets up to five seconds, then five-second buckets up to twenty:
     * 12000 falls in "10-15s", and 20000 or more gives "20s+".
     */
    public static String formatMediumDuration(long time) {
        if (time < 0) {
            return "-1-0s";
        } else if (time < 1000) {
            return "0-1s";
        } else if (time < 2000) {
            return "1-2s";
        } else if (time < 3000) {
            return "2-3s";
        } else if (time < 4000) {
            return "3-4s";
        } else if (time < 5000) {
            return "4-5s";
        } else if (time < 10000) {
            return "5-10s";
        } else if (time < 15000) {
            return "10-15s";
        } else if (time < 20000) {
            return "15-20s";
        }
        return "20s+";

    }

    /**
     * Two-second buckets from zero to sixteen seconds, used for the ad timing events below: 7300
     * gives "6-8s", and 16000 or more gives "16s+".
     */
    public static String formatLongDuration(long time) {
        if (time < 0) {
            return "-1-0s";
        } else if (time < 2000) {
            return "0-2s";
        } else if (time < 4000) {
            return "2-4s";
        } else if (time < 6000) {
            return "4-6s";
        } else if (time < 8000) {
            return "6-8s";
        } else if (time < 10000) {
            return "8-10s";
        } else if (time < 12000) {
            return "10-12s";
        } else if (time < 14000) {
            return "12-14s";
        } else if (time < 16000) {
            return "14-16s";
        }
        return "16s+";

    }

    /**
     * isPromoteEnabled returns false, so every call deactivates the "Done" placement.
     */
    public static void deactivateDoneAd() {
        if (!isPromoteEnabled()) {
            AdManager.deactivate("Done");
        }
    }

    /**
     * Preloads one native ad for "NativeHolderDone" unless ads have been removed. The express
     * preload sits behind isPromoteEnabled, which returns false, so only the native preload and
     * InterstitialAdFactory.logDone run.
     */
    public static void preloadAd(String moduleName) {
        Logger.log("PromoteUtil", "preLoadAd(),  moduleName = " + moduleName);

        if (!AdRemovalManager.getInstance().isAdRemoved()) {
            Logger.log("PromoteUtil", "preLoadAd(), load ad with null listener");
            AdManager.preload(1, "NativeHolderDone");
            if (DialogHelper.isPromoteEnabled()) {
                AdTracker.preload("DonePageExpress", 1);
            }
            InterstitialAdFactory.logDone();
        }

    }

    public static boolean isPromoteEnabled() {
        return false;
    }

    /**
     * Plays the entrance animation, stacks no intent beneath the done page, and passes icon id 0.
     */
    public static void startDonePage(Activity from, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubTitle) {
        startPromoteActivity(true, null, from, moduleName, toolbarTitle, labelTitle, labelSubTitle, 0);
    }

    public static void startDonePage(Activity from, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubTitle, int drawableId) {
        startPromoteActivity(true, null, from, moduleName, toolbarTitle, labelTitle, labelSubTitle, drawableId);
    }

    /**
     * moduleName must not be null, because the JunkClean topic check calls equals on it directly.
     * A non-null preIntent is started together with the done page, so it sits beneath the done
     * page in the back stack. The public overloads always pass null for preIntent and true for
     * playAnim.
     */
    private static void startPromoteActivity(boolean playAnim, Intent preIntent, final Activity from, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubTitle, int drawableId) {

        Logger.log("PromoteUtil", "startPromoteActivity(), moduleName = " + moduleName
                + ", toolbar title = " + toolbarTitle
                + "label title = " + labelTitle
                + ", label subtitle = " + labelSubTitle);

        InterstitialAdManagerWrapper.reportFrontChance("DonePage");

        if ("MemoryBoost".equals(moduleName)) {
            MemoryCleanHelper.reportMemoryEvent("boost_done_viewed");
        }

        if ("JunkClean".equals(moduleName)) {
            MemoryCleanHelper.reportMemoryEvent("junk_done_viewed");
        }

        if ("Security".equals(moduleName)) {
            AnalyticsTopicLogger.logTopicEvent("topic-1531462444753-423", "donepage_from_security");
        }

        if (moduleName.equals("JunkClean")) {
            AnalyticsTopicLogger.logTopicEvent("topic-70304wsps", "junk_donepage");
        }
        if ("MemoryBoost".equals(moduleName))
            AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "donepage_started_boost");

        RemoteConfig.getBooleanVariation("topic-6zah8l052", "whether_new_improver", false);
        if ("BatterySaver".equals(moduleName)) AnalyticsTopicLogger.logTopicEvent("topic-6zah8l052", "donepage_started_from_battery");

        // Recorded before any ad decision, so DonePageStats.isShown is true even when no ad is
        // displayed.
        DonePageStats.getInstance().markShown(moduleName);

        // Stays empty only when the calling activity has no intent. Otherwise it takes
        // getStringExtra's result, which is null when the extra is absent.
        String originName = "";
        Intent intent = from.getIntent();
        if (intent != null) {
            originName = intent.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(originName)) {
                // The extra is removed after it is read, so a later start from the same activity
                // does not log DonePage_Origin again; on that later start originName comes back
                // null.
                intent.removeExtra("EXTRA_ORIGIN_NAME");
                Analytics.logEvent("DonePage_Origin", new String[]{"Origin", originName});
                Logger.log("PromoteUtil", "logEvent(), DonePage_Origin, Origin = " + originName);
                if (TextUtils.equals("AutoClean", originName)) {
                    AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "donepage_view_from_cr");
                }

            }

            if (TextUtils.equals(originName, "ChargingImprover")) {
                AnalyticsTopicLogger.logTopicEvent("topic-6zah8l052", "donepage_started_from_charge_improver");

            }

            if (TextUtils.equals(originName, "ExternalPush")) {
                RemoteConfig.getStringVariation("topic-717d35c2z", "btn_color",
                        "green");

                AnalyticsTopicLogger.logTopicEvent("topic-717d35c2z", "done_page_started_from_push");
                Analytics.logEvent("done_page_started_from_push");
            }

            Logger.log("zhangsan", "originName " + originName);


            String externalPushName = intent.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            Logger.log("push_style", "DonePage_Origin, Origin = " + originName + " EXTRA_ORIGIN_EXTERNAL_PUSH_NAME = " + externalPushName);
            // The push name follows the same read-once pattern: it is logged and then removed from
            // the calling intent.
            if (!TextUtils.isEmpty(externalPushName)) {
                intent.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
                Analytics.logEvent("DonePage_Origin_Push", new String[]{"Push", externalPushName});
                Logger.log("PromoteUtil", "logEvent(), DonePage_Origin_Push, Push = " + externalPushName);
            }
        }

        // An ad placement is considered only when ads are not removed and DonePagePlacement allows
        // one for this module.
        boolean isShowingPromoteAd = !AdRemovalManager.getInstance().isAdRemoved()
                && DonePagePlacement.getInstance().shouldDisplayAd(moduleName);
        if (isShowingPromoteAd) {
            DonePageStats stats = DonePageStats.getInstance();
            // lastShowTime stays -1 until the first placement view in this process. The first view
            // logs the time since the first prepare, and later views log the gap since the
            // previous view: a show 5000 ms earlier is logged as "4-6s". If firstPrepareTime was
            // never set, it is still -1 and the span lands in "16s+".
            if (stats.getLastShowTime() == -1) {
                long initTime = stats.getFirstPrepareTime();
                long currentTime = System.currentTimeMillis();
                Analytics.logEvent("DonePage_NativeAdPlacement_Viewed", new String[]{"FirstPrepareTime", DialogHelper.formatLongDuration(currentTime - initTime)});
            } else {
                long lastTime = stats.getLastShowTime();
                long currentTime = System.currentTimeMillis();
                Analytics.logEvent("DonePage_NativeAdPlacement_Viewed", new String[]{"IntervalTime", DialogHelper.formatLongDuration(currentTime - lastTime)});
            }
            // Stamped before the launch decision, so the next interval is measured from here even
            // if no native ad turns out to be available.
            stats.setLastShowTime(System.currentTimeMillis());
        }


        if (isShowingPromoteAd) {
            AdManager.activate("Done");
        }
        boolean willBeLaunched = false;
        if (isShowingPromoteAd) {
            // The ad page launches only when the holder already has native ads or can fetch some;
            // holdNativeAd returns false without network.
            willBeLaunched = PromoteAdHolder.getInstance().holdNativeAd();
        }

        if (willBeLaunched) {
            Intent donePageIntent = new Intent(from, PromoteAdActivity.class);
            donePageIntent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
            donePageIntent.putExtra("EXTRA_KEY_ORIGIN", originName);
            donePageIntent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
            donePageIntent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
            donePageIntent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubTitle);
            // The extra is the inverse of playAnim, so true asks the page to skip its entrance
            // animation.
            donePageIntent.putExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", !playAnim);
            donePageIntent.putExtra("EXTRA_KEY_ICON_DRAWABLE_ID", drawableId);
            donePageIntent.putExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", from.getIntent().getBooleanExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", false));
            if (preIntent == null) {
                from.startActivity(donePageIntent);
                // Passing 0 for both animations suppresses the default window transition.
                from.overridePendingTransition(0, 0);
            } else {
                try {
                    // startActivities places preIntent beneath the done page. A failure is only
                    // printed, and nothing else is started.
                    from.startActivities(new Intent[]{preIntent, donePageIntent});
                    from.overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // The content from DonePagePlacement is tried only when there is no preIntent. If it
            // returns an object, that object performs the launch and the list activity is not
            // started.
            if (preIntent == null) {
                DonePageContent PromoteAction = DonePagePlacement.getInstance().createValidContent(moduleName);
                if (PromoteAction != null) {
                    PromoteAction.show(from, moduleName, originName, toolbarTitle, labelTitle, labelSubTitle);
                    return;
                }
            }

            // Fallback when neither the ad page nor custom content applies; it carries the same
            // extras as the ad page.
            final Intent donePageIntent = new Intent(from, DonePageListActivity.class);
            donePageIntent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
            donePageIntent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
            donePageIntent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
            donePageIntent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubTitle);
            donePageIntent.putExtra("EXTRA_KEY_ORIGIN", originName);
            donePageIntent.putExtra("EXTRA_KEY_ICON_DRAWABLE_ID", drawableId);
            donePageIntent.putExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", !playAnim);
            donePageIntent.putExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", from.getIntent().getBooleanExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", false));
            if (preIntent == null) {
                from.startActivity(donePageIntent);
                from.overridePendingTransition(0, 0);
            } else {
                try {
                    from.startActivities(new Intent[]{preIntent, donePageIntent});
                    from.overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
