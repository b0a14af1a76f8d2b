/*
 * Runs a full-screen battery-saver cleaning screen. It inflates one root layout and shows it
 * either in a PopupWindow or as a WindowManager overlay, then runs looping background animations
 * (a spinner, two icon groups that take turns, rising particles) while app icons are shown being
 * cleaned. Work arrives in one of two ways: startSequence walks a fixed array of package names by
 * itself, while updateItemIcon and onItemCleaned are called once per item and swap two icon views,
 * greying the front one through precomputed color filters. The state field controls everything:
 * showWindow sets it to 1 once the view is attached, and dismissView stops all animators, clears
 * the shared handler and resets it to 2, which also ends the self-restarting loops. The sequence
 * path and onItemCleaned both end in playCompleteAnimation, which plays a circular reveal, passes
 * the accumulated type total to the activity's showResultAndFinish and then dismisses the view.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.batterysaver.BatterySaverDetailActivity;

/**
 * One instance controls one inflated root; the constructor looks up every view once, and
 * showWindow reuses that same root each time it is called.
 */
public class BatterySaverCleanController {
    /**
     * Ten filters built by initColorFilters; index 0 is full saturation and each higher index
     * removes another tenth, so startColorCycle can map an animated float from 0 to 9 straight to
     * an entry.
     */
    private ColorMatrixColorFilter[] colorFilters;
    /**
     * Count of icons that have slid out in the per-item mode; reset to 0 by the first
     * updateItemIcon call and shown in both counter and titleTxt.
     */
    private int orderId;
    private PopupWindow popupWindow;
    /**
     * Mode chosen in showWindow: 1 means the root sits in popupWindow, any other value means it
     * was added to windowManager; dismissView uses it to pick the matching removal.
     */
    private int displayType;
    /**
     * The most recent color-cycle animator from startColorCycle; each new cycle overwrites it, so
     * only the latest can be cancelled through this field.
     */
    private ValueAnimator animator;
    /**
     * Holds the six particle animators started by startBubbleAnimations so that dismissView can
     * cancel them.
     */
    private AnimatorSet iconSlideAnimator;
    /**
     * Lifecycle flag: 2 means not shown or already dismissed, 1 means attached. Callbacks check it
     * so loops and chained animations stop once dismissView runs, and dismissView itself acts only
     * while it is not 2.
     */
    private int state;
    /**
     * Shared main-thread queue for the delayed steps; dismissView clears every pending callback on
     * it, which halts staggered flashes and queued icon transitions.
     */
    private Handler handler = new Handler();
    /**
     * Resource id of the icon view now in front (R.id.a2a for binary, R.id.b0k for secondIcon), or
     * 0 before the first updateItemIcon call; onItemCleaned and updateItemIcon switch on it.
     */
    private int color;
    /**
     * Pixel distance each particle rises per cycle, read from a dimension resource in the
     * constructor; the 0 assigned first is overwritten.
     */
    private int group;
    /**
     * Position in the package array during startSequence; also the number shown in the counter
     * after each icon leaves.
     */
    private int index;
    /**
     * Running total passed to activity.refreshList and showResultAndFinish; set by startSequence,
     * reset by the first updateItemIcon call, and increased by later updateItemIcon calls and by
     * onItemCleaned.
     */
    private int type;
    private BatterySaverDetailActivity activity;
    /**
     * Horizontal slide distance in pixels for app icons; the per-item mode moves them 1.7 times
     * this far.
     */
    private int weight;
    /**
     * Upward travel of each icon group per pass: 40 dp converted to pixels.
     */
    private int slideOffset;
    // Window manager
    private WindowManager windowManager;
    // Root layout
    private View root;
    private RelativeLayout toolbar;
    private ImageView backButtom;
    private ImageView icon;
    private TextView counter;
    private View view;
    private TextView titleTxt;
    // Spinner
    private Animator spinAnimator;
    // Spinner animator
    private Animatable spinAnim;
    private RelativeLayout viewHover;
    private RelativeLayout secondGroup;
    private ImageView firstGroupFirstIcon;
    private ImageView firstGroupMiddleIcon;
    private ImageView firstGroupLastIcon;
    private ImageView secondGroupFirstIcon;
    private ImageView secondGroupMiddleIcon;
    private ImageView secondGroupLastIcon;
    private ImageView particle1;
    private ImageView particle2;
    private ImageView particle3;
    private ImageView particle4;
    private ImageView particle5;
    private ImageView particle6;
    private ImageView binary;
    private ImageView secondIcon;

