/*
 * Singleton that routes each lock request to one of two front ends. When isScreenOn is true, which
 * happens when OverlayPermission.isGranted returns false, it starts LockAppActivity; otherwise it
 * drives a FloatWindowProcessor on the main thread. performToLockApp stores the target app and
 * decides once per request whether the disguise cover applies, and getLockPageUIType hands that
 * decision out a single time. Unlocks from both paths go through recordUnlockSuccess. Overlay
 * calls do nothing until turnOnAppLock creates the FloatWindowProcessor, since each of them skips
 * a null processor.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.lockscreen.LockAppActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockProcessor {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LockProcessor instance = null;

    /**
     * Starts empty, so getPackageName returns "" rather than null before the first lock. appLabel
     * has no such default.
     */
    private String packageName = "";
    private String appLabel;
    private int lockType;
    private boolean shouldDisguise;

    /**
     * A one-shot flag: setPendingUnlock raises it and consumePendingUnlock reads and clears it.
     */
    private boolean pendingUnlock;
    /**
     * Only ever set to true by this class. It is read in performToLockApp when each lock's
     * disguise decision is made.
     */
    private AtomicBoolean disguiseAllowed = new AtomicBoolean();

    /**
     * Null before turnOnAppLock and after turnOffAppLock, which is why every use is null-checked.
     */
    private FloatWindowProcessor floatWindowProcessor;
    /**
     * Set by registerLockAppActivity and cleared only when the same activity unregisters or the
     * lock is turned off.
     */
    private LockAppActivity lockActivity;
    private Handler mainHandler;
    private ProcessorCallback callback;
    private MMKVStorage prefs;

    /**
     * Notifies the callback if one is set, then increments the persisted counter by a read
     * followed by a write, so a stored 4 becomes 5.
     */
    private void recordUnlockSuccess(String unlockedPackageName) {
        if (callback != null) {
            callback.onUnlockSucceeded(unlockedPackageName);
        }
        int num = prefs.getInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", 0);
        prefs.putInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", num + 1);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static LockProcessor getInstance() {
        if (instance == null) {
            synchronized (LockProcessor.class) {
                if (instance == null) {
                    instance = new LockProcessor();
                }
            }
        }
        return instance;
    }


    private LockProcessor() {
        // Bound to the main looper so that posted work can touch views and the activity.
        mainHandler = new Handler(Looper.getMainLooper());
        prefs = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_app_lock_work");
    }

    /**
     * Finishes the activity and releases all overlays. Overlays stay unavailable until
     * turnOnAppLock creates a new processor.
     */
    public void turnOffAppLock() {
        Logger.d("LockLog.LockProcessor", "LockProcessor turnOffAppLock()");
        if (lockActivity != null) {
            lockActivity.finishLock();
            lockActivity = null;
        }
        if (floatWindowProcessor != null) {
            floatWindowProcessor.release();
            floatWindowProcessor = null;
        }
    }

    public int getUnlockSuccessCount() {
        return prefs.getInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", 0);
    }


    public String getAppLabel() {
        return appLabel;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getLockType() {
        return lockType;
    }

    /**
     * The identity check keeps a stale activity from clearing the reference to a newer one.
     */
    public void unregisterLockAppActivity(LockAppActivity activity) {
        Logger.d("LockLog.LockProcessor", "LockProcessor unregisterLockAppActivity() activity = " + activity);
        if (activity == lockActivity) {
            lockActivity = null;
        }
    }

    /**
     * Forwards directly to the callback, so setCallback must have been called before this.
     */
    public void requestChangeLockType(String packageName) {
        callback.onRelockRequested(packageName);
    }

    public boolean isScreenOn() {
        return !OverlayPermission.isGranted();
    }

    /**
     * In activity mode it asks the activity for its normal ad; otherwise it refreshes the overlay
     * lock view. Off the main thread the work is posted, and the null check is repeated inside the
     * Runnable because the field may change before it runs.
     */
    public void refreshLockView() {
        if (isScreenOn()) {
            if (ThreadUtils2.isMainThread()) {
                if (lockActivity != null) {
                    lockActivity.showNormalAdIfNeeded();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lockActivity != null) {
                            lockActivity.showNormalAdIfNeeded();
                        }
                    }
                });
            }
        } else {
            if (ThreadUtils2.isMainThread()) {
                if (floatWindowProcessor != null) {
                    floatWindowProcessor.resumeLockView();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatWindowProcessor != null) {
                            floatWindowProcessor.resumeLockView();
                        }
                    }
                });
            }
        }

    }

    /**
     * disguiseAllowed is set in both modes, so later performToLockApp calls may disguise, but the
     * overlay view is only prepared in overlay mode.
     */
    public void initDisguisedView() {
        Logger.d("LockLog.LockProcessor", "LockProcessor initDisguisedFunction()");
        disguiseAllowed.set(true);
        if (!isScreenOn()) {
            if (ThreadUtils2.isMainThread()) {
                if (floatWindowProcessor != null) {
                    floatWindowProcessor.initDisguisedView();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatWindowProcessor != null) {
                            floatWindowProcessor.initDisguisedView();
                        }
                    }
                });
            }
        }
    }

    /**
     * The activity path tears down its presentation area, and the overlay path clears the lock
     * view's ad and content, using the same main-thread posting pattern.
     */
    public void clearAdAndContent() {
        Logger.d("LockLog.LockProcessor", "LockProcessor clearAdAndContent()");
        if (isScreenOn()) {
            if (ThreadUtils2.isMainThread()) {
                if (lockActivity != null) {
                    lockActivity.destroyPresentationArea();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lockActivity != null) {
                            lockActivity.destroyPresentationArea();
                        }
                    }
                });
            }
        } else {
            if (ThreadUtils2.isMainThread()) {
                if (floatWindowProcessor != null) {
                    floatWindowProcessor.refreshLockView();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatWindowProcessor != null) {
                            floatWindowProcessor.refreshLockView();
                        }
                    }
                });
            }
        }
    }

    /**
     * Each call builds a new FloatWindowProcessor without releasing the previous one. The disguise
     * view is prepared at once when the setting is enabled.
     */
    public void turnOnAppLock() {
        Logger.d("LockLog.LockProcessor", "LockProcessor turnOnAppLock()");
        floatWindowProcessor = new FloatWindowProcessor(new FloatWindowProcessor.FloatWindowCallback() {
            @Override
            public void onUnlockSucceeded(String unlockPkg) {
                recordUnlockSuccess(unlockPkg);
            }

            @Override
            public void onRelockRequested(String packageName) {
                callback.onRelockRequested(packageName);
            }
        });
        if (AppLockProvider.isDisguiseEnabled()) {
            initDisguisedView();
        }
    }

    /**
     * Returns true only in activity mode when the top package is this app itself. Otherwise it
     * moves the lock activity to the back or hides every overlay, and returns false.
     */
    public boolean dispatchTopChanged(String topPackageName) {
        Logger.d("LockLog.LockProcessor", "LockProcessor dispatchTopChangedEvent() packageName = " + topPackageName);
        if (isScreenOn()) {
            if (TextUtils.equals(topPackageName, HSApplication.p().getPackageName())) {
                return true;
            }
            if (lockActivity != null) {
                lockActivity.moveTaskToBack(true);
            }
        } else {
            if (ThreadUtils2.isMainThread()) {
                if (floatWindowProcessor != null) {
                    floatWindowProcessor.hideAllViews();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatWindowProcessor != null) {
                            floatWindowProcessor.hideAllViews();
                        }
                    }
                });
            }
        }
        return false;
    }

    public void setCallback(ProcessorCallback callback) {
        this.callback = callback;
    }

    public void registerLockAppActivity(LockAppActivity activity) {
        Logger.d("LockLog.LockProcessor", "LockProcessor registerLockAppActivity() activity = " + activity);
        this.lockActivity = activity;
    }

    public void onUnlockSuccess(String unlockedPackageName) {
        recordUnlockSuccess(unlockedPackageName);
    }

    /**
     * Stores the label, package and type that the lock screens read back through the getters, then
     * shows the lock in the current mode.
     */
    public void performToLockApp(final String appLabel, final String packageName, final int lockType) {
        this.appLabel = appLabel;
        this.packageName = packageName;
        this.lockType = lockType;
        // Decided once per lock request and consumed by the first getLockPageUIType call.
        shouldDisguise = disguiseAllowed.get() && AppLockProvider.shouldDisguiseApp(packageName);
        Logger.d("LockLog.LockProcessor", "LockProcessor performToLockApp() appLabel = "
                + appLabel + " packageName = " + packageName + " shouldDisguiseThisApp = " + shouldDisguise);
        if (isScreenOn()) {
            // Reset before the activity starts so that only a markTopAppHandled call made after
            // this request counts.
            topAppHandled = false;
            Intent lockIntent = new Intent(HSApplication.p(), LockAppActivity.class);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            HSApplication.p().startActivity(lockIntent);
            // If the lock activity has not reported back within 300ms, check for a missed top app.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!topAppHandled) {
                        Logger.d("LockLog.LockProcessor", "LockProcessor performToLockApp() After 300ms! checkMissingTopApp()!");
                        TopAppMonitor.getInstance().checkMissingTopApp();
                    }
                }
            }, 300);
        } else {
            // In overlay mode the view choice is made by showViewByType, which consumes the
            // shouldDisguise value set above.
            if (ThreadUtils2.isMainThread()) {
                if (floatWindowProcessor != null) {
                    floatWindowProcessor.showViewByType();
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatWindowProcessor != null) {
                            floatWindowProcessor.showViewByType();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns 801 once after a request that chose disguise, then 803. With shouldDisguise true,
     * the first call gives 801 and the second gives 803.
     */
    public int getLockPageUIType() {
        if (shouldDisguise) {
            shouldDisguise = false;
            Logger.d("LockLog.LockProcessor", "LockProcessor getLockPageUIType() Disguise");
            return 801;
        } else {
            Logger.d("LockLog.LockProcessor", "LockProcessor getLockPageUIType() Tradition");
            return 803;
        }
    }

    /**
     * Cleared in performToLockApp and checked by the delayed task posted there.
     */
    private boolean topAppHandled;

    public void markTopAppHandled() {
        topAppHandled = true;
    }

    /**
     * Reads and clears the flag, so after setPendingUnlock the first call returns true and the
     * next returns false.
     */
    public boolean consumePendingUnlock() {
        boolean result = pendingUnlock;
        pendingUnlock = false;
        return result;
    }

    public void setPendingUnlock() {
        pendingUnlock = true;
    }

    public interface ProcessorCallback {
        void onUnlockSucceeded(String unlockPkg);

        void onRelockRequested(String packageName);
    }


}
