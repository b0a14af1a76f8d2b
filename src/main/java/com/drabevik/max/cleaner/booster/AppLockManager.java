/*
 * Decides, for each package reported as the foreground app, whether to hand it to LockProcessor's
 * lock screen. Whether the lock runs at all follows AppLockProvider. updateState turns
 * LockProcessor and TopAppMonitor on or off and tells StateListeners, both at creation and
 * whenever the provider's content URI changes. onTopAppChanged keeps a set of let-through
 * packages: LockProcessor's callbacks fill it, screen off empties it, and app switches in relock
 * mode 1 trim it. A package is locked only while the lock is on and the package is locked, not
 * ignored and not in that set. The remaining methods pass lock-screen events and queries through
 * to LockProcessor.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.lockscreen.LockAppActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app lock engine. TopAppMonitor reports each app that comes to the front; a locked app that
 * is not let through is handed to LockProcessor, which shows the lock screen. An unlocked app stays
 * open until it leaves the front (relock mode 1) or the screen turns off.
 */
public class AppLockManager {
    /**
     * Returned by getThemeColor whatever the app; an opaque ARGB color (alpha FF).
     */
    private static final int DEFAULT_THEME_COLOR = 0xFF1E88E5;

    private static volatile AppLockManager instance;

    public interface StateListener {
        void onTurnOn();

        void onTurnOff();
    }

    private final List<StateListener> stateListeners = new ArrayList<>();
    /**
     * Packages the user has been let into. Every access synchronizes on this set, because the
     * processor callback, the screen-off receiver and onTopAppChanged all touch it.
     */
    private final Set<String> unlockedPackages = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last state applied by updateState. It starts false, so the first call with the lock on takes
     * the turn-on path.
     */
    private boolean enabled;
    /**
     * Package from the previous onTopAppChanged call. It is empty before any call, so the first
     * report counts as a switch.
     */
    private String topPackageName = "";

    public static AppLockManager getInstance() {
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, because the callback, receiver and observer registered here belong to the single
     * instance; a second instance would register them all again.
     */
    private AppLockManager() {
        LockProcessor.getInstance().setCallback(new LockProcessor.ProcessorCallback() {
            @Override
            public void onUnlockSucceeded(String unlockPkg) {
                synchronized (unlockedPackages) {
                    unlockedPackages.add(unlockPkg);
                }
            }

            @Override
            public void onRelockRequested(String packageName) {
                synchronized (unlockedPackages) {
                    unlockedPackages.add(packageName);
                }
            }
        });
        // Screen off empties the let-through set, so every locked app asks again once the screen
        // is back on.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        HSApplication.p().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (unlockedPackages) {
                    unlockedPackages.clear();
                }
            }
        }, filter);
        // Any change under the provider's URI, descendants included, re-reads the lock state on
        // the main thread through mainHandler.
        HSApplication.p().getContentResolver().registerContentObserver(AppLockProvider.getContentUri(), true,
                new ContentObserver(mainHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        updateState();
                    }
                });
        // The current state is applied once at creation; with the lock already on, this starts the
        // monitor.
        updateState();
    }

    private void updateState() {
        // The lock counts as on only when it is switched on and at least one app is locked. For
        // example, switched on with 0 locked apps stays off.
        boolean nowEnabled = AppLockProvider.isAppLockEnabled() && AppLockProvider.getLockedAppCount() > 0;
        // Only transitions do work, so observer callbacks that bring no real change neither
        // restart the monitor nor re-notify listeners.
        if (nowEnabled == enabled) {
            return;
        }
        enabled = nowEnabled;
        // When turning on, the processor is turned on before the monitor starts reporting apps.
        // When turning off, the monitor stops before the processor is turned off.
        if (enabled) {
            LockProcessor.getInstance().turnOnAppLock();
            TopAppMonitor.getInstance().start();
        } else {
            TopAppMonitor.getInstance().stop();
            LockProcessor.getInstance().turnOffAppLock();
        }
        // Listeners are called on a copy, so a listener that adds another during its callback does
        // not hit a ConcurrentModificationException in this loop.
        List<StateListener> listeners;
        synchronized (stateListeners) {
            listeners = new ArrayList<>(stateListeners);
        }
        for (StateListener listener : listeners) {
            if (enabled) {
                listener.onTurnOn();
            } else {
                listener.onTurnOff();
            }
        }
    }

    public void addStateListener(StateListener listener) {
        synchronized (stateListeners) {
            stateListeners.add(listener);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Called by TopAppMonitor with the package now in front.
     */
    public void onTopAppChanged(String packageName) {
        // Empty or null reports are ignored and leave topPackageName unchanged.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String previous = topPackageName;
        topPackageName = packageName;
        synchronized (unlockedPackages) {
            // In relock mode 1, moving to a different app (other than this app itself) drops every
            // let-through package except the new one. For example, with {A, B} let through,
            // switching to B keeps {B}, and switching to C empties the set. Reports of this app's
            // own package keep the set as it is.
            if (AppLockProvider.getRelockMode() == 1 && !TextUtils.equals(previous, packageName)
                    && !TextUtils.equals(HSApplication.p().getPackageName(), packageName)) {
                unlockedPackages.retainAll(java.util.Collections.singleton(packageName));
            }
        }
        // When the lock is off, or the app needs no lock, the processor is only told about the top
        // change.
        if (!enabled || !shouldLock(packageName)) {
            LockProcessor.getInstance().dispatchTopChanged(packageName);
            return;
        }
        // The label comes from the PackageManager (falling back to the package name) and is passed
        // along with the configured lock type.
        LockProcessor.getInstance().performToLockApp(getLabel(packageName), packageName, AppLockProvider.getLockType());
    }

    public boolean shouldLock(String packageName) {
        // Locked-and-not-ignored is checked first, so the let-through set matters only for locked
        // apps.
        if (!AppLockProvider.isAppLocked(packageName) || AppLockProvider.isPackageIgnored(packageName)) {
            return false;
        }
        synchronized (unlockedPackages) {
            return !unlockedPackages.contains(packageName);
        }
    }

    private static String getLabel(String packageName) {
        PackageManager pm = HSApplication.p().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public void attach(LockAppActivity activity) {
        LockProcessor.getInstance().registerLockAppActivity(activity);
    }

    public void detach(LockAppActivity activity) {
        LockProcessor.getInstance().unregisterLockAppActivity(activity);
    }

    public void onLockScreenShow() {
        LockProcessor.getInstance().markTopAppHandled();
    }

    public void onUnlockSucceed(String packageName) {
        LockProcessor.getInstance().onUnlockSuccess(packageName);
    }

    public void onRelockTypeChanged(String packageName) {
        LockProcessor.getInstance().requestChangeLockType(packageName);
    }

    /**
     * Suggests relocking only after the screen turns off once the same app has been unlocked
     * three times with the default relock type.
     */
    public boolean shouldHintRelockTypeChange() {
        // Equality, not >=, makes the hint fire only when the success count is exactly 3, not on
        // later unlocks, and never while the relock type is 1.
        return AppLockProvider.getRelockType() != 1 && LockProcessor.getInstance().getUnlockSuccessCount() == 3;
    }

    public String getAppLabel() {
        return LockProcessor.getInstance().getAppLabel();
    }

    public String getLockedPackageName() {
        return LockProcessor.getInstance().getPackageName();
    }

    public int getLockMode() {
        return LockProcessor.getInstance().getLockPageUIType();
    }

    public int getThemeColor() {
        return DEFAULT_THEME_COLOR;
    }
}
