/*
 * Purges recycle-bin items that have passed their expiry whenever this broadcast arrives, ignoring
 * the intent's contents.
 */
package com.bridazo.test.module.photomanager.recyclebin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevik.max.cleaner.booster.RecycleBinManager;

public class ExpiredPhotoDeleteSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RecycleBinManager.cleanExpiredItems();
    }
}
