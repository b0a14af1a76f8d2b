/*
 * After start, listens for connectivity broadcasts and runs the given Runnable each time one
 * arrives while the active network is connected. A broadcast for a lost connection, or one
 * arriving with no active network, runs nothing.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Runs a refresh each time the network comes back, once started.
 */
public class PreloadController {
    private final Runnable onNetworkAvailable;
    /**
     * Guarded by the instance lock, so repeated or racing start calls register only one receiver.
     */
    private boolean started;

    public PreloadController(Runnable onNetworkAvailable) {
        this.onNetworkAvailable = onNetworkAvailable;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Registered on AppContextHolder's context and never unregistered here, so it keeps
        // receiving for as long as that context lives.
        AppContextHolder.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // If getSystemService returns null, nothing runs, just as when there is no active
                // network.
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // Runs on the thread that delivers the broadcast, which for this
                    // registerReceiver overload is the main thread.
                    onNetworkAvailable.run();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
