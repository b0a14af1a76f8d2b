/*
 * Shows views as full-screen overlay windows through the system WindowManager and tracks the views
 * it added so they can be taken down later. The constructor builds one LayoutParams that every
 * added view shares. addView attaches only when OverlayPermission reports the permission granted.
 * removeView and removeAllViews detach only views still in the tracked list.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class FloatingViewHost {
    private List<View> attachedViews = new ArrayList<>();
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;


    public FloatingViewHost() {
        windowManager = (WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // From API 26 on, app overlays must use TYPE_APPLICATION_OVERLAY, so the older
        // TYPE_SYSTEM_ERROR is kept only for earlier releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //noinspection deprecation
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        layoutParams.gravity = Gravity.CENTER;
    }

    public void removeView(View view) {
        // Detaching only when the list removal succeeds skips views this host never added.
        // Window-manager exceptions, such as the one for a view that is not attached, are
        // swallowed.
        if (attachedViews.remove(view)) {
            try {
                windowManager.removeViewImmediate(view);
            } catch (Exception ignored) {
            }
        }
    }

    public void removeAllViews() {
        // Walks backward so that removing by index never shifts an entry still to be visited. Each
        // entry leaves the list even when its detach throws.
        for (int i = attachedViews.size() - 1; i >= 0; i--) {
            try {
                windowManager.removeViewImmediate(attachedViews.remove(i));
            } catch (Exception ignored) {
            }
        }
    }

    public void addView(final View view) {
        if (OverlayPermission.isGranted()) {
            // The view is tracked before attaching, so it stays in the list even if addView
            // throws.
            attachedViews.add(view);
            try {
                windowManager.addView(view, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posting defers the focus request until the view's queue runs it after the attach, so
            // the overlay can take focus and key input.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                }
            });
        }
    }
}
