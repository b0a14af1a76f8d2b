/*
 * Holds one hint tip about rating in Google Play, with the instance created lazily using
 * double-checked locking on a volatile field. show dismisses any earlier tip, shows the new one
 * after 1.5 s and dismisses it at 6.62 s, leaving it on screen for about 5.12 s.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;

import com.bridazo.test.ratealert.dialog.RateInGooglePlayHintTip;

public class RateHintManager {

    public volatile static RateHintManager instance;

    private RateInGooglePlayHintTip hintTip;
    /**
     * dismiss clears all posts on this handler, so an auto-dismiss left over from an earlier show
     * cannot close a newer tip.
     */
    private Handler handler = new Handler();
    private boolean isShowing = false;

    private RateHintManager() {

    }

    public static RateHintManager getInstance() {
        if (instance == null) {
            synchronized (RateHintManager.class) {
                if (instance == null) {
                    instance = new RateHintManager();
                }
            }
        }
        return instance;
    }

    /**
     * Dismiss current rate hint.
     */
    public void dismiss() {
        isShowing = false;
        handler.removeCallbacksAndMessages(null);
        if (hintTip != null) {
            hintTip.dismiss();
            hintTip = null;
        }
    }

    /**
     * Show rate hint.
     *
     * @param context context the hint tip is created with.
     */
    public void show(Context context) {
        dismiss();
        isShowing = true;
        hintTip = new RateInGooglePlayHintTip(context);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isShowing is false once dismiss has run, so a tip dismissed during the 1.5 s
                // wait is never shown; a failing show is only printed.
                if (isShowing) {
                    try {
                        hintTip.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1500L);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 6620L);
    }

}
