/*
 * Contract of two methods: a broadcast handler taking a Context and an Intent, and a getter for a
 * BroadcastReceiver.PendingResult.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@SuppressWarnings("unused")
public interface ReceiverCallback {
    void onReceive(Context context, Intent intent);

    BroadcastReceiver.PendingResult getPendingResult();
}