    /**
     * Leaves state at 2 so that nothing animates until showWindow attaches the root. The layout is
     * inflated without a parent and every view is found once here, so later methods reuse these
     * references; the activity's resources supply the two pixel sizes.
     */
    public BatterySaverCleanController(BatterySaverDetailActivity activity) {
        state = 2;
        color = 0;
        group = 0;
        index = 0;
        type = 0;
        this.activity = activity;
        group = activity.getResources().getDimensionPixelSize(R.dimen.de);
        weight = activity.getResources().getDimensionPixelSize(R.dimen.dd);
        slideOffset = CommonUtils.dpToPxInt(40);
        // The overlay path of showWindow adds the root through this window manager, and
        // dismissView removes it through the same one.
        windowManager = (WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE);
        root = LayoutInflater.from(activity).inflate(R.layout.ef, null);
        toolbar = (RelativeLayout) root.findViewById(R.id.rc);
        backButtom = (ImageView) root.findViewById(R.id.gn);
        icon = (ImageView) root.findViewById(R.id.gp);
        counter = (TextView) root.findViewById(R.id.ayv);
        view = root.findViewById(R.id.r9);
        titleTxt = (TextView) root.findViewById(R.id.ax4);
        //Spinner
        spinAnimator = AnimatorInflater.loadAnimator(activity, R.animator.b);
        // The spinner image's drawable must implement Animatable or this cast fails; showWindow
        // starts it together with spinAnimator.
        spinAnim = (Animatable)((ImageView) root.findViewById(R.id.gq)).getDrawable();
        viewHover = (RelativeLayout) root.findViewById(R.id.a22);
        secondGroup = (RelativeLayout) root.findViewById(R.id.b0b);
        // View 1
        firstGroupFirstIcon = (ImageView) viewHover.findViewById(R.id.a23);
        firstGroupMiddleIcon = (ImageView) viewHover.findViewById(R.id.a25);
        firstGroupLastIcon = (ImageView) viewHover.findViewById(R.id.a24);
        // View 2
        secondGroupFirstIcon = (ImageView) secondGroup.findViewById(R.id.b0c);
        secondGroupMiddleIcon = (ImageView) secondGroup.findViewById(R.id.b0e);
        secondGroupLastIcon = (ImageView) secondGroup.findViewById(R.id.b0d);
        //Particles
        particle1 = (ImageView) root.findViewById(R.id.mf);
        particle2 = (ImageView) root.findViewById(R.id.mi);
        particle3 = (ImageView) root.findViewById(R.id.mh);
        particle4 = (ImageView) root.findViewById(R.id.me);
        particle5 = (ImageView) root.findViewById(R.id.md);
        particle6 = (ImageView) root.findViewById(R.id.mg);
        //First app icon
        binary = (ImageView) root.findViewById(R.id.a2a);
        //Second app icon
        secondIcon = (ImageView) root.findViewById(R.id.b0k);
        //Init color filters
        initColorFilters();
    }

