/*
 * Reports app lock as safe only when it is enabled, authorized and locking at least one app, and
 * in that case supplies an AppLockSafeCard.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.module.appprotect.AppLockProvider;

public class AppLockSafeCardFactory implements SafeCardProvider {
    @Override
    public boolean isSafe() {
        return !ColorUtils.isAppLockDisabled() && !ColorUtils.isAppLockUnauthorized() && AppLockProvider.getLockedAppCount() > 0;
    }

    @Override
    public SafeCard createSafeCard() {
        return new AppLockSafeCard();
    }

    @Override
    public String getName() {
        return "AppLock";
    }
}
