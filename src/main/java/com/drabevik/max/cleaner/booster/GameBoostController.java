/*
 * Watches foreground package changes and, for apps judged to be games, shows a rate-limited boost
 * toast and arms a shortcut floating window for when the user next lands on a launcher. The
 * singleton's constructor registers a package-change listener. Each change is first checked
 * against the value from setCurrentPackage, may show the floating window armed by the previous
 * change, and then judges the package through a cache or a background top-games lookup. Toast and
 * window limits are kept in the single-process MMKV store "optimizer_game_boost_controller".
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.gameboost.GameBoostPopActivity;
import com.bridazo.test.module.gameboost.GameBoostProvider;
import com.bridazo.test.module.gameboost.data.TopGamesDBProvider;
import com.bridazo.test.module.gameboost.view.ShortcutPromoteFloatingWindow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameBoostController {
    private ShortcutPromoter shortcutPromoter;
    private long lastGameTime;
    private String currentPackage;
    private String lastPackageName;
    private boolean floatingWindowShowing;

    /**
     * Maps a package name to its top-game result; a concurrent map because results are written
     * from onPostExecute while lookups come from package-change callbacks.
     */
    private Map<String, Boolean> judgeResultCache = new ConcurrentHashMap<>();

    /**
     * Counts toasts per day: if the stored first-toast time is today the count goes up, otherwise
     * the day restarts with now and a count of 1. Under canShowToast's count > 2 rule, counts 0, 1
     * and 2 still allow a toast, so at most three toasts appear in a day.
     */
    private void recordToastShown() {
        MMKVStorage multiProcess = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_game_boost_controller");
        long lastTime = multiProcess.getLong("PREF_KEY_FIRST_TOAST_TIME_IN_ONE_DAY", 0);
        if (DateUtils.isToday(lastTime)) {
            int count = multiProcess.getInt("PREF_KEY_TOAST_SHOW_COUNT", 0);
            multiProcess.putInt("PREF_KEY_TOAST_SHOW_COUNT", (count + 1));
        } else {
            multiProcess.putLong("PREF_KEY_FIRST_TOAST_TIME_IN_ONE_DAY", System.currentTimeMillis());
            multiProcess.putInt("PREF_KEY_TOAST_SHOW_COUNT", 1);
        }
    }

    /**
     * Written only after a toast, so canShowToast's 180 s gap is measured from the last toast
     * shown.
     */
    private void recordGameLastTime() {
        MMKVStorage multiProcess = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_game_boost_controller");
        multiProcess.putLong("PREF_KEY_GAME_LAST_TIME", System.currentTimeMillis());
    }

    /**
     * Blocks when the window was already shown today, and permanently once the lifetime count
     * passes 1: the first showing happens at count 0, a second on a later day at count 1, and none
     * after that, since nothing here resets the count.
     */
    private boolean canShowFloatingWindow() {
        MMKVStorage multiProcess = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_game_boost_controller");
        int count = multiProcess.getInt("PREF_KEY_GAME_FLOATING_WINDOW_COUNT", 0);
        if (count > 1) {
            return false;
        }

        long lastTime = multiProcess.getLong("PREF_KEY_GAME_FLOATING_WINDOW_TIME", 0);
        if (DateUtils.isToday(lastTime)) {
            return false;
        }

        return true;
    }

    private void recordFloatingWindowShown() {
        MMKVStorage multiProcess = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_game_boost_controller");
        int count = multiProcess.getInt("PREF_KEY_GAME_FLOATING_WINDOW_COUNT", 0);
        multiProcess.putInt("PREF_KEY_GAME_FLOATING_WINDOW_COUNT", count + 1);
        multiProcess.putLong("PREF_KEY_GAME_FLOATING_WINDOW_TIME", System.currentTimeMillis());
    }

    /**
     * Private, because the only instance comes from SingletonHolder; the listener below is
     * therefore registered once, on the first getInstance() call.
     */
    private GameBoostController() {
        AppChangeNotifier.getInstance().registerListener(new AppChangeNotifier.PackageChangeListener() {
            @Override
            public void onChanged(final String packageName) {
                Logger.debug("HSLog.GameBoostController", "GameBoostController onChanged() packageName is " + packageName);
                if (shortcutPromoter != null) {
                    shortcutPromoter.reset();
                }

                if (TextUtils.isEmpty(packageName)) {
                    return;
                }

                // lastGameTime is stamped for any non-empty package, whether or not it is a game.
                lastGameTime = System.currentTimeMillis();

                // A package set through setCurrentPackage is ignored once; clearing the value
                // means the next change to the same package is handled normally.
                if (TextUtils.equals(currentPackage, packageName)) {
                    Logger.debug("HSLog.GameBoostController", "judgeGame() Ignore this packageName. Return");
                    currentPackage = "";
                    return;
                }

                // floatingWindowShowing was set by the previous change's judgment, so arriving at
                // a launcher right after a game is what triggers the window.
                if (floatingWindowShowing && CommonUtils.getLauncherPackageNames().contains(packageName)) {
                    Intent launchIntent = new Intent();
                    launchIntent.setClass(HSApplication.p(), GameBoostPopActivity.class);
                    // ShortcutHelper is tried first; only when it returns false and overlay
                    // permission is granted is the layout inflated and shown directly, and only
                    // that path counts toward the window limit.
                    if (!ShortcutHelper.showFloatingWindow(HSApplication.p(), HSApplication.p().getString(R.string.qu), launchIntent)) {
                        if (OverlayPermission.isGranted()) {
                            try {
                                ShortcutPromoteFloatingWindow floatingWindow = (ShortcutPromoteFloatingWindow) LayoutInflater.from(HSApplication.p()).inflate(R.layout.hp, null);
                                floatingWindow.show();
                                recordFloatingWindowShown();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The callback runs at once on a cache hit, or later from onPostExecute on a miss.
                judgeGame(packageName, new GameCheckCallback() {
                    @Override
                    public void onJudged(boolean isGame) {
                        Map[] result = GameBoostProvider.getGameMaps();
                        if (isGame) {
                            // A game gets the toast when the limits allow, and onPackageJudged
                            // runs only when the toast is refused; a non-game still goes to
                            // onPackageJudged if either map from getGameMaps contains it.
                            if (!showToastIfAllowed()) {
                                onPackageJudged(packageName);
                            }
                        } else if (result[0].containsKey(packageName) || result[1].containsKey(packageName)) {
                            onPackageJudged(packageName);
                        }
                        lastPackageName = packageName;
                        // Arms or disarms the floating window for the next package change.
                        updateFloatingWindowFlag(isGame);
                    }
                });
            }
        });
    }

    /**
     * Returns true only when a toast was shown and both the daily count and the last-toast time
     * were recorded.
     */
    private boolean showToastIfAllowed() {
        if (canShowToast()) {
            ToastUtils.showToast(HSApplication.p().getString(R.string.qt));
            recordToastShown();
            recordGameLastTime();
            return true;
        }
        return false;
    }

    private void onPackageJudged(String packageName) {
    }

    /**
     * No toast within 180 s (180 * 1000 ms) of the last recorded toast, and none once the stored
     * count for today is above 2.
     */
    private boolean canShowToast() {
        MMKVStorage multiProcess = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_game_boost_controller");
        long lastTime = multiProcess.getLong("PREF_KEY_GAME_LAST_TIME", 0);
        long disDiff = 180 * 1000;
        if (System.currentTimeMillis() - lastTime <= disDiff) {
            return false;
        }

        int count = multiProcess.getInt("PREF_KEY_TOAST_SHOW_COUNT", 0);
        if (count > 2 && DateUtils.isToday(multiProcess.getLong("PREF_KEY_FIRST_TOAST_TIME_IN_ONE_DAY", 0))) {
            return false;
        }
        return true;
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * once.
     */
    public static GameBoostController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Cache hits answer synchronously. Misses query TopGamesDBProvider in the background and cache
     * the answer before calling back, so a package is looked up again until its first result has
     * arrived.
     */
    private void judgeGame(final String pkg, final GameCheckCallback callback) {

        Boolean result = judgeResultCache.get(pkg);
        if (result != null) {
            callback.onJudged(result);
            return;
        }

        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return TopGamesDBProvider.isTopGame(pkg);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onJudgeResult(result);
            }

            private void onJudgeResult(Boolean result) {
                judgeResultCache.put(pkg, result);
                callback.onJudged(result);
            }
        };

        // Runs on the shared TaskExecutor's executor rather than AsyncTask's default one.
        task.executeOnExecutor(TaskExecutor.getInstance().getExecutor());
    }

    /**
     * The flag is true only for a game whose floating-window limits still allow a showing.
     */
    private void updateFloatingWindowFlag(boolean isGame) {
        if (isGame) {
            if (canShowFloatingWindow()) {
                floatingWindowShowing = true;
            } else {
                floatingWindowShowing = false;
            }
        } else {
            floatingWindowShowing = false;
        }
    }

    /**
     * The next change to this package is skipped once, as handled in onChanged.
     */
    public void setCurrentPackage(String currentPackage) {
        this.currentPackage = currentPackage;
    }

    static class SingletonHolder {
        private static final GameBoostController INSTANCE = new GameBoostController();
    }

    interface GameCheckCallback {
        void onJudged(boolean isGame);
    }
}
