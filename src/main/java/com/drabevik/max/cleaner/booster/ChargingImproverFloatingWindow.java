/*
 * Shows a 60 dp overlay strip at the top of the screen that runs an app usage scan behind an
 * animated progress bar. It then shows either a problem count with an improve button or a
 * no-problem message. start creates the window through addFloatingView, starts the scan and its
 * animation, and records the daily show count in ChargingImproverPrefs. Two animators share the
 * progress bar: the first covers 0–80% while the scan runs, and once the scan reports back the
 * second carries on from the current value to 100% and calls showResult. Close buttons, the auto
 * timer, swipes, flings and the improve click all end in dismiss, which tears down animators,
 * pending callbacks and the window.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ChargingImproverFloatingWindow {
    /**
     * Root container added to the window manager; it is null once dismissed, which the later calls
     * check.
     */
    private ViewGroup floatingView;
    private Context context;
    private WindowManager windowManager;
    private Handler handler;
    /**
     * Drives the scan-phase progress, mapped to 0–80%.
     */
    private ValueAnimator scanProgressAnimator;
    /**
     * Finishes the bar from wherever the scan phase stopped up to 100%, and triggers showResult
     * when it ends.
     */
    private ValueAnimator finalProgressAnimator;
    /**
     * Last percentage shown by the scan phase, used as the start value of the final animation.
     */
    private int scanProgress;
    /**
     * Accumulated drag in pixels since the finger last lifted; reset on ACTION_UP.
     */
    private float swipeOffsetX = 0;
    private float swipeOffsetY = 0;
    private boolean isResultShown;
    /**
     * Number of entries the scan reported; a value above 0 selects the problem result and enables
     * swipe dismissal.
     */
    private int problemCount;
    private int batteryCleanSaveTime;
    private ArrayList<String> packageNames = new ArrayList<>();
    /**
     * Scroll events seen in the current drag; the drag direction is fixed when this reaches 3.
     */
    private int swipeEventCount;
    private boolean isHorizontalSwipe;
    private String source;
    private GestureDetector gestureDetector;

    public ChargingImproverFloatingWindow(String source) {
        // A Handler built with no Looper binds to the constructing thread's Looper, so the window
        // must be created on a thread that has one; the auto-dismiss timer runs there.
        this.handler = new Handler();
        this.context = HSApplication.p();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.source = source;
    }

    private void dismiss() {
        problemCount = 0;

        if (finalProgressAnimator != null) {
            // Listeners are removed before cancel because cancelling reports an animation end,
            // which would otherwise call showResult.
            finalProgressAnimator.removeAllListeners();
            finalProgressAnimator.cancel();
        }

        if (scanProgressAnimator != null) {
            scanProgressAnimator.cancel();
        }

        if (windowManager != null && floatingView != null) {
            // Drops the pending auto-dismiss posted by showResult so it does not fire after the
            // window is gone.
            handler.removeCallbacksAndMessages(null);
            try {
                windowManager.removeViewImmediate(floatingView);
            } catch (Exception e) {
            }
            // Nulling the view makes repeated dismiss calls skip the removal and stops showResult
            // from building a result.
            floatingView = null;
        }
    }

    private void addFloatingView() {
        // Resets all per-show state so a second start on the same instance begins from zero.
        isResultShown = false;
        problemCount = 0;
        packageNames.clear();
        batteryCleanSaveTime = 0;
        swipeOffsetX = 0;
        swipeOffsetY = 0;
        swipeEventCount = 0;
        isHorizontalSwipe = false;

        floatingView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.u2, null);
        floatingView.setTranslationX(swipeOffsetX);
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Logger.log("LGLogEventTouch", "onDown");
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Logger.log("LGLogEventTouch", "onFling");
                if (isResultShown && problemCount > 0) {
                    dismiss();
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Logger.log("LGLogEventTouch", "onLongPress " + e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Logger.log("LGLog", "distanceX " + distanceX + " ; distanceY " + distanceY);
                Logger.log("LGLogEvent", "MotionEvent 1  " + e1 + " ; MotionEvent 2  " + e2);
                Logger.log("LGLogEventTouch", "onScroll" + e2);
                if (isResultShown && problemCount > 0) {
                    // The detector's distance is the previous position minus the current one, so
                    // subtracting it accumulates the finger's displacement: a drag 50 px to the
                    // right gives swipeOffsetX = 50.
                    swipeOffsetX -= distanceX;
                    swipeOffsetY -= distanceY;
                    // The swipe direction is decided on the fourth scroll event
                    if (swipeEventCount == 3) {
                        // Ties count as vertical.
                        if (Math.abs(swipeOffsetX) > Math.abs(swipeOffsetY)) {
                            isHorizontalSwipe = true;
                        }
                    }
                    swipeEventCount++;
                    if (isHorizontalSwipe) {
                        floatingView.setTranslationX(swipeOffsetX);
                    } else {
                        // Vertical drags only move the view upward; downward offsets are ignored.
                        if (swipeOffsetY < 0) {
                            floatingView.setTranslationY(swipeOffsetY);
                        }
                    }
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                Logger.log("LGLogEventTouch", "onShowPress");
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Logger.log("LGLogEventTouch", "onSingleTapUp");
                return false;
            }
        });
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.log("LGLogEventTouch", "touch event " + event.getAction());
                // On lift, a problem result is dismissed when the drag went more than 100 px
                // sideways or more than 20 px upward; otherwise the view snaps back. For example,
                // swipeOffsetX of -120 dismisses, while -80 snaps back.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isResultShown && problemCount > 0
                            && (Math.abs(swipeOffsetX) > 100 || swipeOffsetY < -20)) {
                        dismiss();
                    }

                    swipeOffsetX = 0;
                    swipeOffsetY = 0;
                    swipeEventCount = 0;
                    isHorizontalSwipe = false;
                    // dismiss above may already have nulled floatingView, hence the check.
                    if (floatingView != null) {
                        floatingView.setTranslationY(0);
                        floatingView.setTranslationX(0);
                    }
                }

                // The lift is still passed to the detector, so a fling may call dismiss a second
                // time, which then finds floatingView null.
                return gestureDetector.onTouchEvent(event);
            }
        });
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; earlier versions use
        // TYPE_PHONE.
        p.type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        p.format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            p.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            p.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the strip reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE.
        p.flags = p.flags
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        p.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        p.height = DimensionUtils.dpToPx(60);

        p.gravity = Gravity.TOP;
        // Places the strip directly below the status bar.
        p.y = StatusBarUtils.getStatusBarHeight(context);

        // If adding the view throws, the error is ignored and the flow continues with a view that
        // is not attached.
        try {
            windowManager.addView(floatingView, p);
        } catch (Exception e) {
        }

        // Fades in while sliding down 30 px over 300 ms.
        floatingView.setAlpha(0);
        ObjectAnimator animFadeIn = ObjectAnimator.ofFloat(floatingView, "alpha", 0f, 1f);
        ObjectAnimator animMove = ObjectAnimator.ofFloat(floatingView, "translationY", -30, 0);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(300);
        animSetXY.playTogether(animFadeIn, animMove);
        animSetXY.start();
    }

    private void showResult() {
        if (floatingView != null) {
            // Together with a nonzero problemCount, this enables swipe and fling dismissal.
            isResultShown = true;
            View resultView = null;
            long delayTime = 2500;
            if (problemCount > 0) {
                // These counters feed ChargingImproverContent: an unclicked streak of 3 disables
                // the feature, and the shown and clicked counts set the daily limit ratio.
                ChargingImproverPrefs.setUnsafeResultSuccessiveShowedWithoutClickCount(ChargingImproverPrefs.getUnsafeResultSuccessiveShowedWithoutClickCount() + 1);
                ChargingImproverPrefs.setScanUnsafeResultShowedCount(ChargingImproverPrefs.getScanUnsafeResultShowedCount() + 1);
                // Problem results stay for 5 s and no-problem results for 2.5 s before the delayed
                // dismiss below.
                delayTime = 5000;
                resultView = LayoutInflater.from(context).inflate(R.layout.u3, null);
                View removeBtn = resultView.findViewById(R.id.bnb);
                removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click ends the unclicked streak and adds to the clicked count used in
                        // the ratio.
                        ChargingImproverPrefs.setUnsafeResultSuccessiveShowedWithoutClickCount(0);
                        ChargingImproverPrefs.setScanUnsafeResultClickedCount(ChargingImproverPrefs.getScanUnsafeResultClickedCount() + 1);
                        Logger.log("LGLog", "packageNameList " + packageNames);
                        AdPlacementUtils.preloadInterstitialAd(true);
                        // Opens the main screen on the battery-save function with the collected
                        // packages and saveable time; NEW_TASK is needed because the context is
                        // the application, not an activity.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                        intent.putStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST", packageNames);
                        intent.putExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME", batteryCleanSaveTime);
                        intent.putExtra("EXTRA_ORIGIN_NAME", "ChargingImprover");
                        context.startActivity(intent);
                        dismiss();
                        AnalyticsLogger.logEvent("ChargeImprover_Clicked",
                                new String[]{"BTN", "improve", "Type", "Floating Window"});
                    }
                });
                // Plural string for the count, with the count's digits given the color below.
                String resultText = context.getResources().getQuantityString(R.plurals.ai, problemCount, problemCount);
                SpannableString resultSpannable =
                        SpannableUtils.spanText(resultText, SpannableUtils.formatLocalized(context, "%d", problemCount),
                                new ForegroundColorSpan(Color.parseColor("#f44336")), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) resultView.findViewById(R.id.bu3)).setText(resultSpannable);
                AnalyticsLogger.logEvent("ChargeImprover_Scan_Result",
                        new String[]{"Result", "Problematic", "Type", "Floating Window"});
            } else {
                resultView = LayoutInflater.from(context).inflate(R.layout.u4, null);
                View closeBtn = resultView.findViewById(R.id.sf);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                AnalyticsLogger.logEvent("ChargeImprover_Scan_Result",
                        new String[]{"Result", "No problem", "Type", "Floating Window"});
            }

            // Replaces the scan view with the result view inside the same window.
            floatingView.removeAllViews();
            floatingView.addView(resultView);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, delayTime);
        }
    }

    private void startScanAnimation(View contentView) {
        final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.bu4);
        final TextView titleView = (TextView) contentView.findViewById(R.id.bu3);
        titleView.setText(R.string.akc);
        final TextView percentView = (TextView) contentView.findViewById(R.id.bw6);
        // Runs up to 80% while the scan is in progress
        scanProgressAnimator = ValueAnimator.ofInt(0, 100);
        scanProgressAnimator.setDuration(5000);
        scanProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Maps the animated 0–100 to 0–80, so a value of 50 shows 40%.
                scanProgress = (int) ((Integer) animation.getAnimatedValue() * 0.8f);
                progressBar.setProgress(scanProgress);
                String scanProgressString = String.valueOf(scanProgress) + "%";
                percentView.setText(scanProgressString);
            }
        });
        scanProgressAnimator.start();

        // Starts from 0 because nothing has run yet; both scan callbacks reset the start to the
        // current scanProgress before starting it.
        finalProgressAnimator = ValueAnimator.ofInt(scanProgress, 100);
        finalProgressAnimator.setDuration(5000);
        finalProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(progress);
                String progressString = String.valueOf(progress) + "%";
                percentView.setText(progressString);
            }
        });
        finalProgressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showResult();
            }
        });

        AppUsageManager.getInstance().setScanOptions(ScanOptions.create(false));
        AppUsageManager.getInstance().startScan(new AppUsageManager.AppUsageCallback() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // On failure the bar still completes, and showResult runs with problemCount 0,
                // which gives the no-problem view.
                scanProgressAnimator.cancel();
                finalProgressAnimator.setIntValues(scanProgress, 100);
                finalProgressAnimator.start();
            }

            @Override
            public void onSucceeded(List<HSAppUsageInfo> usageInfoList) {
                // problemCount counts every reported entry, including those skipped below, so it
                // can exceed the size of the package list.
                problemCount = usageInfoList.size();
                scanProgressAnimator.cancel();
                // If the scan returns while the bar shows 40%, the final animator runs from 40 to
                // 100 over 5 s and then shows the result.
                finalProgressAnimator.setIntValues(scanProgress, 100);
                finalProgressAnimator.start();
                for (HSAppUsageInfo info : usageInfoList) {
                    // Before Android O, entries with power usage below 1 are left out of the
                    // saveable time and the package list.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && info.getPowerUsage() < 1) {
                        continue;
                    }
                    batteryCleanSaveTime += info.getSaveableTime();
                    packageNames.add(info.getPackageName());
                }
            }
        });
    }

    public void start() {
        // addFloatingView must run first because it creates floatingView, which the lines below
        // fill.
        addFloatingView();
        View contentView = LayoutInflater.from(context).inflate(R.layout.u5, null);
        View closeBtn = contentView.findViewById(R.id.sf);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        startScanAnimation(contentView);

        floatingView.removeAllViews();
        floatingView.addView(contentView);

        // ChargingImproverContent compares this count against the daily limit, and uses the last
        // shown time to tell whether the count belongs to today.
        ChargingImproverPrefs.setOneDayShowedCount(ChargingImproverPrefs.getOneDayShowedCount() + 1);
        ChargingImproverPrefs.setLastShowedTime(System.currentTimeMillis());
    }
}
