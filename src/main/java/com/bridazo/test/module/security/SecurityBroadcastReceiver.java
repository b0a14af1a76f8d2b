/*
 * Resets SecurityProvider's scan and clipboard state, passing false to each reset, both when an
 * app session starts and when it ends; broadcasts with any other action, or with no intent or
 * action, are ignored.
 */
package com.bridazo.test.module.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.Logger;

public class SecurityBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("SessionEndReceiver", "onReceive");

        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (TextUtils.equals(intent.getAction(), "hs.app.session.SESSION_START")) {
            SecurityProvider.resetScanState(HSApplication.p(), false);
            SecurityProvider.resetClipboardState(HSApplication.p(), false);
        } else if (TextUtils.equals(intent.getAction(), "hs.app.session.SESSION_END")) {
            // The end branch logs a second time under the same tag as the first debug line.
            Logger.debug("SessionEndReceiver", "onReceive");
            SecurityProvider.resetScanState(HSApplication.p(), false);
            SecurityProvider.resetClipboardState(HSApplication.p(), false);
        }
    }
}
