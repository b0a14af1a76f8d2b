/*
 * Card view that shows an icon with either a title or a subtext, plays a spinner and a shake
 * animation, and carries a sort priority taken from its card type. Only the two-argument
 * constructor inflates the layout and binds the child views; the other constructors leave them
 * null. startAnimations builds both animators and must run before start, startSpinner or
 * stopSpinner, which dereference them. The shake set reschedules itself through the handler after
 * each finish, so it loops until release stops both animators and drops pending replays.
 */
package com.bridazo.test.main.freeupspace;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.R;

public class FreeUpSpaceCardView extends PercentRelativeLayout {
    private AppCompatImageView icon;
    private TextView title;
    private ImageView spinner;
    private ImageView overlay;
    private TextView subText;
    private AnimatorSet animatorSet;
    private ObjectAnimator rotationAnimator;
    private String cardType;
    private int priority;
    /**
     * Bound to the Looper of the thread that builds the view; it holds the delayed shake replays
     * that release clears.
     */
    private Handler handler = new Handler();

    public FreeUpSpaceCardView(Context context) {
        super(context);
    }

    public FreeUpSpaceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.lc, this);
        icon = (AppCompatImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        spinner = (ImageView) findViewById(R.id.fr);
        overlay = (ImageView) findViewById(R.id.qw);
        subText = (TextView) findViewById(R.id.bel);
    }

    public FreeUpSpaceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Spins the spinner from 0 to 360 degrees every 1400 ms without end. Spinner and overlay
     * appear when the rotation starts and hide when it is cancelled, so stopSpinner also hides
     * them.
     */
    private void setupRotation() {
        rotationAnimator = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 360f);
        rotationAnimator.setDuration(1400);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new BounceInterpolator());
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                spinner.setVisibility(VISIBLE);
                overlay.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                spinner.setVisibility(INVISIBLE);
                overlay.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Zooms the icon to 110% and back over 800 ms while it shakes left and right by a
     * dimension-sized offset over 400 ms. The set ends after its longest child, at 800 ms, and the
     * next run starts 3 s later.
     */
    private void setupShakeAnimation() {
        ObjectAnimator zoomAnimX = ObjectAnimator.ofFloat(icon, "scaleX", 1.0f, 1.1f, 1.0f);
        zoomAnimX.setInterpolator(new LinearInterpolator());
        zoomAnimX.setDuration(800);
        ObjectAnimator zoomAnimY = ObjectAnimator.ofFloat(icon, "scaleY", 1.0f, 1.1f, 1.0f);
        zoomAnimY.setInterpolator(new LinearInterpolator());
        zoomAnimY.setDuration(800);

        int translation = getResources().getDimensionPixelOffset(R.dimen.ij);
        ObjectAnimator shake = ObjectAnimator.ofFloat(icon, "translationX", 0, -translation, translation, -translation, translation, 0);
        shake.setInterpolator(new BounceInterpolator());
        shake.setDuration(400);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(zoomAnimX, zoomAnimY, shake);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Replay the shake after a 3 second pause
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatorSet.start();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void start() {
        animatorSet.start();
    }

    /**
     * Posted replays are removed first. Listeners are then stripped before cancelling, because
     * Animator.cancel also fires onAnimationEnd, which would otherwise post a fresh replay, and
     * the rotation's cancel listener would hide spinner and overlay.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }

        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
    }

    /**
     * Each call builds new animators and replaces the stored references, and release stops only
     * the ones currently stored. Nothing is started here; start and startSpinner do that.
     */
    public void startAnimations() {
        setupRotation();
        setupShakeAnimation();
    }

    public void startSpinner() {
        rotationAnimator.start();
    }

    /**
     * Title and subtext share one slot: showing the subtext hides the title, and setTitle does the
     * reverse.
     */
    public void setSubText(CharSequence text) {
        subText.setText(text);
        subText.setVisibility(VISIBLE);
        title.setVisibility(INVISIBLE);
    }

    public String getCardType() {
        return cardType;
    }

    public int getPriority() {
        return priority;
    }

    public void stopSpinner() {
        rotationAnimator.cancel();
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(VISIBLE);
        subText.setVisibility(INVISIBLE);
    }

    public void setAction(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Priority is recomputed from the type, so it only means something after this call; if the
     * type is never set, priority stays 0.
     */
    public void setCardType(String type) {
        cardType = type;
        updatePriority(type);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * Maps known card types to falling priorities, from 100 for big files down to 60 for
     * downloads; any other type string gets 50.
     */
    private void updatePriority(String type) {
        switch(type) {
            case "CARD_TYPE_BIG_FILES":
                priority = 100;
                break;
            case "CARD_TYPE_PHOTO_MANAGER":
                priority = 90;
                break;
            case "CARD_TYPE_NOTIFICATION_ORGANIZER":
                priority = 80;
                break;
            case "CARD_TYPE_WHATS_APP":
                priority = 70;
                break;
            case "CARD_TYPE_DOWNLOADS":
                priority = 60;
                break;
            default:
                priority = 50;
                break;
        }
    }
}
