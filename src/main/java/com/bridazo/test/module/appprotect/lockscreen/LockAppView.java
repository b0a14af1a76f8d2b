/*
 * Builds a vertical lock panel in code and checks each entered pattern or PIN against the codes
 * stored by AppLockProvider. The icon and label come from whatever LockProcessor currently holds,
 * and refresh picks the visible input from the stored lock type. A match reports the package to
 * the registered listener; a miss bumps a counter that onShow clears. Callers are expected to call
 * onShow when the panel appears and onDismiss when it goes, so the flag, the counter and any
 * half-entered input stay in step with the screen.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AppInfoUtils;
import com.drabevik.max.cleaner.booster.AppLockManager;
import com.drabevik.max.cleaner.booster.LockProcessor;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

/**
 * Lock screen drawn as an overlay window over a locked app (when the app may draw over others):
 * the app's icon and name and the pattern or PIN pad. The right code unlocks the app; a wrong one
 * is refused and counted.
 */
public class LockAppView extends LinearLayout {
    /**
     * This class invokes only onUnlockSuccess; the other three callbacks are left to other code.
     */
    public interface OnUnlockSuccessListener {
        void onUnlockSuccess(String unlockedPackageName);

        void onRequestChangeReLockType(String label);

        void onShouldHideMe();

        void onNeedIdentify(Runnable action);
    }

    private final ImageView iconView;
    private final TextView labelView;
    private final LockPatternView patternView;
    private final PINIndicatorView pinIndicator;
    private final PINKeyboardView pinKeyboard;
    private OnUnlockSuccessListener listener;
    /**
     * Set by onShow and cleared by onDismiss and release. It is only read back through isShowing.
     */
    private boolean showing;
    /**
     * Counts wrong patterns and wrong PINs since the last onShow. Nothing here acts on the count;
     * callers read it through getFailedAttempts.
     */
    private int failedAttempts;

    public LockAppView(Context context) {
        this(context, null);
    }

    public LockAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(AppLockManager.getInstance().getThemeColor());
        float density = context.getResources().getDisplayMetrics().density;
        iconView = new ImageView(context);
        // Sizes are in dp: at density 2.0 the icon is 128 by 128 pixels.
        addView(iconView, new LayoutParams((int) (64 * density), (int) (64 * density)));
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        patternView = new LockPatternView(context);
        // The three inputs split the height left after the icon and label in weights 3:1:3. A GONE
        // view takes no share, so with the pattern shown it gets all of that height, and with the
        // PIN shown the indicator gets a quarter and the keyboard three quarters.
        addView(patternView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 3));
        pinIndicator = new PINIndicatorView(context);
        addView(pinIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        pinKeyboard = new PINKeyboardView(context);
        addView(pinKeyboard, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 3));

        // Alpha 179 of 255 draws the path at about 70% opacity.
        patternView.setLineColor(Color.argb(179, 255, 255, 255));
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinish(int cellCount, String pattern) {
                // The pattern arrives as a string of cell indexes, so it is compared as text with
                // the stored pattern. The display mode is set before unlock so the success color
                // is already drawn.
                if (pattern.equals(AppLockProvider.getPattern())) {
                    patternView.setDisplayMode(2);
                    unlock();
                } else {
                    patternView.setDisplayMode(3);
                    failedAttempts++;
                }
            }
        });
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyboardClick(int key) {
                // A negative key code deletes the last digit; any non-negative key is taken as a
                // digit.
                if (key >= 0) {
                    pinIndicator.addDigit(key);
                } else {
                    pinIndicator.removeDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                // The indicator is reset on both paths, so the next PIN always starts empty.
                if (pin.equals(AppLockProvider.getPin())) {
                    pinIndicator.setIndicatorState(2);
                    pinIndicator.reset();
                    unlock();
                } else {
                    pinIndicator.setIndicatorState(3);
                    pinIndicator.reset();
                    failedAttempts++;
                }
            }
        });
    }

    private void unlock() {
        if (listener != null) {
            // The package is read from LockProcessor at unlock time, not when the view was shown.
            // Without a listener, a correct code does nothing.
            listener.onUnlockSuccess(LockProcessor.getInstance().getPackageName());
        }
    }

    public void setOnUnlockSuccessListener(OnUnlockSuccessListener listener) {
        this.listener = listener;
    }

    public int getFailedAttempts() {
        return failedAttempts;
    }

    public boolean isShowing() {
        return showing;
    }

    public void onShow() {
        showing = true;
        // Each showing starts a fresh count of wrong attempts and redraws the icon, label and
        // input type.
        failedAttempts = 0;
        refresh();
    }

    public void onDismiss() {
        showing = false;
        // Clears any partial pattern or PIN, so the next showing starts blank.
        patternView.clearPattern();
        pinIndicator.reset();
    }

    public void refresh() {
        String packageName = LockProcessor.getInstance().getPackageName();
        iconView.setImageDrawable(AppInfoUtils.getAppIcon(packageName));
        labelView.setText(LockProcessor.getInstance().getAppLabel());
        // Any lock type other than the pattern type shows the PIN views.
        boolean pattern = AppLockProvider.getLockType() == AppLockProvider.LOCK_TYPE_PATTERN;
        patternView.setVisibility(pattern ? View.VISIBLE : View.GONE);
        patternView.setPathHide(AppLockProvider.isPatternHidden());
        pinIndicator.setVisibility(pattern ? View.GONE : View.VISIBLE);
        pinKeyboard.setVisibility(pattern ? View.GONE : View.VISIBLE);
    }

    public void onLanguageChanged() {
        refresh();
    }

    public void clearAdAndContent() {
    }

    /**
     * Drops the listener, so a later correct code reports to no one. The entered input is not
     * cleared here.
     */
    public void release() {
        listener = null;
        showing = false;
    }
}
