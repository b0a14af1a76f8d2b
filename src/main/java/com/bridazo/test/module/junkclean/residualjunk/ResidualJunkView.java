/*
 * Shows an app's leftover junk in an overlay window. setAppJunkCache fills the title and size from
 * a list of junk caches, and show adds the view to the window manager and starts the place handle
 * view. Both buttons end in dismiss, which releases the place handle view and removes the window.
 * The view must be inflated from a layout, since its children are built in onFinishInflate.
 */
package com.bridazo.test.module.junkclean.residualjunk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.JunkCleaner;
import com.drabevik.max.cleaner.booster.OverlayPermission;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert shown over other apps after an uninstall that left junk: the app, the size of its
 * residual junk, a button that deletes it and one that closes the alert. The ad place sits below.
 */
public class ResidualJunkView extends LinearLayout {
    private final List<HSAppJunkCache> caches = new ArrayList<>();
    private ResidualJunkPlaceHandleView placeHandleView;
    private TextView titleView;
    private TextView sizeView;

    public ResidualJunkView(Context context) {
        super(context);
    }

    public ResidualJunkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after XML inflation, so a view built in code has no title, size or buttons.
        // Children stack as title, size, clean button, close button; a place handle view added
        // later goes below them.
        setOrientation(VERTICAL);
        titleView = new TextView(getContext());
        sizeView = new TextView(getContext());
        addView(titleView);
        addView(sizeView);
        Button cleanButton = new Button(getContext());
        cleanButton.setText(android.R.string.ok);
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        addView(cleanButton);
        Button closeButton = new Button(getContext());
        closeButton.setText(android.R.string.cancel);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addView(closeButton);
    }

    public void setPlaceHandleView(ResidualJunkPlaceHandleView placeHandleView) {
        this.placeHandleView = placeHandleView;
        // The view is added only when it has no parent, so passing the same view again adds
        // nothing; addView throws for a child that already has a parent.
        if (placeHandleView.getParent() == null) {
            addView(placeHandleView);
        }
    }

    public void setAppJunkCache(List<HSAppJunkCache> appJunkCaches) {
        caches.clear();
        caches.addAll(appJunkCaches);
        // The list must not be empty, or get(0) throws. The title is the first cache's app name,
        // or its package name when the resolver returns null or an empty name.
        String packageName = caches.get(0).getPackageName();
        String appName = AppNameResolver.getInstance().getAppName(packageName);
        titleView.setText(!TextUtils.isEmpty(appName) ? appName : packageName);
        sizeView.setText(new FileSizeFormatter(getSize()).sizeText);
    }

    /**
     * Caches of 1,048,576 and 524,288 bytes give 1,572,864; an empty list gives 0.
     */
    public long getSize() {
        long size = 0;
        for (HSAppJunkCache cache : caches) {
            size += cache.getSize();
        }
        return size;
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach getSize and clean.
     */
    public List<HSAppJunkCache> getAppJunkCaches() {
        return caches;
    }

    /** Adds the alert over other apps; without the overlay permission nothing shows. */
    public void show() {
        if (!OverlayPermission.isGranted()) {
            return;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
        // Android O and later require TYPE_APPLICATION_OVERLAY for such windows; earlier versions
        // use TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // The view must not already be attached, because addView throws for a view already added.
        // The place handle view starts only after the window exists.
        getWindowManager().addView(this, layoutParams);
        if (placeHandleView != null) {
            placeHandleView.start();
        }
    }

    /** Deletes the residual junk and closes the alert. */
    public void clean() {
        JunkCleaner.cleanAppJunk(caches);
        // The toast shows getSize as read after cleanAppJunk returns, and then the alert closes.
        Toast.makeText(getContext(), new FileSizeFormatter(getSize()).sizeText, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    public void dismiss() {
        if (placeHandleView != null) {
            placeHandleView.release();
        }
        // The view is removed only while it is attached, because removeView throws for a view that
        // is not in the window manager.
        if (getParent() != null) {
            getWindowManager().removeView(this);
        }
    }

    private WindowManager getWindowManager() {
        // The application context's window manager serves both show and dismiss, whatever context
        // the view was built with.
        return (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
