/*
 * Looks up the Google advertising ID on a new background thread and reports it through a
 * two-method callback, so either callback method runs on that worker thread, not on the caller's.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdFetcher {

    public interface AdvertisingIdCallback {
        void onAdvertisingIdReceived(String advertisingId);
        void onError(Exception error);
    }

    /**
     * Each of the three checked exceptions is wrapped in a plain Exception and passed to onError,
     * and the method then returns so onAdvertisingIdReceived is not also called; only the
     * repairable case prints a stack trace first.
     */
    private static void fetchAdvertisingId(Context context, final AdvertisingIdCallback callback) {
        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            callback.onError(new Exception(e));
            return;
        }catch (GooglePlayServicesNotAvailableException e){
            callback.onError(new Exception(e));
            return;
        }catch (GooglePlayServicesRepairableException e){
            e.printStackTrace();
            callback.onError(new Exception(e));
            return;
        }

        // A null result without an exception is also reported as an error.
        if (idInfo != null) {
            callback.onAdvertisingIdReceived(idInfo.getId());
        } else {
            callback.onError(new Exception("Failed to get gaid."));
        }
    }

    public static void requestAdvertisingId(final Context context, final AdvertisingIdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchAdvertisingId(context, callback);
            }
        }).start();
    }
}
