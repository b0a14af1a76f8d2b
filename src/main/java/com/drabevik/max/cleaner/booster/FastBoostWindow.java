/*
 * Shows a full-screen FastBoostView as a system overlay window and removes it again. show adds the
 * view only when overlay permission is granted and nothing is already showing. It then registers a
 * close-system-dialogs receiver so that a home-key press dismisses the window. dismiss removes the
 * view, clears the showing flag, unregisters that receiver and releases the view. isShowing keeps
 * both calls from acting twice.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.fastboost.FastBoostView;

import java.util.concurrent.atomic.AtomicBoolean;

public class FastBoostWindow {
    private final FastBoostView view;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private AtomicBoolean isShowing;
    private BroadcastReceiver homeKeyReceiver;

    public FastBoostWindow() {
        view = new FastBoostView(HSApplication.p());
        windowManager = (WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O onward, apps must use TYPE_APPLICATION_OVERLAY for windows over other
        // apps; earlier versions use TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // BEHIND makes the window follow the orientation of whatever activity is below it.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        isShowing = new AtomicBoolean();
    }

    public void dismiss() {
        if (isShowing.get()) {
            try {
                // removeViewImmediate detaches the view synchronously, before the view is released
                // below.
                windowManager.removeViewImmediate(view);
            } catch (SecurityException | IllegalStateException e) {
                e.printStackTrace();
                // A failed removal leaves the window counted as showing and the receiver
                // registered, so a later dismiss tries again.
                return;
            }
            isShowing.set(false);
            // The receiver is null until the first successful show.
            if (homeKeyReceiver != null) {
                HSApplication.p().unregisterReceiver(homeKeyReceiver);
            }
            view.release();
        }
    }

    public void setMessage(CharSequence message) {
        view.setMessage(message);
    }

    public void show(String btnLeft, CharSequence message, CharSequence moduleName, FastBoostView.ButtonListener listener) {

        if (OverlayPermission.isGranted() && !isShowing.get()) {
            // The view is filled with its texts and listener before it is attached to the window.
            view.show(btnLeft, message, moduleName, listener);

            try {
                windowManager.addView(view, layoutParams);
            } catch (Exception ex) {
                ex.printStackTrace();
                // If addView fails, isShowing stays false and no receiver is registered, so a
                // later show can retry.
                return;
            }

            isShowing.set(true);

            IntentFilter homeKeyIntentFilter = new IntentFilter();
            homeKeyIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // A new receiver is made on each successful show. The previous one was unregistered by
            // the dismiss that cleared isShowing.
            homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String reason = intent.getStringExtra("reason");
                    // Only the homekey reason dismisses the window; other reasons, or a missing
                    // extra, leave it shown.
                    if (!TextUtils.isEmpty(reason)) {
                        if (reason.equals("homekey")) {
                            dismiss();
                        }
                    }
                }
            };
            HSApplication.p().registerReceiver(homeKeyReceiver, homeKeyIntentFilter);
        }
    }
}
