/*
 * A result-page card that inflates its layout into itself, shows a title, body and flashing action
 * button, and hosts an external view in a frame container. The host drives it through the
 * NativeCardView calls: setters fill the text and click listener, attachView adds the child, and
 * hide() plays a delayed entrance animation whose end step starts the button flash and fires the
 * DonePageCallback. recycle() sets the shared dismissed flag, which keeps a later hide() from
 * animating and keeps a running animation's end step from flashing or calling back.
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

public class ContentAppLockView extends RelativeLayout implements NativeCardView {
    /**
     * Set by recycle() and never cleared here, so once the card is recycled it no longer animates,
     * flashes or notifies the listener.
     */
    private boolean dismissed;

    /**
     * The three views moved by hide(): slideView rises and fades in, scaleView grows from 30% size
     * and fades in, and fadeView only fades in.
     */
    private View slideView;
    private View scaleView;
    private View fadeView;

    private FlashButton actionButton;
    private AppCompatImageView iconView;
    private AppCompatImageView primaryView;
    private TextView titleView;
    private TextView bodyView;
    private View footerView;

    private FrameLayout containerLayout;

    private DonePageCallback contentListener;

    public ContentAppLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContentAppLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflates the layout with this view as root and caches its children. Every other method reads
     * these fields, so both constructors run this before anything else.
     */
    private void initViews(Context context) {
        final View v = inflate(context, R.layout.q0, this);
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

        // The medium sans-serif family is only available as a system font from Lollipop on, so
        // older devices fall back to plain sans-serif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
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
     * Despite its name this reveals the card: six animators run together for 200 ms after a 280 ms
     * start delay, so the end step fires about 480 ms after the call.
     */
    @Override
    public void hide() {
        if (dismissed == false) {
            // Each animator starts from the hidden state; for example, slideView begins 90 px
            // below its place at alpha 0 and ends at translation 0, alpha 1.
            ObjectAnimator alertMessageSlide = ObjectAnimator.ofFloat(slideView, "translationY", 90.0f, 0.0f);
            ObjectAnimator alertMessageSlideAlpha = ObjectAnimator.ofFloat(slideView, "alpha", 0.0f, 1.0f);
            ObjectAnimator scaleViewScaleX = ObjectAnimator.ofFloat(scaleView, "scaleX", 0.3f, 1.0f);
            ObjectAnimator scaleViewScaleY = ObjectAnimator.ofFloat(scaleView, "scaleY", 0.3f, 1.0f);
            ObjectAnimator scaleViewAlpha = ObjectAnimator.ofFloat(scaleView, "alpha", 0.0f, 1.0f);
            ObjectAnimator fadeViewAnim = ObjectAnimator.ofFloat(fadeView, "alpha", 0.0f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.setInterpolator(new BounceInterpolator2());
            animSet.setDuration(200);
            animSet.playTogether(alertMessageSlide, alertMessageSlideAlpha, scaleViewScaleX, scaleViewScaleY, scaleViewAlpha, fadeViewAnim);
            animSet.setStartDelay(280);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    // onAnimationEnd also runs after a cancel, so the final values are set
                    // explicitly to leave the card fully shown. The dismissed check skips all of
                    // this if recycle() ran during the roughly 480 ms wait.
                    if (dismissed == false) {

                        slideView.setTranslationY(0f);
                        slideView.setAlpha(1f);
                        scaleView.setScaleX(1.0f);
                        scaleView.setScaleY(1.0f);
                        scaleView.setAlpha(1f);
                        fadeView.setAlpha(1f);

                        // The flash is set to repeat 10 times, and recycle() stops it early.
                        actionButton.setRepeatCount(10);
                        actionButton.startFlash();

                        // The listener is optional. When one is set, it is called once per
                        // completed hide() run, after the flash has started.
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
        // -1 is MATCH_PARENT for both width and height, so the attached view fills the container.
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
     * Not one of the NativeCardView overrides. Set the listener before hide()'s end step runs, or
     * that step finds null and skips the callback.
     */
    public void setContentListener(DonePageCallback listener) {
        contentListener = listener;
    }

    @Override
    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
    }
}
