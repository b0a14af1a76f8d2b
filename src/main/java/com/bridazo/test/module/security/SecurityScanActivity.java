/*
 * Runs an animated security scan and then hands off to the result screen. It starts the app-scan
 * engine and the check-item list animation together. As each list item reaches the top, one local
 * check runs and adds 3 points of progress, while engine progress callbacks supply the other 88.
 * Issues from the local checks and dangerous apps found by the engine are summed into the summary
 * text and stored through SecurityProvider. Progress can only reach 100 after the list reports its
 * last state and the engine has finished or failed, in either order. The progress view's
 * completion callback then plays a circular-reveal transition whose end opens ScanResultActivity
 * and finishes this activity.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.CircularRevealAnimators;
import com.drabevik.max.cleaner.booster.ColorUtils;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.EngineManager;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.drabevik.max.cleaner.booster.ScanResultManager;
import com.drabevik.max.cleaner.booster.SecurityThreatFilter;
import com.drabevik.max.cleaner.booster.SmoothInterpolator;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.bridazo.test.view.CustomScanItemView;

import java.util.ArrayList;
import java.util.List;

public class SecurityScanActivity extends HSAppCompatActivity {

    /**
     * Indices passed by the scan list's scroll callback: 0 to 3 each pick one local check, and 4
     * marks the end of the list, which unlocks the final result.
     */
    private static final int STATE_REAL_TIME_PROTECTION = 0;
    private static final int STATE_BROWSING_HISTORY_PROTECTION = 1;
    private static final int STATE_CLIPBOARD_PROTECTION = 2;
    private static final int STATE_OTHER = 3;
    private static final int STATE_MAX = 4;

    /**
     * Set in onStart and cleared in onStop. playResultTransition and the transition's end listener
     * check it, so no result screen opens while the activity is in the background.
     */
    private boolean isActivityVisible;
    private Toolbar toolbar;
    private Toolbar secondaryToolbar;
    private SecurityScanView scanView;
    private View cardView;
    private TextView scanPercentText;
    private View bottomBar;
    private View resultBackground;
    private View centerIcon;
    private View bottomOverlay;

    private TextView summaryText;
    private TextView statusText;
    private TextView badgeView;
    private ImageView shieldImage;

    private ValueAnimator progressAnimator;
    private SecurityScanProgressView progressView;

    /**
     * Null until the engine calls onFinished or onError. After that it is non-null, which makes
     * animateProgressTo use the longer, rotation-aligned duration and lets onStart jump straight
     * to the result screen.
     */
    private Boolean scanResult = null;
    /**
     * The integer shown in the percent text. Each new progress animation starts from this value,
     * so a cancelled animation continues from wherever it stopped.
     */
    private int displayedProgress = 0;
    /**
     * Running progress total as a float, so fractional engine steps such as 17.6 add up without
     * being lost to rounding; it is truncated to an int only when animated.
     */
    private float scanProgress;
    /**
     * Number of failed local checks; the engine's dangerous apps are counted separately in
     * newIssueCount, and the summary shows the sum of the two.
     */
    private int previousIssueCount;
    private int newIssueCount = 0;

    private Handler uiHandler = new Handler();
    private RelativeLayout rootLayout;
    private EngineManager.SecurityListener scanListener;
    /**
     * Becomes true only when the list reaches STATE_MAX. Until then the engine listener may not
     * push progress to 100 or update the top item view.
     */
    private boolean resultAllowed;

    /**
     * Stays -1 until startScanAnimation runs. The duration event is logged only when it is
     * positive.
     */
    private long scanStartTime = -1;
    private int browsingHistoryCount;

    /**
     * The "other" check is the fourth local step. When ColorUtils reports another issue, it counts
     * it, stores the running count and last scan time, then advances progress by 3 and marks the
     * top item as finished.
     */
    private void handleOtherIssue() {

        boolean noOtherIssue;

        noOtherIssue = !ColorUtils.hasOtherIssue();

        if (!noOtherIssue) {
            previousIssueCount++;
            updateSummaryText();
        }

        // The count is written only once at least one issue exists, so a clean run does not
        // overwrite the stored count with zero here.
        if (previousIssueCount > 0) {
            SecurityProvider.setIssueCount(this, previousIssueCount);
            ColorUtils.setLastScanTime(System.currentTimeMillis());
        }

        scanProgress += 3;

        animateProgressTo(scanProgress);
        scanView.getCurrentTopItemView().updateProgress(100, noOtherIssue, 300);

    }

    /**
     * A clipboard issue counts only when the clipboard is not clean and the clipboard issue type
     * is enabled; if the type is disabled, the check is treated as passed.
     */
    private void handleClipboardIssue() {

        boolean noIssue = false;

        if (ColorUtils.isClipboardClean()) {
            noIssue = true;
        }

        if (!noIssue) {
            noIssue = !ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_CLIPBOARD");
        }

        if (!noIssue) {
            previousIssueCount++;
            updateSummaryText();
        }

        if (previousIssueCount > 0) {
            SecurityProvider.setIssueCount(this, previousIssueCount);
            ColorUtils.setLastScanTime(System.currentTimeMillis());
        }

        scanProgress += 3;

        animateProgressTo(scanProgress);
        scanView.getCurrentTopItemView().updateProgress(100, noIssue, 300);
    }

    /**
     * Clears earlier results and starts the engine, then attaches a listener that counts dangerous
     * apps, turns engine progress into the 88-point share of the bar, and records the final
     * outcome in scanResult.
     */
    private void registerScanListener() {
        scanResult = null;

        ScanResultManager.getInstance().clear();
        // The engine starts before the listener is registered just below.
        EngineManager.getInstance().startScan(ScanOptions.create());

        scanListener = new EngineManager.SecurityListener() {
            private int total = 0;
            private int progress;
            private boolean threatFound;

            @Override
            public void onStart(int total) {
                this.total = total;
            }

            @Override
            public void onProgress(int progress, HSSecurityInfo info) {
                if (SecurityThreatFilter.isDangerous(info)) {
                    threatFound = true;
                    newIssueCount++;
                    ColorUtils.setLastScanTime(System.currentTimeMillis());
                    SecurityProvider.addThreatPackage(SecurityScanActivity.this, info.getPackageName());

                    ScanResultManager.getInstance().addThreat(info);

                    // updateSummaryText is called only for the first threat, because its job here
                    // is to switch the target colour; the line after it refreshes the text for
                    // every threat.
                    if (newIssueCount == 1) {
                        updateSummaryText();
                    }

                    summaryText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.a8, previousIssueCount + newIssueCount, previousIssueCount + newIssueCount)));
                }

                // The step where progress equals total adds nothing. The last jump to 100 comes
                // from animateProgressTo(100) once the engine finishes and the list allows the
                // result.
                if (progress < total) {
                    // The app scan fills 88 of the 100 percent
                    scanProgress += (progress - this.progress) * 88f / total;
                    this.progress = progress;
                    // Values of 100 or more are skipped here, and the completion paths drive the
                    // bar to 100 instead.
                    if (scanProgress < 100) {
                        animateProgressTo(scanProgress);
                    }

                    if (resultAllowed) {
                        scanView.getCurrentTopItemView().setPackageTextView(info.getAppName() + ": " + info.getPackageName());
                        scanView.getCurrentTopItemView().updateProgress(progress * 100 / total, threatFound, 300);
                    }
                }
            }


            @Override
            public void onError(int errorCode, String message) {
                scanResult = true;
                if (resultAllowed) {
                    if (hasNoIssues()) {
                        progressView.setTargetSecurityColor(ColorUtils.getSecurityColor(0, SecurityScanActivity.this));
                    }
                    animateProgressTo(100);
                    scanView.getCurrentTopItemView().updateProgress(100, scanResult, 300);
                }
            }

            @Override
            public void onFinished(List<HSSecurityInfo> retList) {
                scanResult = !threatFound;
                ColorUtils.setLastScanTime(System.currentTimeMillis());

                SecurityProvider.setScanFinished(SecurityScanActivity.this, true);
                SecurityProvider.setScannedAppCount(SecurityScanActivity.this, total);

                if (resultAllowed) {
                    if (hasNoIssues()) {
                        progressView.setTargetSecurityColor(ColorUtils.getSecurityColor(0, SecurityScanActivity.this));
                    }
                    animateProgressTo(100);
                    scanView.getCurrentTopItemView().updateProgress(100, scanResult, 300);
                }
            }
        };

        EngineManager.getInstance().registerListener(scanListener);
    }

    /**
     * Has an effect only when there is at least one issue in total. It sets the plural summary for
     * the combined count and moves the progress view's target to the level-20 security colour.
     */
    private void updateSummaryText() {
        if (previousIssueCount > 0 || newIssueCount > 0) {
            summaryText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.a8, previousIssueCount + newIssueCount, previousIssueCount + newIssueCount)));
            progressView.setTargetSecurityColor(ColorUtils.getSecurityColor(20, this));
        }
    }

    /**
     * Fades the badge in over 150 ms. The background radius is set at animation start, when the
     * view is visible and has a size; half the smaller side gives a pill shape, for example 40 by
     * 24 px gives radius 12.
     */
    private void showBadge() {
        ValueAnimator animator = ObjectAnimator.ofFloat(badgeView, "alpha", 0f, 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                badgeView.setVisibility(View.VISIBLE);
                GradientDrawable drawable = (GradientDrawable) badgeView.getBackground();
                drawable.setCornerRadius(Math.min(badgeView.getWidth(), badgeView.getHeight()) / 2);
            }
        });
        animator.setDuration(150).start();
    }


    /**
     * Returns 0 below KitKat because applyToolbarColor only pads for the status bar from KitKat
     * on, so the bottom-bar offset must leave it out there.
     */
    private int getStatusBarHeight() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 0 : StatusBarUtils.getStatusBarHeight(this);
    }

    /**
     * Stores the local issue count before leaving. The first-scan extra is the inverse of the
     * stored virus-scan-finished flag. The activity finishes so that back does not return to the
     * scan.
     */
    private void openScanResult() {
        SecurityProvider.setIssueCount(this, previousIssueCount);
        ColorUtils.setLastScanTime(System.currentTimeMillis());

        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
        intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.isVirusScanFinished(this));
        startActivity(intent);
        overridePendingTransition(R.anim.a5, R.anim.a5);

        finish();
    }

    /**
     * Clean only when the engine found nothing in this run and both stored counts from
     * SecurityProvider are zero or less.
     */
    private boolean hasNoIssues() {
        return newIssueCount == 0 && SecurityProvider.getThreatCount(this) <= 0 && SecurityProvider.getPendingIssueCount(this) <= 0;
    }

    /**
     * Any running progress animation is cancelled and replaced. The new one runs from
     * displayedProgress to the truncated target, for example 17.6 to 17.
     */
    private void animateProgressTo(float target) {
        // Until the list has ended, no request can take the bar to 100.
        if (target >= 100 && !resultAllowed) {
            return;
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }

        progressAnimator = ValueAnimator.ofInt(displayedProgress, (int) target);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                displayedProgress = (Integer) animation.getAnimatedValue();
                scanPercentText.setText(Integer.valueOf(displayedProgress).toString());
            }
        });
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Uses 300 ms while the engine runs. After that, the time is scaled by the progress view's
        // remaining rotation, for example a rotate fraction of 0.25 gives 1240 * 0.75 = 930 ms.
        progressAnimator.setDuration(scanResult == null ? 300 : ((long) (1240 * (1 - progressView.getRotateFraction()))));

        progressAnimator.start();
    }

    /**
     * Does nothing when the activity is not visible; onStart then opens the result screen directly
     * because scanResult is already set.
     */
    private void playResultTransition(final boolean noIssue) {
        if (!isActivityVisible) {
            return;
        }

        if (noIssue) {
            resultBackground.setBackgroundColor(ColorUtils.getSecurityColor(0, this));
            statusText.setText(getString(R.string.af3));
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.r1));
        } else {
            resultBackground.setBackgroundColor(ColorUtils.getSecurityColor(20, this));
            statusText.setText(getString(R.string.aek));
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.r8));
        }

        int windowHeight = DimensionUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight(this);
        int cardWidth = DimensionUtils.getScreenWidth();
        // The reveal radius is the hypotenuse of the screen width and a vertical span that depends
        // on the outcome. Both spans are measured from the window height without the status bar.
        float radius = (float) Math.hypot(cardWidth, noIssue 
                ? windowHeight - getResources().getFraction(R.fraction.c7, windowHeight, 1) - centerIcon.getHeight() / 2 
                : getResources().getFraction(R.fraction.c8, windowHeight, 1) / 2
                + getResources().getFraction(R.fraction.c7, windowHeight, 1));

        // holdRadius divided by radius becomes the level the reveal pauses at, so the circle first
        // grows to half of the r0 dimension and holds before spreading over the whole screen.
        float holdRadius = getResources().getDimension(R.dimen.r0) / 2;

        Animator reveal = CircularRevealAnimators.createCircularReveal(
                resultBackground,
                resultBackground.getWidth() / 2,
                resultBackground.getHeight() - centerIcon.getHeight() / 2,
                0,
                radius,
                2);
        // 0.26785713 of 1400 ms is 375 ms. The reveal ramps up during the 375 ms scale pulse,
        // holds, then finishes during its last 375 ms, from 1025 to 1400 ms, the same window as
        // the bottom-bar translation.
        reveal.setDuration(1400).setInterpolator(
                new CosineEaseInterpolator(0.26785713f, 0.26785713f, holdRadius / radius));

        final float bottomBarHeight = getResources().getFraction(R.fraction.c9, cardWidth, 1);
        final float centralIconHeight =  getResources().getFraction(R.fraction.c7, windowHeight, 1);
        // Vertical distance the bottom bar travels when issues were found; the shield and status
        // text offsets below subtract it, so they land at their r3/r4 and r6/r7 positions after
        // the bar has moved.
        final float offsetWhenNoIssue = getResources().getDimension(R.dimen.rk) + DimensionUtils.getDimensionPixels(R.dimen.ke) - bottomBarHeight - centralIconHeight;
        final float shieldImagePosX = getResources().getDimension(R.dimen.r3);
        final float shieldImagePosY = getResources().getDimension(R.dimen.r4) + DimensionUtils.getDimensionPixels(R.dimen.ke);
        final float shieldImageOffsetXWhenNoIssue = shieldImagePosX - shieldImage.getLeft() - centerIcon.getLeft();
        final float shieldImageOffsetYWhenNoIssue = shieldImagePosY - shieldImage.getTop() - centerIcon.getTop() - offsetWhenNoIssue;
        final float statusTextPosX = getResources().getDimension(R.dimen.r6);
        final float statusTextPosY = getResources().getDimension(R.dimen.r7) + DimensionUtils.getDimensionPixels(R.dimen.ke);
        final float statusTextOffsetXWhenNoIssue = statusTextPosX - statusText.getLeft() - centerIcon.getLeft();
        final float statusTextOffsetYWhenNoIssue = statusTextPosY - statusText.getTop() - centerIcon.getTop() - offsetWhenNoIssue;

        // With no issue the bar stays put (0 to 0), but its update listener still drives the
        // fades. With issues it moves by the offset plus the status bar height from
        // getStatusBarHeight.
        ValueAnimator translateAnimation = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, noIssue ? 0: offsetWhenNoIssue + getStatusBarHeight());
        translateAnimation.setInterpolator(new SmoothInterpolator());
        translateAnimation.setDuration(375).setStartDelay(1025);
        translateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                if (noIssue) {
                    statusText.setAlpha(1.0f - animation.getAnimatedFraction());
                    statusText.setTranslationY(-80 * fraction);

                    shieldImage.setAlpha(1.0f - animation.getAnimatedFraction());
                    shieldImage.setTranslationY(-80 * fraction);

                } else {
                    shieldImage.setTranslationX(shieldImageOffsetXWhenNoIssue * fraction);
                    shieldImage.setTranslationY(shieldImageOffsetYWhenNoIssue * fraction);

                    statusText.setTranslationX(statusTextOffsetXWhenNoIssue * fraction);
                    statusText.setTranslationY(statusTextOffsetYWhenNoIssue * fraction);
                }

                // The secondary toolbar moves by the opposite of the bar's current translation.
                secondaryToolbar.setTranslationY(-(float)animation.getAnimatedValue());
                bottomOverlay.setTranslationY(-100 * animation.getAnimatedFraction());
                bottomOverlay.setAlpha(1.0f - animation.getAnimatedFraction());
            }
        });

        // Center icon and card pulse to 120% and back over 375 ms, which matches the reveal's ramp
        // phase.
        ObjectAnimator centerIconAnimationX = ObjectAnimator.ofFloat(centerIcon, "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator centerIconAnimationY = ObjectAnimator.ofFloat(centerIcon, "scaleY", 1.0f, 1.2f, 1.0f);
        ObjectAnimator cardViewAnimationX = ObjectAnimator.ofFloat(cardView, "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator cardViewAnimationY = ObjectAnimator.ofFloat(cardView, "scaleY", 1.0f, 1.2f, 1.0f);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(375).setInterpolator(new SmoothInterpolator());
        scaleAnimatorSet.playTogether(centerIconAnimationX, centerIconAnimationY, cardViewAnimationX, cardViewAnimationY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Layout rules change when the transition starts. With no issue the bottom bar
                // drops its bottom alignment and the center icon gets its c7/c8 percent margin and
                // height. With issues the bar aligns to the card's bottom.
                RelativeLayout.LayoutParams bottomBarParam = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                PercentRelativeLayout.LayoutParams centerIconParam = (PercentRelativeLayout.LayoutParams) centerIcon.getLayoutParams();

                if (noIssue) {
                    bottomBarParam.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    centerIconParam.getPercentLayoutInfo().topMarginPercent = getResources().getFraction(R.fraction.c7, 1, 0);
                    centerIconParam.getPercentLayoutInfo().heightPercent = getResources().getFraction(R.fraction.c8, 1, 0);
                } else {
                    bottomBarParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.an_);
                }

                bottomBar.setLayoutParams(bottomBarParam);
                resultBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The result screen opens only when the transition ends while visible; if the
                // activity was stopped, onStart opens it later.
                if (isActivityVisible) {
                    openScanResult();
                }
            }
        });

        animatorSet.playTogether(reveal, translateAnimation, scaleAnimatorSet);
        animatorSet.start();

        // The card is hidden at once after 375 ms, when its scale pulse ends.
        cardView.animate().setDuration(0).alpha(0).setStartDelay(375).start();
    }

    /**
     * The real-time protection check fails only when protection is off and that issue type is
     * enabled. Unlike the other checks, it stores the count only when this check itself fails.
     */
    private void handleRealTimeIssue() {

        boolean noIssue = false;
        if (SecurityProvider.isRealTimeProtectionEnabled(this)) {
            noIssue = true;
        }

        if (!noIssue) {
            noIssue = !ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
        }

        if (!noIssue) {
            previousIssueCount++;
            ColorUtils.setLastScanTime(System.currentTimeMillis());
            SecurityProvider.setIssueCount(this, previousIssueCount);
            updateSummaryText();
        }

        scanProgress += 3;

        animateProgressTo(scanProgress);
        scanView.getCurrentTopItemView().updateProgress(100, noIssue, 300);
    }

    /**
     * Reads the browsing history count on a worker thread and posts the result back through
     * uiHandler. onDestroy's removeCallbacksAndMessages drops the post if the activity is gone. If
     * the type is disabled, the count stays at 0 from onCreate and the check passes.
     */
    private void handleBrowsingHistoryIssue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                    browsingHistoryCount = ColorUtils.getBrowsingHistoryCount();
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SecurityProvider.setBrowsingHistoryCount(SecurityScanActivity.this, browsingHistoryCount);
                        if (browsingHistoryCount > 0) {
                            previousIssueCount++;
                            updateSummaryText();
                        }

                        if (previousIssueCount > 0) {
                            SecurityProvider.setIssueCount(SecurityScanActivity.this, previousIssueCount);
                            ColorUtils.setLastScanTime(System.currentTimeMillis());
                        }

                        // Progress and the top item are updated only after the count arrives, so
                        // this step completes later than the synchronous checks.
                        scanProgress += 3;

                        animateProgressTo(scanProgress);
                        scanView.getCurrentTopItemView().updateProgress(100, browsingHistoryCount <= 0, 300);
                    }
                });
            }
        }).start();

    }

    /**
     * Card, bottom overlay and toolbar start 100 px low and transparent, then slide and fade in
     * over 375 ms after 100 ms. The scan start time is taken here for the duration event.
     */
    private void startScanAnimation() {
        toolbar.setAlpha(0);
        cardView.setTranslationY(100);
        cardView.setAlpha(0);
        bottomOverlay.setTranslationY(100);
        bottomOverlay.setAlpha(0);
        ValueAnimator cardAnimation = ValueAnimator.ofFloat(0, 1.0f);
        cardAnimation.setDuration(375).setStartDelay(100);
        cardAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                cardView.setTranslationY((1.0f - fraction) * 100);
                cardView.setAlpha(fraction);
                bottomOverlay.setTranslationY((1.0f - fraction) * 100);
                bottomOverlay.setAlpha(fraction);
                toolbar.setAlpha(fraction);
            }
        });
        cardAnimation.setInterpolator(new SmoothInterpolator());
        cardAnimation.start();

        progressView.startScanAnimation();
        progressView.setScanListener(new SecurityScanProgressView.ScanListener() {
            @Override
            public void onScanFinished() {
                // The progress view's end starts the result transition; hasNoIssues is checked
                // again for the event, with the same counters.
                playResultTransition(hasNoIssues());

                progressView.stopAnimating();

                if (scanStartTime > 0) {
                    // Duration in whole seconds by integer division, for example 7450 ms gives 7.
                    final Long scanTimeLength = (System.currentTimeMillis() - scanStartTime) / 1000;
                    AnalyticsLogger.logEvent("Security_ScanningAnimation_Finished", new String[]{"ScanningResult", hasNoIssues() ? "Safe" : "Danger", "AnimationTimeLength", scanTimeLength.toString()});
                }

            }
        });

        AnalyticsLogger.logEvent("Security_ScanningAnimation_Started");
        scanStartTime = System.currentTimeMillis();
    }

    private void hideBadge() {
        ValueAnimator animator = ObjectAnimator.ofFloat(badgeView, "alpha", 1f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                badgeView.setVisibility(View.GONE);
            }
        });
        animator.setDuration(150).start();
    }

    /**
     * Binds every view field and builds the five scan items. startScanAnimation, which onCreate
     * calls, dereferences these fields, so this must already have run by then.
     */
    private void onFinish() {

        rootLayout = (RelativeLayout) findViewById(R.id.ago);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.co));
        toolbar.setTitle(getString(R.string.a8b));
        Drawable upArrow = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        upArrow.setColorFilter(getResources().getColor(R.color.co), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        secondaryToolbar = (Toolbar) findViewById(R.id.aom);
        secondaryToolbar.setTitleTextColor(getResources().getColor(R.color.pz));
        secondaryToolbar.setTitle(getString(R.string.a8b));
        progressView = (SecurityScanProgressView) findViewById(R.id.aug);

        // mutate gives the second arrow its own state, so its colour filter does not recolour the
        // first toolbar's arrow.
        Drawable upArrow2 = upArrow.getConstantState().newDrawable().mutate();
        upArrow2.setColorFilter(getResources().getColor(R.color.pz), PorterDuff.Mode.SRC_ATOP);
        secondaryToolbar.setNavigationIcon(upArrow2);

        cardView = findViewById(R.id.an_);
        scanPercentText = ((TextView) findViewById(R.id.an8));

        bottomBar = findViewById(R.id.ax1);
        resultBackground = findViewById(R.id.aoh);
        centerIcon = findViewById(R.id.aoi);
        statusText = (TextView) findViewById(R.id.az7);
        shieldImage = (ImageView) findViewById(R.id.az6);
        bottomOverlay = findViewById(R.id.lm);

        summaryText = (TextView) findViewById(R.id.az1);
        summaryText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.a8, 0, 0)));
        scanView = (SecurityScanView) findViewById(R.id.b1x);
        VectorDrawableCompat icon1 = VectorDrawableCompat.create(getResources(), R.drawable.a64, null);
        if (icon1 != null) {
            icon1.setColorFilter(ColorUtils2.getColor(this, R.color.fg), PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView item1 = new CustomScanItemView(this, getString(R.string.a7v), icon1);

        VectorDrawableCompat icon2 = VectorDrawableCompat.create(getResources(), R.drawable.a61, null);
        if (icon2 != null) {
            icon2.setColorFilter(ColorUtils2.getColor(this, R.color.fg), PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView item2 = new CustomScanItemView(this, getString(R.string.a7s), icon2);

        VectorDrawableCompat icon3 = VectorDrawableCompat.create(getResources(), R.drawable.a63, null);
        if (icon3 != null) {
            icon3.setColorFilter(ColorUtils2.getColor(this, R.color.fg), PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView item3 = new CustomScanItemView(this, getString(R.string.a7t), icon3);

        VectorDrawableCompat icon4 = VectorDrawableCompat.create(getResources(), R.drawable.a60, null);
        if (icon4 != null) {
            icon4.setColorFilter(ColorUtils2.getColor(this, R.color.fg), PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView item4 = new CustomScanItemView(this, getString(R.string.a7r), icon4);

        VectorDrawableCompat icon5 = VectorDrawableCompat.create(getResources(), R.drawable.a65, null);
        if (icon5 != null) {
            icon5.setColorFilter(ColorUtils2.getColor(this, R.color.fg), PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView item5 = new CustomScanItemView(this, getString(R.string.a80), icon5);

        List<CustomScanItemView> itemViews = new ArrayList<>();
        itemViews.add(item1);
        itemViews.add(item2);
        itemViews.add(item3);
        itemViews.add(item4);
        itemViews.add(item5);

        scanView.setListItemListener(new SecurityScanView.ListItemListener() {
            @Override
            public void onTipAnimationEnd() {
                progressView.setSecurityScanOver(true);
            }

            // Each state arrives as a list item reaches the top. States 0 to 3 run one local check
            // each. State 4 enables the result and, if the engine has already finished, completes
            // the bar now; otherwise onFinished or onError does it later.
            @Override
            public void onItemScrolledToTop(int state) {
                if (state == STATE_REAL_TIME_PROTECTION) {
                    handleRealTimeIssue();
                } else if (state == STATE_BROWSING_HISTORY_PROTECTION) {
                    handleBrowsingHistoryIssue();
                } else if (state == STATE_CLIPBOARD_PROTECTION) {
                    handleClipboardIssue();
                } else if (state == STATE_OTHER) {
                    handleOtherIssue();
                } else if (state == STATE_MAX) {
                    resultAllowed = true;
                    if (scanResult != null) {
                        if (hasNoIssues()) {
                            progressView.setTargetSecurityColor(ColorUtils.getSecurityColor(0, SecurityScanActivity.this));
                        }
                        animateProgressTo(100);
                        scanView.getCurrentTopItemView().updateProgress(100, scanResult, 300);
                    }
                }
            }
        });

        // The listener is set before the items are supplied and the entrance animation starts, so
        // no callback is missed.
        scanView.setCustomScanItemViewList(itemViews);
        scanView.playEntranceAnimation();
    }

    @Override
    protected void applyToolbarColor() {
        onFinish();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparent(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this);
            } else {
                StatusBarUtils.setTranslucent(this, 44);
            }

            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            rootLayout.setClipToPadding(false);

            ViewGroup.MarginLayoutParams bottomBarParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
            bottomBarParams.setMargins(0, -StatusBarUtils.getStatusBarHeight(this), 0, 0);

            resultBackground.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh);

        badgeView = (TextView) findViewById(R.id.bb6);

        // The flag is saved right away, so the badge appears only on the first ever visit: shown
        // after 5 s and hidden 2 s later. onDestroy clears both pending posts.
        boolean scanned = ColorUtils.getPreferences().getBoolean("PREF_KEY_HAS_SCANNED", false);

        if (!scanned) {
            ColorUtils.getPreferences().putBoolean("PREF_KEY_HAS_SCANNED", true);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBadge();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideBadge();
                        }
                    }, 2000);
                }
            }, 5000);
        }

        String action = getIntent().getAction();
        if (TextUtils.equals(action, "ACTION_ENTER_FROM_SHORTCUT")) {
            AnalyticsLogger.logEvent("Shortcut_Click", new String[]{"Type", "Security"});
        }

        // Reset before the scan starts so that the local checks and the browsing history step
        // count from zero.
        previousIssueCount = 0;
        browsingHistoryCount = 0;

        startScanAnimation();
        registerScanListener();

        DialogHelper.preloadAd("Security");

        // The brand symbol is shown, and both events are logged, only when the remote variation is
        // true; it defaults to false.
        if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
            AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }

    }

    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        EngineManager.getInstance().unregisterListener(scanListener);
        progressView.cancelAnimations();
        scanView.clearItems();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();

        isActivityVisible = true;

        if (scanResult != null) {
            openScanResult();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    // Eases up to peakValue, holds it, then eases on to 1
    class CosineEaseInterpolator implements Interpolator {
        /**
         * Share of the input used for the first cosine ramp from 0 to peakValue. It is a divisor,
         * so it must be greater than 0.
         */
        private float rampFraction;
        /**
         * Share of the input at the end used for the second ramp from peakValue to 1. It is also a
         * divisor, so it must be greater than 0, and ramp plus tail should not exceed 1.
         */
        private float tailFraction;
        /**
         * Output level held between the ramps. The reveal passes holdRadius divided by radius, so
         * the circle pauses at holdRadius.
         */
        private float peakValue;

        CosineEaseInterpolator(float rampFraction, float tailFraction, float peakValue) {
            this.rampFraction = rampFraction;
            this.tailFraction = tailFraction;
            this.peakValue = peakValue;
        }

        /**
         * Each ramp is half a cosine period. At input 0, cos(pi) gives 0. Halfway up the ramp,
         * cos(1.5 pi) gives peakValue / 2, and at the ramp's end cos(2 pi) gives peakValue. The
         * tail maps 1 - tailFraction to peakValue and 1 to 1.
         */
        @Override
        public float getInterpolation(float input) {
            float value;
            if (input < rampFraction) {
                value = (float) (peakValue * (Math.cos(Math.PI * (1 / rampFraction * input + 1))  + 1) / 2.0);
            } else if (input < 1.0f - tailFraction) {
                value = peakValue;
            } else {
                value =   (float) (peakValue + (1.0f -  peakValue) *
                        (Math.cos(Math.PI * (1 / tailFraction * (input - 1.0f) + 2)) + 1) / 2.0);
            }
            return value;
        }
    }
}
