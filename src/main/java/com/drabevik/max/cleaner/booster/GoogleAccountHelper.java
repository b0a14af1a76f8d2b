/*
 * Returns the first account of type com.google, or null when there is none or reading accounts
 * throws a SecurityException.
 */
package com.drabevik.max.cleaner.booster;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.tormerio.app.framework.HSApplication;

public class GoogleAccountHelper {
    /**
     * The first Google account on the device, or null.
     */
    public static Account getAccount() {
        try {
            Account[] accounts = AccountManager.get(HSApplication.p()).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0] : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
