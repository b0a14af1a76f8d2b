package com.bridazo.test.module.privatemessage.homepage;

import com.drabevik.max.cleaner.booster.PrivateMessagePrefs;
import com.drabevik.max.cleaner.booster.PrivateMessageUtils;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.safebox.SafeBoxUnlockActivity;

/**
 * Asks for the private message password; the same screen as the safe box unlock, checked against
 * the private message password. While there is none yet, it asks the lock being kept: App Lock's
 * when App Lock is in use, otherwise the safe box's.
 */
public class PrivateMessageUnlockActivity extends SafeBoxUnlockActivity {
    @Override
    protected int getPasswordStyle() {
        if (!PrivateMessagePrefs.hasPassword()) {
            return AppLockProvider.isAppLockEnabled() ? AppLockProvider.getLockType() : PrivateMessageUtils.getDbVersion();
        }
        return PrivateMessagePrefs.getPasswordStyle();
    }

    @Override
    protected String getPassword() {
        if (!PrivateMessagePrefs.hasPassword()) {
            if (AppLockProvider.isAppLockEnabled()) {
                return 101 == AppLockProvider.getLockType() ? AppLockProvider.getPattern() : AppLockProvider.getPin();
            }
            return PrivateMessageUtils.getDbPath();
        }
        return PrivateMessagePrefs.getPasswordValue();
    }
}
