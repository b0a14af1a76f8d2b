package com.bridazo.test.module.privatemessage.homepage;

import com.drabevik.max.cleaner.booster.PrivateMessagePrefs;
import com.bridazo.test.module.safebox.SafeBoxUnlockActivity;

/**
 * Asks for the private message password; the same screen as the safe box unlock, checked against
 * the private message password.
 */
public class PrivateMessageUnlockActivity extends SafeBoxUnlockActivity {
    @Override
    protected int getPasswordStyle() {
        return PrivateMessagePrefs.getPasswordStyle();
    }

    @Override
    protected String getPassword() {
        return PrivateMessagePrefs.getPasswordValue();
    }
}
