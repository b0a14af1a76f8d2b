/*
 * Shows a single view as a bottom overlay window above other apps and removes it after 10 seconds
 * or on request. showBanner and hideBanner do the window work directly on the main thread and
 * otherwise post it to a Handler. isShowing and bannerView together record the one view that is
 * currently attached. Whenever either method removes a banner, cancelPendingTasks drops its
 * auto-hide timer. The singleton owns one WindowManager, one set of layout params and one Handler
 * for all banners.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.tormerio.app.framework.HSApplication;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint({"StaticFieldLeak"})
public class ExternalBannerController {
    @SuppressLint({"StaticFieldLeak"})
    private static volatile ExternalBannerController instance;
    private View bannerView;
    private Handler handler;
    private WindowManager.LayoutParams layoutParams;
    private AtomicBoolean isShowing;
    private WindowManager windowManager;

    private ExternalBannerController() {
        // Handler() binds to the looper of the thread that first calls getInstance, so posted
        // show, hide and auto-hide work runs on that thread.
        this.handler = new Handler();
        this.isShowing = new AtomicBoolean();
        this.windowManager = (WindowManager) HSApplication.p().getSystemService("window");
        this.layoutParams = new WindowManager.LayoutParams();
        // By the Android constants these are full width (MATCH_PARENT), wrap-content height, a
        // translucent pixel format, TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before it,
        // and Gravity.BOTTOM.
        this.layoutParams.width = -1;
        this.layoutParams.height = -2;
        this.layoutParams.format = -3;
        this.layoutParams.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        this.layoutParams.gravity = 80;
        WindowManager.LayoutParams layoutParams = this.layoutParams;
        // Flag 32 is FLAG_NOT_TOUCH_MODAL, so touches outside the banner reach the windows behind
        // it.
        layoutParams.flags |= 32;
    }

    private void scheduleAutoHide(final View bannerView) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer removes the view it was scheduled with and checks only isShowing; it
                // does not clear other pending callbacks.
                if (ExternalBannerController.this.isShowing.get()) {
                    Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBannerController setAutoHide() It has been 10 seconds, to hide the Banner.");
                    if (ExternalBannerController.this.removeBannerView(bannerView)) {
                        ExternalBannerController.this.isShowing.set(false);
                        ExternalBannerController.this.bannerView = null;
                    }
                }
            }
        }, 10000);
    }

    private boolean addBannerView(View bannerView) {
        boolean isAdd = false;
        // Without overlay permission the add is skipped and false is returned, so callers leave
        // isShowing unchanged.
        if (OverlayPermission.isGranted()) {
            try {
                this.windowManager.addView(bannerView, this.layoutParams);
                isAdd = true;
            } catch (Exception e) {
                Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBannerController addView() Exception e = " + e.toString());
            }
        }
        return isAdd;
    }

    private void cancelPendingTasks() {
        // Passing null removes every callback and message on this handler, including the auto-hide
        // timer and any show or hide task that has not yet run.
        this.handler.removeCallbacksAndMessages(null);
    }

    private boolean removeBannerView(View bannerView) {
        boolean isRemoved;
        try {
            // Any exception, such as removing a view that is not attached, is logged and reported
            // as false, and callers then leave their state untouched.
            this.windowManager.removeViewImmediate(bannerView);
            isRemoved = true;
        } catch (Exception e) {
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBannerController removeView() Exception e = " + e.toString());
            isRemoved = false;
        }
        return isRemoved;
    }

    public static ExternalBannerController getInstance() {
        // Double-checked locking on the volatile field creates the instance only once, even when
        // the first calls arrive concurrently.
        if (instance == null) {
            synchronized (ExternalBannerController.class) {
                if (instance == null) {
                    instance = new ExternalBannerController();
                }
            }
        }
        return instance;
    }

    public synchronized void hideBanner() {
        if (!this.isShowing.get()) {
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBannerController hideBanner() It is not showing,Return!");
        } else if (this.bannerView == null) {
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBannerController hideBanner() bannerView is null,Return!");
        } else if (ThreadUtils2.isMainThread()) {
            if (removeBannerView(this.bannerView)) {
                this.isShowing.set(false);
                this.bannerView = null;
                cancelPendingTasks();
            }
        } else {
            // The posted task reads bannerView when it runs, not when it was posted, and it runs
            // outside this method's lock.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ExternalBannerController.this.removeBannerView(ExternalBannerController.this.bannerView)) {
                        ExternalBannerController.this.isShowing.set(false);
                        ExternalBannerController.this.bannerView = null;
                        ExternalBannerController.this.cancelPendingTasks();
                    }
                }
            });
        }
    }

    public synchronized void showBanner(final View bannerView) {
        if (!OverlayPermission.isGranted()) {
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBannerController showBanner() The FloatWindow is not valid,Return!");
        } else if (bannerView == null) {
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBannerController showBanner() The view is null,Return!");
        } else if (bannerView.getParent() != null) {
            Logger.d("EXTERNAL_RR_CONTROLLER", "ExternalBannerController showBanner() The view have parent,Return!");
        } else if (ThreadUtils2.isMainThread()) {
            // A banner that is showing gets replaced: the old view is removed and its timer
            // cancelled before the new view is added. The add still goes ahead even if that
            // removal failed.
            if (this.isShowing.get() && this.bannerView != null && removeBannerView(this.bannerView)) {
                this.isShowing.set(false);
                this.bannerView = null;
                cancelPendingTasks();
            }
            // Only a successful add marks the banner as showing and starts its 10-second
            // auto-hide.
            if (addBannerView(bannerView)) {
                this.isShowing.set(true);
                this.bannerView = bannerView;
                scheduleAutoHide(bannerView);
            }
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ExternalBannerController.this.isShowing.get() && ExternalBannerController.this.bannerView != null && ExternalBannerController.this.removeBannerView(ExternalBannerController.this.bannerView)) {
                        ExternalBannerController.this.isShowing.set(false);
                        ExternalBannerController.this.bannerView = null;
                        ExternalBannerController.this.cancelPendingTasks();
                    }
                    if (ExternalBannerController.this.addBannerView(bannerView)) {
                        ExternalBannerController.this.isShowing.set(true);
                        ExternalBannerController.this.bannerView = bannerView;
                        ExternalBannerController.this.scheduleAutoHide(bannerView);
                    }
                }
            });
        }
    }
}
