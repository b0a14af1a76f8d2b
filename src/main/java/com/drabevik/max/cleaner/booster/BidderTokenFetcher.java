/*
 * Gets a bidder token from the Facebook ads SDK on a fresh thread and hands it to a callback,
 * which therefore runs on that worker thread.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.facebook.ads.BidderTokenProvider;

public class BidderTokenFetcher {


    public interface BidderTokenCallback {
        void onTokenReceived(String token);
        void onError(Exception error);
    }

    /**
     * Any exception from the token call goes to onError; an exception thrown inside
     * onTokenReceived is caught by the same block and also reported through onError.
     */
    private static void fetchTokenSafely(Context context, BidderTokenCallback callback) {
        try {
            String token = BidderTokenProvider.getBidderToken(context);
            callback.onTokenReceived(token);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public static void requestBidderToken(final Context context, final BidderTokenCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchTokenSafely(context, callback);
            }
        }).start();
    }
}
