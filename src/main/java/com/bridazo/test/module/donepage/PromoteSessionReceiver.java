/*
 * Listens for the session-start broadcast and, unless ads have been removed, prepares the
 * done-page ad path ahead of time. It stamps the first-prepare and loaded times in the shared
 * DonePageStats singleton, preloads one express ad for the DonePageExpress placement when
 * promotion is enabled, and records a done event with the interstitial factory.
 */
package com.bridazo.test.module.donepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.AdRemovalManager;
import com.drabevik.max.cleaner.booster.DonePageStats;
import com.drabevik.max.cleaner.booster.ExpressAdManagerWrapper;
import com.drabevik.max.cleaner.booster.InterstitialAdFactory;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.DialogHelper;

public class PromoteSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        // The action is read once inside the condition; a null intent or an empty action ends
        // onReceive with no work, and any action other than session start falls through the switch
        // untouched.
        if (intent != null && !TextUtils.isEmpty(action = intent.getAction())) {
            switch (action) {
                case "hs.app.session.SESSION_START": {
                    // Intent.FLAG_RECEIVER_FOREGROUND exists only from API 16, so older devices
                    // log the session start without the foreground state.
                    if (Build.VERSION.SDK_INT >= 16) {
                        Logger.log("PROMOTE_SESSION_RECEIVER", "onReceive(), session start, isForeground = " + ((intent.getFlags() & Intent.FLAG_RECEIVER_FOREGROUND) != 0));
                    } else {
                        Logger.log("PROMOTE_SESSION_RECEIVER", "onReceive(), session start");
                    }
                    if (!AdRemovalManager.getInstance().isAdRemoved()) {
                        // -1 means unset, so only a session start that finds no stored time
                        // records one; later starts leave the earlier value in place.
                        if (DonePageStats.getInstance().getFirstPrepareTime() == -1) {
                            DonePageStats.getInstance().setFirstPrepareTime(System.currentTimeMillis());
                        }
                        // if promote is not enabled, no ads
                        if (DialogHelper.isPromoteEnabled()) {
                            ExpressAdManagerWrapper.preload("DonePageExpress", 1);
                        }
                        InterstitialAdFactory.logDone();
                        // Same -1 sentinel as above: the loaded time is stamped once and not moved
                        // forward by later session starts.
                        if (DonePageStats.getInstance().getLoadedTime() == -1) {
                            DonePageStats.getInstance().setLoadedTime(System.currentTimeMillis());
                        }
                    }
                    break;
                }
            }
        }
    }
}