    /**
     * Animates second view in sequence (view1 - view2)
     */
    private void animateSecondGroup() {
        // Together with animateFirstGroup this forms an endless back-and-forth: each group slides
        // up slideOffset pixels over 1600 ms, and its end listener starts the other group while
        // state is not 2. Each pass restarts translationY from 0, so the group jumps back before
        // sliding again.
        ObjectAnimator animation = ObjectAnimator.ofFloat(secondGroup, "translationY", new float[]{0.0f, (float) (-slideOffset)});
        animation.setDuration(1600);
        animation.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                if(state != 2) {
                    BatterySaverCleanController.this.animateFirstGroup();
                }
            }
        });
        animation.start();

        // The three icons flash 0, 300 and 600 ms after the slide starts; because they are posted
        // through the shared handler, dismissView drops any flash that has not begun yet.
        BatterySaverCleanController.this.handler.postDelayed(new Runnable() {
            public void run() {
                BatterySaverCleanController.this.playDeviceProtection(secondGroupFirstIcon);
            }
        }, 0);

        BatterySaverCleanController.this.handler.postDelayed(new Runnable() {
            public void run() {
                BatterySaverCleanController.this.playDeviceProtection(secondGroupMiddleIcon);
            }
        }, 300);

        BatterySaverCleanController.this.handler.postDelayed(new Runnable() {
            public void run() {
                BatterySaverCleanController.this.playDeviceProtection(secondGroupLastIcon);
            }
        }, 600);
    }

    /**
     * Starts particle animations
     */
    private void startBubbleAnimations() {
        //Create animators
        ObjectAnimator a1 = ObjectAnimator.ofFloat(particle1, "translationY", new float[]{0.0f, (float) (-group)});
        // Every particle rises group pixels in 9000 ms and restarts from 0 forever; the start
        // delays step by 1500 ms, so the six particles, 6 × 1500 = 9000 ms apart, are spread
        // evenly over one cycle.
        a1.setDuration(9000);
        a1.setRepeatMode(ValueAnimator.RESTART);
        a1.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator a2 = ObjectAnimator.ofFloat(particle2, "translationY", new float[]{0.0f, (float) (-group)});
        a2.setDuration(9000);
        a2.setRepeatMode(ValueAnimator.RESTART);
        a2.setRepeatCount(ValueAnimator.INFINITE);
        a2.setStartDelay(1500);

        ObjectAnimator a3 = ObjectAnimator.ofFloat(particle3, "translationY", new float[]{0.0f, (float) (-group)});
        a3.setDuration(9000);
        a3.setRepeatMode(ValueAnimator.RESTART);
        a3.setRepeatCount(ValueAnimator.INFINITE);
        a3.setStartDelay(3000);

        ObjectAnimator a4 = ObjectAnimator.ofFloat(particle4, "translationY", new float[]{0.0f, (float) (-group)});
        a4.setDuration(9000);
        a4.setRepeatMode(ValueAnimator.RESTART);
        a4.setRepeatCount(ValueAnimator.INFINITE);
        a4.setStartDelay(4500);

        ObjectAnimator a5 = ObjectAnimator.ofFloat(particle5, "translationY", new float[]{0.0f, (float) (-group)});
        a5.setDuration(9000);
        a5.setRepeatMode(ValueAnimator.RESTART);
        a5.setRepeatCount(ValueAnimator.INFINITE);
        a5.setStartDelay(6000);

        ObjectAnimator a6 = ObjectAnimator.ofFloat(particle6, "translationY", new float[]{0.0f, (float) (-group)});
        a6.setDuration(9000);
        a6.setRepeatMode(ValueAnimator.RESTART);
        a6.setRepeatCount(ValueAnimator.INFINITE);
        a6.setStartDelay(7500);
        //Run all animations together, offset by their start delays
        iconSlideAnimator = new AnimatorSet();
        iconSlideAnimator.playTogether(a1, a2, a3, a4, a5, a6);
        iconSlideAnimator.start();
    }

    /**
     * Fill screen animation & show results
     */
    private void playCompleteAnimation() {
        // Back is hidden and made unclickable, so its cancel listener cannot fire during the
        // reveal.
        backButtom.setClickable(false);
        backButtom.setVisibility(View.GONE);

        // Pulse: scale goes from 1.0 to 1.3 in 200 ms and reverses once, ending back at 1.0 after
        // 400 ms.
        ValueAnimator zoomAnim = ValueAnimator.ofFloat(1.0f, 1.3f);
        zoomAnim.setDuration(200L);
        zoomAnim.setRepeatMode(ValueAnimator.REVERSE);
        zoomAnim.setRepeatCount(1);

        zoomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator t) {
                // The views are looked up again on each frame rather than cached; ayu and ax3 get
                // the same scale on X and Y.
                root.findViewById(R.id.ayu).setScaleX((Float) t.getAnimatedValue());
                root.findViewById(R.id.ayu).setScaleY((Float) t.getAnimatedValue());
                root.findViewById(R.id.ax3).setScaleY((Float) t.getAnimatedValue());
                root.findViewById(R.id.ax3).setScaleX((Float) t.getAnimatedValue());
            }
        });

        zoomAnim.start();

        View v_exp = root.findViewById(R.id.r_);
        // Pads the reveal's container by the status bar height on API 19 and up, the same levels
        // at which showWindow pads the header.
        if (Build.VERSION.SDK_INT >= 19) {
            v_exp.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) activity), 0, 0);
        }

        RelativeLayout r_devicestate = (RelativeLayout) root.findViewById(R.id.ax3);
        View circularRevealView = view;
        // The reveal center is the middle of v_exp; width and height are halved with integer
        // division before the float add, so x 0 and width 1081 give 540.
        int left_textsah = (int) (v_exp.getX() + (float) (v_exp.getWidth() / 2));
        int top = (int) (v_exp.getY() + (float) (v_exp.getHeight() / 2));

        // The radius grows from 0 to view's height; the helper may return null, which the else
        // branch handles.
        Animator anim = CircularRevealAnimators.createCircularReveal(circularRevealView, left_textsah, top, 0.0f, view.getHeight(), 1);

        if (anim != null) {
            anim.setDuration(2000);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // When the reveal starts, the accent-colored view becomes visible, and the
                    // icon groups and two other views are hidden and the spinner stopped, since
                    // the reveal covers them.
                    view.setBackgroundColor(ThemeUtils.getAccentColor());
                    view.setVisibility(View.VISIBLE);
                    viewHover.setVisibility(View.INVISIBLE);
                    secondGroup.setVisibility(View.INVISIBLE);
                    root.findViewById(R.id.v7).setVisibility(View
                            .INVISIBLE);
                    root.findViewById(R.id.a_h).setVisibility(View.INVISIBLE);
                    if (spinAnimator.isRunning()) {
                        spinAnimator.cancel();
                    }
                    if (spinAnim.isRunning()) {
                        spinAnim.stop();
                    }
                }

                public void onAnimationEnd(Animator anim) {
                    // Reports the accumulated type to the activity, then removes the window 10 ms
                    // later on a new Handler; that callback is not queued on the shared handler,
                    // so dismissView's clear-out does not touch it.
                    BatterySaverCleanController.this.activity.showResultAndFinish(BatterySaverCleanController.this.type);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            BatterySaverCleanController.this.dismissView();
                        }
                    }, 10);
                    AnalyticsLogger.logEvent("Battery_CleanPage_Disappear", new String[]{"DisappearWay", "Done"});
                }
            });
            // With these parameters the radius reaches 15% of its final size in the first quarter
            // (500 ms), holds there until 1500 ms, then opens fully in the last 500 ms.
            anim.setInterpolator(new CosineInterpolator(0.25f, 0.25f, 0.15f));
            anim.start();
        } else {
            // Without a reveal animator, the same result and dismissal happen after the 2000 ms
            // the reveal would have taken.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    BatterySaverCleanController.this.activity.showResultAndFinish(BatterySaverCleanController.this.type);
                    BatterySaverCleanController.this.dismissView();
                }
            }, 2000);
        }

        // The toolbar fades out over 500 ms, well before the reveal ends.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(toolbar, "alpha", new float[]{1.0f, 0.0f});
        fadeAnim.setDuration(500);
        fadeAnim.start();

        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(r_devicestate, "translationY", new float[]{0.0f,
                (float) (-CommonUtils.dpToPxInt(20))});
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(r_devicestate, "alpha", new float[]{1.0f, 0.0f});
        AnimatorSet dismissAnimSet = new AnimatorSet();
        dismissAnimSet.playTogether(new Animator[]{alphaAnim, translateAnim});
        dismissAnimSet.setDuration(300);
        // Starting at 1700 ms with a 300 ms duration, the device-state block finishes rising 20 dp
        // and fading exactly when the 2000 ms reveal ends.
        dismissAnimSet.setStartDelay(1700);
        dismissAnimSet.start();
    }

    /**
     * Finish mode and remove element
     */
    private void dismissView() {
        // Guarded by state, so calls made after a completed dismissal, from the back button,
        // finishAfterDelay, the reveal end or the popup dismiss listener, do nothing.
        if (state != 2) {
            //Stop spin animator
            if (spinAnimator.isRunning()) {
                spinAnimator.cancel();
            }

            //Stop spin drawable
            if (spinAnim.isRunning()) {
                spinAnim.stop();
            }

            //Stop color cycle animator
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            //Stop particle animations
            if (iconSlideAnimator != null && iconSlideAnimator.isRunning()) {
                iconSlideAnimator.cancel();
            }
            // Clearing color makes the next updateItemIcon call take its first-item branch; the
            // removeCallbacksAndMessages(null) that follows drops every delayed step posted on the
            // shared handler.
            color = 0;

            // Kill all events
            handler.removeCallbacksAndMessages(null);

            // Remove view
            if (displayType != 1) {
                // Errors from removeView, such as a view that is no longer attached, are printed
                // rather than thrown, so the state still resets.
                try {
                    windowManager.removeView(root);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (popupWindow != null) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clearing the reference lets showWindow build a fresh popup the next time.
                    popupWindow = null;
                }
            }

            // Reset last, after every animator and the window have been dealt with.
            state = 2;
        }
    }

    /**
     * Create color filters
     */
    private void initColorFilters() {
        // One ColorMatrix is reused, and each filter is created right after setSaturation, so
        // entry i has saturation (10 - i) / 10: i = 0 gives 1.0 and i = 9 gives 0.1, so no entry
        // is fully grey.
        ColorMatrix matrix = new ColorMatrix();
        colorFilters = new ColorMatrixColorFilter[10];
        for (int i = 0; i < 10; i++) {
            matrix.setSaturation(((float) (10 - i) / 10f));
            colorFilters[i] =
                    new ColorMatrixColorFilter(matrix);
        }
    }

    /**
     * Animate first groupe of icons
     */
    private void animateFirstGroup() {
        // Mirror of animateSecondGroup for viewHover; showWindow starts the loop here, and the end
        // listener hands over to the second group while the screen is shown.
        ObjectAnimator firstGroupSlutAnim = ObjectAnimator.ofFloat(viewHover, "translationY", new float[]{0.0f, (float)
                (-slideOffset)});
        firstGroupSlutAnim.setDuration(1600);
        firstGroupSlutAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                if(state != 2) {
                    BatterySaverCleanController.this.animateSecondGroup();
                }
            }
        });
        firstGroupSlutAnim.start();

        BatterySaverCleanController.this.handler.postDelayed(new Runnable() {
            public void run() {
                BatterySaverCleanController.this.playDeviceProtection(firstGroupFirstIcon);
            }
        }, 0);

        BatterySaverCleanController.this.handler.postDelayed(new Runnable() {
            public void run() {
                BatterySaverCleanController.this.playDeviceProtection(firstGroupMiddleIcon);
            }
        }, 300);

        BatterySaverCleanController.this.handler.postDelayed(new Runnable() {
            public void run() {
                BatterySaverCleanController.this.playDeviceProtection(firstGroupLastIcon);
            }
        }, 600);
    }

    /**
     * Flashes a view from transparent to half opacity over 500 ms and back over another 500 ms,
     * ending invisible; used for the staggered group icons.
     */
    private void playDeviceProtection(View view) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 0.5f});
        alphaAnim.setDuration(500);
        alphaAnim.setRepeatCount(1);
        alphaAnim.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnim.start();
    }

    /**
     * Animates a float from 0 to 9 over time ms and maps its integer part to colorFilters, so the
     * target fades from full color toward grey. Nothing happens, and endAnim never runs, when
     * state is 2 or target is null. With repeatable set, the cycle reverses forever; otherwise it
     * runs once, ends on filter index 9, and then runs endAnim.
     */
    private void startColorCycle(ImageView target, int time, Runnable endAnim, boolean repeatable) {
        if (state != 2 && target != null) {
            // Stored in the shared field so callers can cancel the previous cycle before starting
            // a new one.
            animator = ValueAnimator.ofFloat(0f, 9f);
            animator.setDuration(time);
            animator.setRepeatCount(repeatable ? ValueAnimator.INFINITE : 0);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float counter = (Float)animation.getAnimatedValue();
                    // The cast truncates, so index 9 is reached only at the final value; an
                    // animated 4.7 selects colorFilters[4].
                    target.setColorFilter(colorFilters[(int)counter]);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                // cancel() on an Android animator also calls onAnimationEnd, so this flag keeps a
                // cancelled cycle from running its follow-up.
                boolean canceled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(endAnim != null && !canceled) {
                        endAnim.run();
                    }
                }
            });
            animator.start();
        }
    }

    private void showIconSequence(final String[] array) {
        // Shows array[index] by sliding binary in from weight pixels to the right while it fades
        // in over 250 ms, then, 350 ms after that start, slides it out to the left, so each icon
        // takes about 600 ms. The array needs at least one entry, because the first pass reads
        // array[index] with index 0.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(binary, "alpha", new float[]{0.0f, 1.0f});
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(binary, "translationX", new float[]{(float) weight,
                0.0f});

        AnimatorSet set = new AnimatorSet();
        set.setDuration(250);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
               // The icon is loaded when the slide-in starts, using the index that the previous
               // pass has already advanced.
               binary.setImageDrawable(AppIconLoader.getAppIcon(array[index]));
            }
        });

        set.playTogether(alphaAnim, translateAnim);
        set.start();

        handler.postDelayed(new Runnable() {
            public void run() {
                ObjectAnimator oAlphaAnim = ObjectAnimator.ofFloat(binary, "alpha", new float[]{1.0f, 0.0f});
                ObjectAnimator oTranslateAnim = ObjectAnimator.ofFloat(binary, "translationX", new float[]{0.0f,
                        (float) (-weight)});

                AnimatorSet animSet = new AnimatorSet();
                animSet.setDuration(250);
                animSet.setInterpolator(new LinearInterpolator());
                animSet.playTogether(oAlphaAnim, oTranslateAnim);
                animSet.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        // A dismissed screen stops the chain here and leaves index unchanged.
                        if (state == 2) {
                            return;
                        }

                        // The counter shows how many icons have left; with three packages it reads
                        // 1, 2, 3, and after the third the completion animation is queued 50 ms
                        // later instead of another pass.
                        index++;
                        String string = String.valueOf(index);
                        counter.setText(string);
                        titleTxt.setText(string);
                        if (index == array.length) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    playCompleteAnimation();
                                }
                            }, 50);
                        } else {
                            showIconSequence(array);
                        }
                    }
                });
                animSet.start();
            }
        }, 350);
    }

    /**
     * Refreshes the activity's list with the running type total and dismisses after 500 ms; the
     * callback sits on the shared handler, so an earlier dismissView discards it.
     */
    public void finishAfterDelay() {
        handler.postDelayed(new Runnable() {
            public void run() {
                activity.refreshList(type);
                dismissView();
            }
        }, 500);

    }
    /**
     * Last step of the per-item mode: adds count to type, greys the front icon once over 200 ms,
     * slides it 1.7 × weight pixels out to the left, bumps orderId, and then starts the completion
     * animation if the screen is still shown. When color is 0 the target is null, so
     * startColorCycle does nothing and none of that follow-up runs, though type is still
     * increased.
     */
    public void onItemCleaned(int count) {
        ImageView current;

        switch (color) {
            case R.id.a2a:
                current = binary;
                break;
            case R.id.b0k:
                current = secondIcon;
                break;
            default:
                current = null;
                break;
        }

        // Stops the endless pulse on the front icon; its cancel flag keeps any endAnim attached to
        // it from firing.
        if(animator != null && animator.isRunning()) {
            animator.cancel();
        }
        type += count;
        final ImageView target = current;
        startColorCycle(target, 200, new Runnable() {
            @Override
            public void run() {
                //(slide out animation)
                ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(target, "alpha", new float[]{1.0f, 0.0f});
                ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(target, "translationX", new float[]{0.0f,
                        (float) (-weight) * 1.7f});

                AnimatorSet set = new AnimatorSet();
                set.setDuration(270);
                set.playTogether(alphaAnimation, slideAnimation);
                set.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        orderId++;
                        String v = String.valueOf(orderId);
                        counter.setText(v);
                        titleTxt.setText(v);
                        // Restores full color after the slide-out so the view does not stay grey.
                        target.setColorFilter(colorFilters[0]);
                        if(state != 2) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playCompleteAnimation();
                                }
                            }, 50);
                        }
                    }
                });
                set.start();
            }
        }, false);

    }

    /**
     * Fades the root in while it rises 100 px over 300 ms; the background loops (spinner, group
     * back-and-forth, particles) start only when that finishes. A type of 1 puts the root in a
     * full-size PopupWindow anchored on v; any other type adds it as an overlay window, which
     * needs overlay permission. state becomes 1 only when attaching succeeds, so after a failed
     * attach dismissView does nothing.
     */
    public void showWindow(View v, int type) {
        // Back stays hidden until the entry animation ends.
        backButtom.setVisibility(View.INVISIBLE);
        //Create show animation:
        root.setAlpha(0.0f);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(root, "alpha", new float[]{0.0f, 1.0f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(root, "translationY", new float[]{100f,
        0f});

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                backButtom.setVisibility(View.VISIBLE);

                // spinAnimator is pointed at icon here rather than in the constructor.
                spinAnimator.setTarget(icon);
                spinAnimator.start();
                spinAnim.start();
                animateFirstGroup();
                startBubbleAnimations();
            }
        });
        set.playTogether(a1, a2);
        set.start();
        // Saved before attaching so dismissView later removes the root the same way it was added.
        displayType = type;

        if (1 == type) {
            // Any leftover popup is dismissed before a new one wraps the same root view.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }

            try {
                popupWindow = new PopupWindow(root, -1, -1, true);
                popupWindow.setClippingEnabled(false);
                if (activity != null && !activity.isFinishing()) {
                    // isDestroyed exists only from API 17, so older devices rely on the
                    // isFinishing check alone.
                    if (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed()) {
                        popupWindow.showAtLocation(v, 0, 0, 0);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            public void onDismiss() {
                                BatterySaverCleanController.this.dismissView();
                            }
                        });
                        state = 1;
                    }
                }
            } catch (WindowManager.BadTokenException e) {
                Logger.error(e.toString());
            }
        } else {
            // Without overlay permission the method returns with state still 2, although the entry
            // animation has already started.
            if (!OverlayPermission.isGranted()) {
                return;
            }

            WindowManager.LayoutParams wmParam = new WindowManager.LayoutParams();
            // The overlay window type value differs between API 26 and up and older releases.
            if (Build.VERSION.SDK_INT >= 26) {
                wmParam.type = 2038;
            } else {
                wmParam.type = 2002;
            }

            if (Build.VERSION.SDK_INT >= 18) {
                wmParam.flags |= 0x1000000;
            }

            wmParam.flags |= 0x80;
            wmParam.flags |= 0x20|0x8;

            // On API 19 and up, the header is padded by the status bar height and a
            // status-bar-sized view is inserted: fully transparent together with setTransparent on
            // API 23 and up, otherwise black at alpha 44 of 255.
            if (Build.VERSION.SDK_INT >= 19) {
                wmParam.flags |= 0x4000000;
                root.findViewById(R.id.rb).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) activity), 0, 0);
                ViewGroup tx_des = (ViewGroup) root.findViewById(R.id.axi);
                if (Build.VERSION.SDK_INT >= 23) {
                    tx_des.addView(StatusBarUtils.createStatusBarView(activity, Color.argb(0, 0, 0, 0)));
                    StatusBarUtils.setTransparent(activity);
                } else {
                    tx_des.addView(StatusBarUtils.createStatusBarView(activity, Color.argb(44, 0, 0, 0)));
                }
            }
            wmParam.screenOrientation = 1;

            try {
                // addView can throw SecurityException; it is logged and state stays 2.
                windowManager.addView(root, wmParam);
                state = 1;
            } catch (SecurityException e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * Three-phase easing: a half-cosine rise from 0 to midValue over the first easeInFraction of
     * the input, a flat hold at midValue, and a half-cosine rise from midValue to 1 over the last
     * easeOutFraction. Both fractions are divisors, and the flat hold exists only when they sum to
     * less than 1.
     */
    class CosineInterpolator implements Interpolator {
        private float easeInFraction;
        private float easeOutFraction;
        private float midValue;

        CosineInterpolator(float easeInFraction, float easeOutFraction, float midValue) {
            this.easeInFraction = easeInFraction;
            this.easeOutFraction = easeOutFraction;
            this.midValue = midValue;
        }

        public float getInterpolation(float input) {
            float result;
            if (input < this.easeInFraction) {
                // The argument runs from π at input 0 to 2π at easeInFraction, so cos goes from -1
                // to 1 and the result from 0 to midValue; with 0.25 and 0.15, input 0.125 gives (0
                // + 1) × 0.15 / 2 = 0.075.
                result = (float) ((Math.cos((1.0f / this.easeInFraction * input + 1.0f) * Math.PI) + 1.0) * this.midValue / 2.0);
            } else {
                if (input < 1.0f - this.easeOutFraction) {
                    result = this.midValue;
                } else {
                    // The argument runs from π at input 1 - easeOutFraction to 2π at input 1,
                    // moving the result from midValue up to exactly 1; with easeOut 0.25 and mid
                    // 0.15, input 0.875 gives 0.15 + 0.85 / 2 = 0.575.
                    result = (float) ((Math.cos((1.0f / this.easeOutFraction * (input - 1.0f) + 2.0f) * Math.PI) + 1.0) * (1.0f - this.midValue) / 2.0 + this.midValue);
                }
            }
            return result;
        }
    }

    /**
     * Called once per package in the per-item mode. The first call (color 0) installs a back
     * handler, resets type and orderId, and starts an endless 120 ms color pulse on binary. Each
     * later call adds to type, greys the front icon once, slides it out to the left while the
     * other icon view slides in from the right 100 ms later with the new package's icon, and moves
     * the endless pulse to the newcomer; color switches between the two ids.
     */
    public void updateItemIcon(final String packageName, int type) {
        if (color == 0) {
            // This handler only cancels the cleaner and logs; it does not dismiss the view itself.
            backButtom.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Logger.debug("Battery Saver forceStopCleanItem back click");
                    CleanerManager.getInstance().cancel();
                    AnalyticsLogger.logEvent("Battery_CleanPage_Disappear", new String[]{"DisappearWay", "Softback"});
                }
            });
            // The first call ignores the type argument and starts the total at 0.
            this.type = 0;
            binary.setImageDrawable(AppIconLoader.getAppIcon(packageName));
            binary.setVisibility(View.VISIBLE);
            startColorCycle(binary, 120, null, true);
            color = R.id.a2a;
            orderId = 0;
            String s = String.valueOf(orderId);
            counter.setText(s);
            titleTxt.setText(s);
        } else {
            // The running pulse must be cancelled first, since startColorCycle overwrites the
            // animator field and an infinite cycle left running would then have no reference to
            // stop it.
            if (animator != null) {
                animator.cancel();
            }
            BatterySaverCleanController.this.type += type;
            switch (color) {
                case R.id.a2a:
                    startColorCycle(binary, 200, new Runnable() {
                        @Override
                        public void run() {
                            //(slide out animation)
                            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(binary, "alpha", new float[]{1.0f,
                                    0.0f});
                            ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(binary, "translationX", new float[]{0.0f,
                                    (float) (-weight) * 1.7f});
                            slideAnimation.addListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    // orderId counts each icon once it has slid out.
                                    orderId++;
                                    String v = String.valueOf(orderId);
                                    counter.setText(v);
                                    titleTxt.setText(v);
                                }
                            });

                            AnimatorSet set = new AnimatorSet();
                            set.setDuration(270);
                            set.playTogether(alphaAnimation, slideAnimation);
                            set.start();

                            //Second animation (slide in)
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    secondIcon.setImageDrawable(AppIconLoader.getAppIcon(packageName));
                                    secondIcon.setVisibility(View.VISIBLE);
                                    // color moves to the second view only when its slide-in
                                    // begins; a call arriving in the 100 ms gap still sees
                                    // R.id.a2a.
                                    color = R.id.b0k;
                                    ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(secondIcon, "alpha", new float[]{0.0f, 1.0f});
                                    ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(secondIcon, "translationX", new
                                            float[]{(float) (BatterySaverCleanController.this.weight) * 1.7f, 0f});

                                    AnimatorSet set = new AnimatorSet();
                                    set.setDuration(270);
                                    set.playTogether(alphaAnimation, slideAnimation);
                                    set.addListener(new AnimatorListenerAdapter() {
                                        public void onAnimationEnd(Animator animation) {
                                            // After the swap, the outgoing view gets full color
                                            // back and the endless pulse moves to secondIcon.
                                            binary.setColorFilter(colorFilters[0]);
                                            startColorCycle(secondIcon, 120, null, true);

                                        }
                                    });
                                    set.start();
                                }
                            }, 100);
                        }
                    }, false);

                    break;
                case R.id.b0k:
                    startColorCycle(secondIcon, 200, new Runnable() {
                        @Override
                        public void run() {
                            // The next image is set on binary before the 100 ms delay, while
                            // binary is still transparent from its earlier slide-out.
                            binary.setImageDrawable(AppIconLoader.getAppIcon(packageName));
                            //Second animation (slide in)
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    binary.setVisibility(View.VISIBLE);
                                    // color returns to binary when its slide-in starts.
                                    color = R.id.a2a;
                                    ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(binary, "alpha", new float[]{0.0f, 1.0f});
                                    ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(binary, "translationX", new
                                            float[]{(float) (BatterySaverCleanController.this.weight) * 1.7f, 0f});
                                    AnimatorSet set = new AnimatorSet();
                                    set.setDuration(270);
                                    set.playTogether(alphaAnimation, slideAnimation);
                                    set.start();
                                }


                            }, 100);
                            //(slide out animation)
                            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(secondIcon, "alpha", new float[]{1.0f,
                                    0.0f});
                            ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(secondIcon, "translationX", new float[]{0.0f,
                                    (float) (-weight) * 1.7f});
                            slideAnimation.addListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    orderId++;
                                    String v = String.valueOf(orderId);
                                    counter.setText(v);
                                    titleTxt.setText(v);
                                }
                            });

                            AnimatorSet set = new AnimatorSet();
                            set.setDuration(270);
                            set.playTogether(alphaAnimation, slideAnimation);
                            set.addListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    // The mirror of the first case: secondIcon gets full color
                                    // back and the endless pulse moves to binary.
                                    secondIcon.setColorFilter(colorFilters[0]);
                                    startColorCycle(binary, 120, null, true);

                                }
                            });
                            set.start();
                        }
                    }, false);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Self-running mode: shows every package in array in turn through showIconSequence and sets
     * type to the given total up front. Its back handler cancels the cleaner and, 500 ms later,
     * refreshes the activity's list and dismisses; that delay is posted on the shared handler.
     */
    public void startSequence(String[] array, int type) {
        backButtom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CleanerManager.getInstance().cancel();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        activity.refreshList(BatterySaverCleanController.this.type);
                        dismissView();
                    }
                }, 500);
                AnalyticsLogger.logEvent("Battery_CleanPage_Disappear", new String[]{"DisappearWay", "Softback"});
            }
        });
        // index restarts at 0 so the counter and the completion check count this array only.
        index = 0;
        BatterySaverCleanController.this.type = type;
        binary.setVisibility(View.VISIBLE);
        showIconSequence(array);

    }
}
