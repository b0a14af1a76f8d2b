/*
 * Shows a full-screen overlay window above other apps, inflates a guide layout into itself, and
 * removes itself when the user lifts a finger anywhere on it or presses Back. The constructors
 * prepare both the WindowManager handle and the window parameters. Attaching the view sets the
 * showing flag, and dismiss checks that flag so the removal runs once per attach.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;

public class GooglePlayGuideView extends FrameLayout {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True from attachment until the first dismiss, so dismiss never asks the window manager to
     * remove a view it does not hold.
     */
    private boolean showing;
    private Drawable guideDrawable;
    private String descriptionText;
    private TextView descriptionView;
    private ImageView guideImage;

    public GooglePlayGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GooglePlayGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * TYPE_PHONE cannot be used for overlays from Android O, so TYPE_APPLICATION_OVERLAY is chosen
     * there. Both flag sets give a full-screen, hardware-accelerated, not-touch-modal window that
     * may extend past the screen limits. Lollipop and later also get translucent status and
     * navigation bars.
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
    }

    private void initView(@NonNull Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout as children of this frame and returns
        // the frame itself, so the lookups below search the new children.
        View view = inflater.inflate(R.layout.hs, this);

        descriptionView = view.findViewById(R.id.v7);
        guideImage = view.findViewById(R.id.a7h);

        // Returning true for every event keeps touches from reaching anything beneath. Only
        // ACTION_UP dismisses, so a tap closes the guide when the finger lifts.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    dismiss();
                }
                return true;
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showing = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back arrives as both a down and an up event. The first event clears showing and removes
        // the view, so the second call does nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The flag is cleared before removal, so a tap followed by Back still removes the view only
     * once. Any exception from the window manager is printed and swallowed.
     */
    public void dismiss() {
        if (showing) {
            try {
                showing = false;
                windowManager.removeViewImmediate(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setGuideDrawable(Drawable guideDrawable) {
        this.guideDrawable = guideDrawable;
    }
}
