/*
 * Expects to be inflated from a layout holding an icon, a text and two clickable views that it
 * looks up by id, and show then adds it as an overlay window. setPackageName must come before
 * show, because the icon, the label and the lock action all read the stored name.
 */
package com.bridazo.test.module.appprotect.privacyrisk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.drabevik.max.cleaner.booster.AppIconLoader;
import com.drabevik.max.cleaner.booster.R;

/**
 * Window shown over other apps after a suggested app was installed: offers to lock that app.
 * The lock button adds it to the locked apps; close or lock removes the window.
 */
public class PrivacyRiskView extends LinearLayout {

    private String packageName;
    /**
     * Taken from the constructing context and used both to add and to remove this view.
     */
    private WindowManager windowManager;

    public PrivacyRiskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void show() {
        ((ImageView) findViewById(R.id.a0d)).setImageDrawable(AppIconLoader.getAppIcon(packageName));
        ((TextView) findViewById(R.id.v5)).setText(getResources().getString(R.string.o5, getAppLabel()));
        findViewById(R.id.sg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.r6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the package held at click time, then closes the window.
                AppLockProvider.lockApp(packageName);
                dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A translucent format lets the layout's own transparency show; the window fills the width
        // and wraps its content's height.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
        // From API 26, windows over other apps must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE. Both types need permission to draw over other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowManager.addView(this, layoutParams);
    }

    public void dismiss() {
        // Removes the view only while it is attached, so a repeated dismiss does nothing.
        if (isAttachedToWindow()) {
            windowManager.removeViewImmediate(this);
        }
    }

    private CharSequence getAppLabel() {
        PackageManager packageManager = getContext().getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown or uninstalled package falls back to showing the raw package name.
            return packageName;
        }
    }
}
