/*
 * Keeps one process-wide AppLockThemeResources in step with the chosen lock theme and lock style.
 * The constructor seeds it with the stored theme package, lock style and screen state.
 * startAndUpdateThemeResource then registers two observers that reload or clear it when the stored
 * theme name or the lock provider's data changes, and applies the stored theme at once if it is
 * installed. Each theme reload and each provider change ends by broadcasting
 * NOTIFICATION_NAME_THEME_RESOURCE_CHANGED so readers can fetch resources again. stop clears the
 * cached assets and unregisters both observers.
 */
package com.drabevik.max.cleaner.booster;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;

public class AppLockThemeManager {

    private AppLockThemeResources themeHolder;

    private ContentObserver themeObserver;
    private ContentObserver packageObserver;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile AppLockThemeManager instance;

    private AppLockThemeManager() {
        Logger.d("LockLog.ThemeMgr", "AppLockThemeManager()");
        themeHolder = new AppLockThemeResources(AppLockThemeUtil.getThemePackageName(), AppLockProvider.getLockStyle(), LockProcessor.getInstance().isScreenOn());
    }

    public static AppLockThemeManager getInstance() {
        if (instance == null) {
            synchronized (AppLockThemeManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if (instance == null) {
                    instance = new AppLockThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * The app's own package means the built-in look, so cached theme assets are dropped instead of
     * loaded. Any other name is loaded through setThemePackageName, and a failure there is only
     * logged. The finally block sends the change notification even when loading throws.
     */
    private void updateAppLockTheme(String appLockThemePackageName) {
        Logger.d("LockLog.ThemeMgr", "AppLockThemeManager updateAppLockTheme() ");

        try {
            if (TextUtils.equals("com.drabevik.max.cleaner.booster", appLockThemePackageName)) {
                themeHolder.reset();
            } else {
                try {
                    themeHolder.setThemePackageName(appLockThemePackageName);
                    Logger.d("LockLog.ThemeMgr", "AppLockThemeManager updateAppLockTheme() update theme finish!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            BrowsingNotifier.sendNotification("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED");
        }
    }

    public void startAndUpdateThemeResource() {

        Logger.d("LockLog.ThemeMgr", "AppLockThemeManager startAndUpdateThemeResource() appLockThemePackageName IS " + themeHolder.getThemePackageName());

        // This observer runs on the main thread. When app lock is disabled, the cached assets are
        // cleared instead of reloaded, so a theme change made while locking is off is only picked
        // up on a later change.
        themeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (AppLockManager.getInstance().isEnabled()) {
                    updateAppLockTheme(AppLockThemeUtil.getThemePackageName());
                } else {
                    themeHolder.reset();
                }
            }
        };
        MMKVStorage.registerObserver(HSApplication.p(), themeObserver, "optimizer_app_lock_theme", "PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME");

        // Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one. Only the built-in theme follows the provider's lock style; an
        // external theme keeps the type it already has.
        packageObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (TextUtils.equals("com.drabevik.max.cleaner.booster", themeHolder.getThemePackageName())) {
                    themeHolder.setThemeType(AppLockProvider.getLockStyle());
                }
                BrowsingNotifier.sendNotification("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED");
            }
        };

        // Passing true also reports changes to any URI below the provider URI.
        HSApplication.p().getContentResolver().registerContentObserver(AppLockProvider.getContentUri(), true, packageObserver);

        // Applies the stored theme now, because the observers only react to later changes.
        if (AppLockThemeUtil.isThemeInstalled(themeHolder.getThemePackageName())) {
            updateAppLockTheme(themeHolder.getThemePackageName());
        }
    }

    public void stop() {

        themeHolder.reset();

        if (packageObserver != null) {
            (HSApplication.p()).getContentResolver().unregisterContentObserver(packageObserver);
        }
        if (themeObserver != null) {
            (HSApplication.p()).getContentResolver().unregisterContentObserver(themeObserver);
        }
    }
}
