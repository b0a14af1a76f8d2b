/*
 * Shows content when the user backs out of the main page. Shows are limited by a minimum interval
 * between them, one show per session and the shared PlacementManager2 gate. An unconditional item
 * is preferred and bypasses those limits. Either kind of show sets the in-memory session flag and
 * stores the show time in MMKV. A session-end broadcast receiver, registered when the singleton is
 * first built, clears the session flag, while storage keeps the time limit across restarts.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;

public class MainBackLauncherPlacement {
    private ContentPool<AlertProvider> contentHolder = new ContentPool<>(
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "Priority"},
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "UnConditional"});
    /**
     * True after a show in the current session; kept in memory only, so a new process starts with
     * it false.
     */
    private boolean shownInSession;


    private MainBackLauncherPlacement() {
        // Registered on the application object when the singleton is created, so it exists from
        // the first getInstance call.
        HSApplication.p().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("hs.app.session.SESSION_END".equals(action)) {
                    shownInSession = false;
                }
            }
        }, new IntentFilter("hs.app.session.SESSION_END"));
    }


    /**
     * Checks run in the order interval, session, global gate, and the first one that fails is the
     * reason logged.
     */
    private boolean isPlacementAvailable() {

        boolean placementAvailable = false;
        MMKVStorage sp = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main_back_launcher_placement");
        // Zero when nothing has been shown yet, so the interval check passes on first use.
        long lastShowTime = sp.getLong("PREF_KEY_LAST_SHOW_PLACEMENT_TIME", 0L);
        float timeIntervalInMin = ConfigHelper.getConfigFloat(60.0f, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "TimeIntervalInMins"});

        long currentTimeMillis = System.currentTimeMillis();
        // Converts minutes to milliseconds: the default 60 gives 3,600,000 ms.
        long timeLimitInMillis = (long) (timeIntervalInMin * 60.0f * 1000.0f);

        // Equal counts as too soon: with the default, a show exactly 60 minutes after the last one
        // is still refused.
        if (currentTimeMillis - lastShowTime <= timeLimitInMillis) {
            Logger.debug("RR_PLACEMENT", "MainBackLauncherPlacement  isPlacementAvailable()false  reason: MainBackLauncherPlacement can't be shown too frequently by TimeIntervalInMin limited.");
        } else if (shownInSession) {
            Logger.debug("RR_PLACEMENT", "MainBackLauncherPlacement  isPlacementAvailable()false  reason: MainBackLauncherPlacement has been shown in current session.");
        } else if(!PlacementManager2.getInstance().isPlacementsAvailable()) {
            Logger.debug("RR_PLACEMENT", "MainBackLauncherPlacement isPlacementAvailable() false due to unexpected placements unavailable");
        } else {
            Logger.debug("RR_PLACEMENT", "MainBackLauncherPlacement  isPlacementAvailable() true");
            placementAvailable = true;
        }

        return placementAvailable;
    }

    /**
     * Stores the current time for the interval check, and the current session id alongside it.
     */
    private void recordPlacementShown() {
        PlacementManager2.getInstance().onContentShown();
        MMKVStorage sp = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main_back_launcher_placement");
        sp.putLong("PREF_KEY_LAST_SHOW_PLACEMENT_TIME", System.currentTimeMillis());
        sp.putInt("PREF_KEY_LAST_SHOW_PLACEMENT_SESSION", SessionManager.getCurrentSessionId());
    }


    public static MainBackLauncherPlacement getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void registerContent(AlertProvider content) {
        contentHolder.add(content);
    }

    public boolean tryToShowContent(HSAppCompatActivity activity) {
        // Logged on every call, whether or not anything is shown.
        EventLogger.logEvent("MainPage_Back_Clicked");
        AlertProvider validUnconditionalContent = contentHolder.getValidUnconditionalContent();
        boolean succeed;
        // Unconditional content skips the availability checks but still sets the session flag and
        // show time, so it delays the next normal show.
        if (validUnconditionalContent != null) {
            Logger.debug("RR_PLACEMENT", "MainBackLauncherPlacement tryToShowContent() succeed. content is unconditional content:" + validUnconditionalContent.getName());
            validUnconditionalContent.show(activity);
            shownInSession = true;
            recordPlacementShown();
            succeed = true;
        } else if (!isPlacementAvailable()) {
            Logger.debug("RR_PLACEMENT", "MainBackLauncherPlacement tryToShowContent() failed. placement unavailable");
            succeed = false;
        } else {
            AlertProvider validNormalContent = contentHolder.getValidNormalContent();
            if (validNormalContent == null) {
                Logger.debug("RR_PLACEMENT", "MainBackLauncherPlacement tryToShowContent() failed. doesn't have valid normalContent");
                succeed = false;
            } else {
                validNormalContent.show(activity);
                recordPlacementShown();
                Logger.debug("RR_PLACEMENT", "MainBackLauncherPlacement tryToShowContent() succeed. content is normal content:" + validNormalContent.getName());
                shownInSession = true;
                succeed = true;
            }
        }
        return  succeed;
    }


    static class InstanceHolder {
        private static final MainBackLauncherPlacement INSTANCE = new MainBackLauncherPlacement();
    }

}
