/*
 * Custom RelativeLayout that checks the user's unlock input, either a drawn pattern or a PIN,
 * against the values in AppLockProvider and reports to an IdentitySuccessListener. onFinishInflate
 * finds the child views and wires the pattern, keypad and PIN-indicator callbacks.
 * startIdentifying then sets the flag and calls refreshMode, which reads the lock type and shows
 * the matching input. A correct entry calls onSuccess after 200 ms, and a wrong one shakes the
 * title texts; back or a title tap calls onCancel. A layout-change listener resizes the top and
 * bottom panels by percentage when the orientation changes.
 */
package com.bridazo.test.module.appprotect.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;
import android.support.percent.PercentLayoutHelper;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdentifyView extends RelativeLayout {

    // data
    private AtomicBoolean identifying = new AtomicBoolean();
    /**
     * Each constructor creates this Handler, so delayed success callbacks run on the thread that
     * built the view.
     */
    private Handler uiHandler;
    private int currentOrientation;
    /**
     * -1 marks that no layout has happened yet; the first layout change stores the real
     * orientation here.
     */
    private int lastOrientation = -1;
    private IdentitySuccessListener successListener;
    /**
     * Lock type copied from AppLockProvider in refreshMode. The shake listener reads it to decide
     * whether to clear the PIN.
     */
    private int mode;
    private Animation shakeAnimation;

    // views
    private View topPanel, bottomPanel;
    private TextView titleText, subtitleText;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;

    public IdentifyView(Context context) {
        super(context);
        uiHandler = new Handler();
        initOrientationListener();
    }

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        uiHandler = new Handler();
        initOrientationListener();
    }

    public IdentifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        uiHandler = new Handler();
        initOrientationListener();
    }

    /**
     * Loads the shake animation once and reuses it for both texts. When it ends in mode 102, the
     * indicator is reset, so a wrong PIN is cleared only after the shake has played.
     */
    private void shakeHints() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(HSApplication.getContext(),
                    R.anim.a3);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mode == 102) {
                        pinIndicator.reset();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        titleText.startAnimation(shakeAnimation);
        subtitleText.startAnimation(shakeAnimation);
    }

    /**
     * The listener fires on every layout pass, not only on rotation. The first pass records the
     * orientation and needs to act only when starting in landscape. Later passes go through
     * handleOrientationChanged, which returns early unless the orientation really changed.
     */
    private void initOrientationListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (lastOrientation < 0) {
                    currentOrientation = getResources().getConfiguration().orientation;
                    lastOrientation = currentOrientation;
                    Logger.d("HSLog.IdentityFloatWindow", "IdentityFloatWindow() FirstInit initOrientationCode = " +
                                                          currentOrientation);
                    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        handleInitFromLandscape();
                    }
                } else {
                    handleOrientationChanged();
                }
            }
        });
    }

    /**
     * Must run after onFinishInflate has found the views, since it dereferences patternView,
     * pinKeyboard and pinIndicator.
     */
    private void bindInputListeners() {
        patternView
                .setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
                    @Override
                    public void onGestureFinish(int min, String pattern) {
                        // When min is below 4, the gesture is rejected without comparing, and the
                        // hint shakes only when min is above 0. Example: min 2 gives the error
                        // display and a shake, while min 0 gives the error display only.
                        if (min < 4) {
                            patternView.setDisplayMode(3);
                            if (min > 0) {
                                shakeHints();
                            }
                        } else if (pattern.equals(AppLockProvider.getPattern())) {
                            patternView.setDisplayMode(2);
                            // The 200 ms delay lets the success display mode show before the
                            // listener runs.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifySuccess();
                                }
                            }, 200);
                        } else {
                            patternView.setDisplayMode(3);
                            shakeHints();
                        }
                    }
                });
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyboardClick(int num) {
                // Non-negative key values are digits; any negative value removes the last digit.
                if (num >= 0) {
                    pinIndicator.addDigit(num);
                } else {
                    pinIndicator.removeDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                // On a match, the success callback runs before the indicator is reset, both after
                // 200 ms. On a mismatch, the reset waits for the shake to end.
                if (pin.equals(AppLockProvider.getPin())) {
                    pinIndicator.setIndicatorState(2);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifySuccess();
                            pinIndicator.reset();
                        }
                    }, 200);
                } else {
                    pinIndicator.setIndicatorState(3);
                    shakeHints();
                }
            }
        });
    }

    private void notifySuccess() {
        if (successListener != null) {
            successListener.onSuccess();
        }
    }

    /**
     * Portrait stacks the panels: the top takes 39% of the height and the bottom 61%, summing to
     * 100%. Landscape puts them side by side at half width each. The top panel is 77.74% tall with
     * an 11.13% top margin, and 11.13 + 77.74 + 11.13 ≈ 100, which centres it; the bottom panel
     * spans 48% to 98% of the width. Each case zeroes the margin the other one sets. The casts
     * need the panels' layout params to be PercentRelativeLayout.LayoutParams.
     */
    private void handleOrientationChanged() {
        int curConfigOrientation = getResources().getConfiguration().orientation;

        if (lastOrientation == curConfigOrientation) {
            Logger.d("HSLog.IdentityFloatWindow", "handleOrientationChanged() The Orientation did not changed, Return!");
            return;
        } else {
            lastOrientation = curConfigOrientation;
            // Orientations other than portrait and landscape are recorded in lastOrientation but
            // leave the panels unchanged.
            switch (lastOrientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    PercentRelativeLayout.LayoutParams layoutParams =
                            (PercentRelativeLayout.LayoutParams)topPanel.getLayoutParams();
                    PercentLayoutHelper.PercentLayoutInfo percentParams = layoutParams.getPercentLayoutInfo();
                    percentParams.widthPercent = 1.0F;
                    percentParams.heightPercent = 0.39F;
                    percentParams.topMarginPercent = 0.0F;
                    topPanel.setLayoutParams(layoutParams);

                    layoutParams = (PercentRelativeLayout.LayoutParams)bottomPanel.getLayoutParams();
                    percentParams = layoutParams.getPercentLayoutInfo();
                    percentParams.widthPercent = 1.0F;
                    percentParams.heightPercent = 0.61F;
                    percentParams.leftMarginPercent = 0.0F;
                    bottomPanel.setLayoutParams(layoutParams);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    layoutParams = (PercentRelativeLayout.LayoutParams)topPanel.getLayoutParams();
                    percentParams = layoutParams.getPercentLayoutInfo();
                    percentParams.widthPercent = 0.5F;
                    percentParams.heightPercent = 0.7774F;
                    percentParams.topMarginPercent = 0.1113F;
                    topPanel.setLayoutParams(layoutParams);

                    layoutParams = (PercentRelativeLayout.LayoutParams)bottomPanel.getLayoutParams();
                    percentParams = layoutParams.getPercentLayoutInfo();
                    percentParams.widthPercent = 0.5F;
                    percentParams.heightPercent = 1.0F;
                    percentParams.leftMarginPercent = 0.48F;
                    bottomPanel.setLayoutParams(layoutParams);
                    break;
            }
        }
    }

    /**
     * Uses the same values as the landscape case in handleOrientationChanged. Change both
     * together.
     */
    private void handleInitFromLandscape() {
        Logger.d("HSLog.IdentityFloatWindow", "handleInitFromLandscape()");
        PercentRelativeLayout.LayoutParams layoutParams =
                (PercentRelativeLayout.LayoutParams)topPanel.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo percentParams = layoutParams.getPercentLayoutInfo();
        percentParams.widthPercent = 0.5F;
        percentParams.heightPercent = 0.7774F;
        percentParams.topMarginPercent = 0.1113F;
        topPanel.setLayoutParams(layoutParams);

        layoutParams = (PercentRelativeLayout.LayoutParams)bottomPanel.getLayoutParams();
        percentParams = layoutParams.getPercentLayoutInfo();
        percentParams.widthPercent = 0.5F;
        percentParams.heightPercent = 1.0F;
        percentParams.leftMarginPercent = 0.48F;
        bottomPanel.setLayoutParams(layoutParams);
    }

    /**
     * The flag is only read and written through this method, startIdentifying and stopIdentifying;
     * nothing inside this view branches on it.
     */
    public boolean isIdentifying() {
        return identifying.get();
    }

    /**
     * Marks the view as identifying and refreshes the input mode.
     */
    public void startIdentifying() {
        identifying.set(true);
        refreshMode();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back key event, down and up alike, even with no listener. onCancel runs
        // only on the up event, once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (successListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                successListener.onCancel();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Child views exist only after inflation, so they are found here rather than in the
     * constructors. topPanel and bottomPanel are set here, before any layout pass, which the
     * orientation listener relies on.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView)findViewById(R.id.a_y);
        subtitleText = (TextView)findViewById(R.id.a_w);
        patternView = (LockPatternView)findViewById(R.id.a66);
        pinIndicator = (PINIndicatorView)findViewById(R.id.ao8);
        pinKeyboard = (PINKeyboardView)findViewById(R.id.aoa);
        patternView.setLineColor(Color.argb(179, 255, 255, 255));
        View titleLayout = findViewById(R.id.a_z);
        // Tapping the title area cancels, the same as the back key.
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (successListener != null) {
                    successListener.onCancel();
                }
            }
        });
        bindInputListeners();
        topPanel = findViewById(R.id.a_x);
        bottomPanel = findViewById(R.id.bd8);
    }

    /**
     * Marks the view as no longer identifying.
     */
    public void stopIdentifying() {
        identifying.set(false);
    }

    /**
     * Reads the lock type on every call, so a change made in settings applies the next time
     * identification starts. The unused input is made INVISIBLE rather than GONE, so it keeps its
     * space in the layout. A type other than 101 or 102 still updates mode but leaves the views
     * and texts as they were.
     */
    public void refreshMode() {
        mode = AppLockProvider.getLockType();
        switch (mode) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                if (AppLockProvider.isPatternHidden()) {
                    // Path hiding follows the current setting on every refresh.
                    patternView.setPathHide(true);
                } else {
                    patternView.setPathHide(false);
                }
                titleText.setText(getResources().getString(R.string.c7));
                subtitleText.setText(getResources().getString(R.string.c6));
                break;
            case 102:
                patternView.setVisibility(View.INVISIBLE);
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                // Clears any partly entered PIN from an earlier attempt.
                pinIndicator.reset();
                titleText.setText(getResources().getString(R.string.c9));
                subtitleText.setText(getResources().getString(R.string.c8));
                break;
        }
    }

    /**
     * Only one listener is kept and a new one replaces the old. With null, success and cancel go
     * unreported.
     */
    public void setOnIdentitySuccessListener(IdentitySuccessListener listener) {
        successListener = listener;
    }

    /**
     * onSuccess follows a correct pattern or PIN; onCancel follows a back-key release or a tap on
     * the title area.
     */
    public interface IdentitySuccessListener {
        void onSuccess();
        void onCancel();
    }
}
