/*
 * Plays a success animation and then hands off to a done page. onCreate waits 500 ms and calls
 * onFinish, which fades in the shield and texts while sliding the shield up, starts the shield's
 * own animation and the Lottie view, bounces the shield, waits 1200 ms and runs
 * playFadeOutAnimation. When the fade-out ends, exitAndReport opens the done page and finishes,
 * but only while the activity is resumed; otherwise onResume does it on return. The virus-type
 * extra picks the title and the done page category.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.view.SecurityShieldView;
import com.bridazo.test.view.LottieView;

public class SecurityCleanSuccessActivity extends HSAppCompatActivity {
    private Toolbar toolbar;
    private LottieView lottieView;
    private SecurityShieldView shieldView;
    private View fadeView;
    private TextView descriptionText;
    private TextView subtitleText;

    /**
     * 0, the default when the extra is missing, selects title a8b and the "Security" done page;
     * any other value selects x8 and "ScanFile".
     */
    private int virusType;
    /**
     * Together with resumed this ensures the done page opens only from the foreground: whichever
     * comes second, the fade-out end or onResume, triggers exitAndReport.
     */
    private boolean animationFinished;
    private boolean resumed;

    private void exitAndReport() {
        if (virusType == 0) {
            DialogHelper.startDonePage(this, "Security", getString(R.string.a8b), getString(R.string.aa4), getString(R.string.aa3));
        } else {
            DialogHelper.startDonePage(this, "ScanFile", getString(R.string.x8), getString(R.string.aa4), getString(R.string.aa3));
        }
        // finish follows the launch so the done page replaces this one, with a5 as both enter and
        // exit animation.
        finish();
        overridePendingTransition(R.anim.a5, R.anim.a5);
    }

    private void playFadeOutAnimation() {
        // The fraction runs 0 to 1 and each view gets one minus it as alpha, so every view, the
        // Lottie view included, goes from opaque to invisible.
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                shieldView.setAlpha(1f - value);
                fadeView.setAlpha(1f - value);
                descriptionText.setAlpha(1f - value);
                subtitleText.setAlpha(1f - value);
                lottieView.setAlpha(1f - value);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationFinished = true;
                if (resumed) {
                    exitAndReport();
                }
            }
        });
        // Starts 900 ms after the call and lasts 225 ms; with the 1200 ms wait before it, the
        // views stay fully shown about 2.1 s after the bounce.
        fadeOutAnimator.setStartDelay(900);
        fadeOutAnimator.setDuration(225).start();
    }

    private void onFinish() {

        // Pixels of downward offset the shield starts from; its translation is 50 × (1 −
        // fraction), for example 20 at fraction 0.6, reaching 0 as the fade-in completes.
        final int shieldTranslateOffset = 50;

        ValueAnimator fadeAnim = ValueAnimator.ofFloat(0, 1f);
        fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                shieldView.setAlpha(value);
                shieldView.setTranslationY(shieldTranslateOffset * (1f - value));
                fadeView.setAlpha(value);
                descriptionText.setAlpha(value);
                subtitleText.setAlpha(value);
            }
        });
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shieldView.startAnimation();
                lottieView.show();

                // Moves the shield up 10 pixels and back to rest over 300 ms at constant speed.
                ValueAnimator shakeAnimator = ValueAnimator.ofFloat(0f, -10f, 0f);
                shakeAnimator.setDuration(300);
                shakeAnimator.setInterpolator(new LinearInterpolator());
                shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        shieldView.setTranslationY((float) animation.getAnimatedValue());
                    }
                });
                shakeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playFadeOutAnimation();
                            }
                        }, 1200);
                    }
                });
                shakeAnimator.start();

            }
        });
        // With the 500 ms post from onCreate the fade-in runs from 1.0 to 1.3 s after creation;
        // adding the 300 ms bounce, 1200 ms wait, 900 ms delay and 225 ms fade-out, the exit comes
        // about 3.9 s after onCreate if the activity stays resumed.
        fadeAnim.setDuration(300);
        fadeAnim.setStartDelay(500);
        fadeAnim.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.df);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.ck));

        virusType = getIntent().getIntExtra("EXTRA_KEY_VIRUS_TYPE", 0);
        if (virusType == 0) {
            toolbar.setTitle(getString(R.string.a8b));
        } else {
            toolbar.setTitle(getString(R.string.x8));
        }
        // VectorDrawableCompat loads the vector back arrow on versions without native vector
        // support, and the colour filter tints it with colour cf.
        final Drawable backIcon = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        backIcon.setColorFilter(getResources().getColor(R.color.cf), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lottieView = (LottieView) findViewById(R.id.b79);
        lottieView.setLottieRawRes(R.raw.h);
        shieldView = (SecurityShieldView) findViewById(R.id.b2i);
        fadeView = findViewById(R.id.b4l);
        descriptionText = (TextView) findViewById(R.id.b2k);
        subtitleText = (TextView) findViewById(R.id.b2j);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the page directly, without going through exitAndReport
            // or the done page.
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
        // Cleared on pause so a fade-out that ends in the background does not launch the done
        // page.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // If the fade-out ended while paused, the deferred exit happens now.
        if (animationFinished) {
            exitAndReport();
        }
    }
}
