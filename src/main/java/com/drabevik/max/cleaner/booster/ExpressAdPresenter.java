/*
 * Places a banner ad view into a container and can animate it and a neighbouring content view into
 * sight. showAd routes the ad's shown and clicked callbacks to the listener given to setListener,
 * pads the container on small screens and adds the ad view. release drops the ad, context and
 * listener, and it takes effect only once.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ExpressAdPresenter implements DonePageAdController {
    private BannerAdView expressAd;
    private DonePageAdController.DonePageAdListener listener;
    /**
     * Once true, showAd does nothing, and a pending layout callback skips its animations.
     */
    private boolean released;
    private Context context;
    private ViewGroup container;
    private View contentView;

    public ExpressAdPresenter(Context context, BannerAdView nativeAd, ViewGroup adContainer, View contentView) {
        this.context = context;
        this.expressAd = nativeAd;
        this.container = adContainer;
        this.contentView = contentView;
        this.expressAd.setAutoSwitchAd(3);
    }

    @Override
    public void release() {
        // The flag makes repeated calls release the ad view only once. Context and listener are
        // cleared so the presenter keeps no reference to them afterwards.
        if (!released) {
            released = true;
            context = null;
            listener = null;
            if (expressAd != null) {
                expressAd.release();
                expressAd = null;
            }
        }
    }

    @Override
    public void setListener(DonePageAdController.DonePageAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd(boolean animation) {
        if (!released) {
            // A show is forwarded as onAdDisplayed and a click as onAdAvailable. Both check the
            // listener for null because release clears it.
            expressAd.setExpressAdViewListener(new BannerAdView.BannerAdListener() {
                @Override
                public void onAdShown() {
                    if (listener != null) {
                        listener.onAdDisplayed();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdAvailable();
                    }
                }
            });
            container.removeAllViews();
            if (DialogHelper.isSmallScreen()) {
                // Small screens get a top padding of 90 dp converted to pixels; at density 2.0
                // that is 180 px.
                container.setPadding(0, (int) (90 * context.getResources().getDisplayMetrics().density), 0, 0);
            } else {
                container.setPadding(0, 0, 0, 0);
            }
            container.addView(expressAd, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (animation) {
                // The container stays invisible until the first layout pass, when its height is
                // known and can serve as the slide distance.
                container.setAlpha(0);
                final BannerAdView adView = expressAd;
                adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so the animation runs once. The older method
                        // name is used below Jelly Bean, where the newer one does not exist.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        if (!released) {
                            // Slides the container up from its full height to 0 over 200 ms after
                            // a 560 ms delay, fades it in over 100 ms, and then fades in the
                            // content view.
                            ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(container, "translationY", container.getHeight(), 0);
                            slideUpAnim.setDuration(200);
                            slideUpAnim.setInterpolator(new BounceInterpolator2());
                            slideUpAnim.setStartDelay(560);
                            slideUpAnim.start();
                            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
                            fadeInAnim.setDuration(100);
                            fadeInAnim.setInterpolator(new BounceInterpolator2());
                            fadeInAnim.setStartDelay(560);
                            fadeInAnim.start();
                            animateContentView(true);
                        }
                    }
                });

            } else {
                animateContentView(false);
            }
        }
    }

    private void animateContentView(boolean animation) {
        // Made clickable on both paths so the content view takes touches. Without animation it
        // becomes opaque at once; with animation it fades from 0 to 1 over 300 ms after 600 ms.
        contentView.setClickable(true);
        if (!animation) {
            contentView.setAlpha(1);
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
            anim.setDuration(300);
            anim.setInterpolator(new BounceInterpolator2());
            anim.setStartDelay(600);
            anim.start();
        }
    }
}
