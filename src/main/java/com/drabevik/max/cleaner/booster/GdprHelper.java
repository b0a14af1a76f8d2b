/*
 * Connects the app to GdprUtils consent handling and holds startup work until consent.
 * showGdprDialog passes the user's choice to the caller and then stores it through
 * setDataPermission, which updates GdprUtils and an MMKV flag and, on decline, sends a broadcast
 * limited to this package. runWhenAccepted runs its callback at once when consent is not needed or
 * already granted, and otherwise waits for GdprUtils to move to ACCEPTED. It also makes processes
 * where HSApplication.qb() differs from the package name kill themselves after that broadcast. The
 * static accepted flag stops the callback from firing twice.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

public class GdprHelper {
    /**
     * Makes runWhenAccepted set up only once per process; later calls return without running or
     * keeping their callback.
     */
    private static boolean initialized = false;
    /**
     * Shared by the direct path, the state listener and the decline receiver, so onAccepted is not
     * repeated until a decline clears it.
     */
    private static boolean accepted;

    public static boolean isGdprRequired() {
        return GdprUtils.isGdprUser();
    }

    public static void showGdprDialog(Activity activity, GdprUtils.DialogStyle type, String callerId, final GdprUtils.ConsentCallback callback) {
        GdprUtils.showConsentDialog(activity, type, callerId, new GdprUtils.ConsentCallback() {
            @Override
            public void onDeclined() {
                if (callback != null) {
                    callback.onDeclined();
                }
                // The caller's callback runs before the choice is stored.
                setDataPermission(false);
            }

            @Override
            public void onAccepted() {
                if (callback != null) {
                    callback.onAccepted();
                }
                setDataPermission(true);
            }
        });
    }

    public static void runWhenAccepted(final AcceptedCallback callback) {
        if (initialized) {
            return;
        }
        initialized = true;
        if (isGdprRequired()) {
            // Only when HSApplication.qb() matches the package name and this is the first launch
            // is the stored flag cleared, so isGranted then depends on GdprUtils reporting
            // ACCEPTED.
            if (HSApplication.qb().equalsIgnoreCase(HSApplication.p().getPackageName())) {
                if (BuildUtils.isFirstLaunch()) {
                    MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_gdpr").putBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", false);
                }
            }

            // When consent is already granted the callback runs now; the listener registered below
            // skips it later because accepted is already true.
            if (isGranted()) {
                Logger.d("GDPRHelper", "GDPRUtils onAccepted");
                accepted = true;
                callback.onAccepted();
            }

            // Secondary processes terminate themselves once data permission is declined
            if (!HSApplication.qb().equalsIgnoreCase(HSApplication.p().getPackageName())) {
                HSApplication.p().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Logger.d("GDPRHelper", "onReceive ACTION_DECLINED_DATA_PERMISSION process:" + HSApplication.qb());
                        // Cleared so a later ACCEPTED change could run the callback again, though
                        // the process is killed 1000 ms later on the main looper.
                        accepted = false;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }, 1000);
                    }
                }, new IntentFilter("com.drabevik.max.cleaner.booster:ACTION_DECLINED_DATA_PERMISSION"));
            }

            GdprUtils.addStateListener(new GdprUtils.StateListener() {
                @Override
                public void onStateChanged(GdprUtils.State previousState, GdprUtils.State newState) {
                    // Only moves into ACCEPTED matter; other states are ignored, and the accepted
                    // flag stops a repeat.
                    if (newState == GdprUtils.State.ACCEPTED) {
                        if (!accepted) {
                            Logger.d("GDPRHelper", "GDPRUtils: onGDPRStateChanged onAccepted");
                            accepted = true;
                            callback.onAccepted();
                        }
                    }
                }
            });
        } else {
            // Without a GDPR requirement the callback runs at once, and no receiver or listener is
            // registered.
            Logger.d("GDPRHelper", "GDPRUtils onAccepted");
            accepted = true;
            callback.onAccepted();
        }

    }

    public static void setDataPermission(boolean dataGranted) {
        GdprUtils.setGranted(dataGranted);
        // The stored flag mirrors the choice so isGranted can answer from storage even when
        // GdprUtils does not report ACCEPTED.
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_gdpr").putBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", dataGranted);
        if (!dataGranted) {
            Intent intent = new Intent("com.drabevik.max.cleaner.booster:ACTION_DECLINED_DATA_PERMISSION");
            // Limiting the broadcast to this package means it reaches only this app's processes,
            // where runWhenAccepted registered the receivers.
            intent.setPackage(HSApplication.p().getPackageName());
            HSApplication.p().sendBroadcast(intent);
        }
    }

    public static boolean isGranted() {
        // True when GDPR does not apply, when GdprUtils reports ACCEPTED, or when the stored flag
        // is true; a missing flag defaults to true, so it counts as granted unless the flag was
        // written false.
        return !isGdprRequired()
                || GdprUtils.getState() == GdprUtils.State.ACCEPTED
                || MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_gdpr").getBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", true);
    }

    /**
     * Given to runWhenAccepted, which calls it either during that call or later from a GdprUtils
     * state change.
     */
    public interface AcceptedCallback {
        void onAccepted();
    }

}
