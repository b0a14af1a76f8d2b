/*
 * A result-page card that inflates its layout into itself and fills a title, body and flashing
 * action button, plus a frame container for an attached view. Setters and attachView prepare it.
 * hide() then waits, animates three views from hidden to shown, and in the animation's end step
 * starts the flash and fires the DonePageCallback. recycle() flips the shared dismissed flag,
 * which is checked both before the animation starts and again when it ends, so recycling at any
 * point suppresses the flash and the callback.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.BounceInterpolator2;
import com.drabevik.max.cleaner.booster.DonePageCallback;
import com.drabevik.max.cleaner.booster.NativeCardView;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.view.FlashButton;

public class ContentStampView extends RelativeLayout implements NativeCardView {
    private AppCompatImageView primaryView;
    private AppCompatImageView iconView;
    private TextView titleView;
    private TextView bodyView;
    private FlashButton actionButton;
    private FrameLayout containerLayout;

    private View scaleView;
    private View slideView;
    private View fadeView;
    private View footerView;
    /**
     * Written only by recycle() and never cleared here; both checks in hide() read it.
     */
    private boolean dismissed;

    private DonePageCallback contentListener;

    public ContentStampView(Context context) {
        super(context);
        initViews(context);
    }

    public ContentStampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContentStampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Caches every child view from the inflated layout. The constructors call this first, because
     * all other methods dereference these fields.
     */
    private void initViews(Context context) {
        View v = inflate(context, R.layout.q2, this);
        slideView = v.findViewById(R.id.at2);
        scaleView = v.findViewById(R.id.at3);
        fadeView = v.findViewById(R.id.asz);
        primaryView = (AppCompatImageView) v.findViewById(R.id.aqr);
        iconView = (AppCompatImageView) v.findViewById(R.id.icon_view);
        titleView = (TextView) v.findViewById(R.id.at5);
        bodyView = (TextView) v.findViewById(R.id.at1);
        actionButton = (FlashButton) v.findViewById(R.id.at0);
        containerLayout = (FrameLayout) v.findViewById(R.id.aqs);
        footerView = v.findViewById(R.id.at4);

        // API 21 is Lollipop. Both the medium sans-serif system font and setStateListAnimator need
        // it, and passing null removes the button's default state-driven animation. Older devices
        // only get plain sans-serif.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            actionButton.setStateListAnimator(null);
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    public void recycle() {
        dismissed = true;
        actionButton.stopFlash();
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public AppCompatImageView getIconView() {
        return iconView;
    }

    @Override
    public AppCompatImageView getPrimaryView() {
        return primaryView;
    }

    /**
     * Despite its name this reveals the card rather than hiding it. It does nothing once the card
     * has been recycled.
     */
    @Override
    public void hide() {
        if (dismissed == false) {
            // The same value sets the run time and the start delay: 200 ms runs after a 200 + 80 =
            // 280 ms delay, so the end step fires about 480 ms after start().
            final int duration = 200;
            // Every animator goes from the hidden state to the shown one; for example, slideView
            // moves from 90 px down at alpha 0 to its place at alpha 1, and scaleView grows from
            // 0.3 to full size.
            final ObjectAnimator alertMessageSlide = ObjectAnimator.ofFloat(slideView, "translationY", 90.0f, 0.0f);
            final ObjectAnimator alertMessageSlideAlpha = ObjectAnimator.ofFloat(slideView, "alpha", 0.0f, 1.0f);
            final ObjectAnimator scaleViewScaleX = ObjectAnimator.ofFloat(scaleView, "scaleX", 0.3f, 1.0f);
            final ObjectAnimator scaleViewScaleY = ObjectAnimator.ofFloat(scaleView, "scaleY", 0.3f, 1.0f);
            final ObjectAnimator scaleViewAlpha = ObjectAnimator.ofFloat(scaleView, "alpha", 0.0f, 1.0f);
            final ObjectAnimator fadeViewAnim = ObjectAnimator.ofFloat(fadeView, "alpha", 0.0f, 1.0f);
            final AnimatorSet animSet = new AnimatorSet();
            animSet.setInterpolator(new BounceInterpolator2());
            animSet.setDuration(duration);
            animSet.playTogether(alertMessageSlide, alertMessageSlideAlpha, scaleViewScaleX, scaleViewScaleY, scaleViewAlpha, fadeViewAnim);
            animSet.setStartDelay(duration + 80);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    // onAnimationEnd also fires when the set is cancelled, so the final values are
                    // applied directly to leave the card fully shown. The dismissed check drops
                    // all of this if recycle() ran while the animation was pending.
                    if (dismissed == false) {

                        slideView.setTranslationY(0.0f);
                        slideView.setAlpha(1.0f);
                        scaleView.setScaleX(1.0f);
                        scaleView.setScaleY(1.0f);
                        scaleView.setAlpha(1.0f);
                        fadeView.setAlpha(1.0f);

                        // The flash is set to repeat 10 times, and recycle() stops it early.
                        actionButton.setRepeatCount(10);
                        actionButton.startFlash();
                        // The listener is optional. When set, it runs once per completed reveal,
                        // after the flash has started.
                        if (contentListener != null) {
                            contentListener.execute();
                        }
                    }
                }
            });
            animSet.start();
        }
    }

    @Override
    public void attachView(View view) {
        // -1 is MATCH_PARENT for width and height, so the attached view fills the container.
        containerLayout.addView(view, -1, -1);
    }

    @Override
    public void setActiveClickListener(OnClickListener clicker) {
        actionButton.setOnClickListener(clicker);
    }

    @Override
    public void setContentAction(CharSequence action) {
        actionButton.setText(action);
    }

    @Override
    public void setContentBody(CharSequence body) {
        bodyView.setText(body);
    }

    /**
     * Not a NativeCardView override. It must be set before the reveal's end step runs, or that
     * step finds null and makes no callback.
     */
    public void setContentListener(DonePageCallback listener) {
        contentListener = listener;
    }

    @Override
    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
    }
}
