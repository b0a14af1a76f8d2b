/*
 * A frame added directly to the WindowManager as an overlay along the bottom of the screen,
 * holding one text view with string qu. show adds the text on first use and then adds this view to
 * the window manager. A click anywhere on the frame calls dismiss, which removes the view only
 * while it has a parent.
 */
package com.bridazo.test.module.gameboost.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.R;

/**
 * The prompt shown over the home screen after a game (layout hp's root): the game booster
 * shortcut message in a window of its own; a tap anywhere on it closes it.
 */
public class ShortcutPromoteFloatingWindow extends FrameLayout {

    public ShortcutPromoteFloatingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        // The text view is created only once, so a later show reuses it.
        if (getChildCount() == 0) {
            TextView message = new TextView(getContext());
            message.setText(R.string.qu);
            addView(message);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O on, overlays use TYPE_APPLICATION_OVERLAY; older versions use the system
        // alert type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with whatever is below, while touches on the view
        // still reach its click listener.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        ((WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE)).addView(this, params);
    }

    public void dismiss() {
        // The view has a parent only while the window manager holds it, so a second dismiss, or a
        // dismiss before show, does nothing.
        if (getParent() != null) {
            ((WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        }
    }
}
