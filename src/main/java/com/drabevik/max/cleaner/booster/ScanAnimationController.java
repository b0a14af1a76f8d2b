/*
 * Drives the looping battery scan animation on one screen's views. startAnimations posts a
 * runnable that starts the rising bubbles and a scan cycle. In each cycle the top layout slides up
 * while icons pulse one after another, then slides back. When the back slide ends, it starts
 * another cycle, or calls the activity's exit animation once state is 2. stopAnimations sets state
 * 2, cancels the animators and clears pending callbacks, so a cancelled slide chains to nothing.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;

public class ScanAnimationController {

	private ImageView fadeImage;
	private ImageView waveImage;
	private RelativeLayout topLayout;
	private RelativeLayout bubbleLayout1;
	private RelativeLayout bubbleLayout2;
	private RelativeLayout bubbleLayout3;
	private RelativeLayout bubbleLayout4;
	private AnimatorSet animatorSet;
	private ObjectAnimator slideAnimator;
	private ObjectAnimator slideBackAnimator;

	private RelativeLayout waveLayout;
	private RelativeLayout headerLayout;
	private ImageView dotImage1;
	private ImageView dotImage2;
	private ImageView scanLine;
	private ImageView dotImage3;

	private ImageView icon1;
	private ImageView icon2;
	private ImageView icon3;
	private ImageView icon4;
	private ImageView icon5;

	private View rootView;
	/**
	 * Pixel distance the scan line moves up, read from a dimension resource.
	 */
	private final int scanLineOffset;

	private Handler handler = new Handler();
	private Runnable startRunnable;
	private BatterySaverScanActivity activity;
	/**
	 * 1 while the scan loops and 2 once it should stop; it starts at 2.
	 */
	private int state = 2;

	public ScanAnimationController(BatterySaverScanActivity activity, View rootView) {
		this.rootView = rootView;
		this.activity = activity;
		scanLineOffset = activity.getResources().getDimensionPixelOffset(R.dimen.du);
		findViews();
	}

	private void startBubbleAnimations(){

		// Each bubble rises by three times the first bubble's height and restarts without end. The
		// set's 4 s duration applies to each animator, and delays of 0, 1, 2 and 3 s stagger the
		// bubbles a second apart.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(bubbleLayout1, "translationY", 0, -bubbleLayout1.getHeight() * 3);
		animator1.setRepeatCount(ObjectAnimator.INFINITE);
		animator1.setRepeatMode(ObjectAnimator.RESTART);

		ObjectAnimator animator2 = ObjectAnimator.ofFloat(bubbleLayout2, "translationY", 0, -bubbleLayout1.getHeight() * 3);
		animator2.setRepeatCount(ObjectAnimator.INFINITE);
		animator2.setRepeatMode(ObjectAnimator.RESTART);
		animator2.setStartDelay(1000);

		ObjectAnimator animator3 = ObjectAnimator.ofFloat(bubbleLayout3, "translationY", 0, -bubbleLayout1.getHeight() * 3);
		animator3.setRepeatCount(ObjectAnimator.INFINITE);
		animator3.setRepeatMode(ObjectAnimator.RESTART);
		animator3.setStartDelay(2000);

		ObjectAnimator animator4 = ObjectAnimator.ofFloat(bubbleLayout4, "translationY", 0, -bubbleLayout1.getHeight() * 3 );
		animator4.setRepeatCount(ObjectAnimator.INFINITE);
		animator4.setRepeatMode(ObjectAnimator.RESTART);
		animator4.setStartDelay(3000);

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animator1, animator2, animator3, animator4);
		animatorSet.setDuration(4*1000);
		animatorSet.start();
	}
	private void startScanAnimation() {
		// Moves the top layout up by all but 10 px of its height over 2 s.
		slideAnimator = ObjectAnimator.ofFloat(topLayout, "translationY", 0, -(topLayout.getHeight() - 10));
		slideAnimator.setDuration(2000).setInterpolator(BezierInterpolators.create(0.5f,0,0.19f,1));
		slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// The wave views move by the opposite amount: -200 px on the top layout gives +200
				// px on them.
				waveLayout.setTranslationY(-(Float) valueAnimator.getAnimatedValue());
				waveImage.setTranslationY(-(Float) valueAnimator.getAnimatedValue());
			}
		});
		slideAnimator.addListener(new AnimatorListenerAdapter() {
			// Starts true and is cleared on start, so only an end with no cancel before it
			// triggers the reverse slide.
			private boolean cancelled = true;

			public void onAnimationEnd(Animator animator) {
				if (!cancelled) {
					startReverseAnimation();
				}
			}

			public void onAnimationCancel(Animator animator) {
				cancelled = true;
			}

			public void onAnimationStart(Animator animator) {
				cancelled = false;
			}
		});

		fadeImage.setVisibility(View.VISIBLE);
		ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(fadeImage, "alpha", 0f, 1f);
		fadeAnim.setDuration(500).setInterpolator(new LinearInterpolator());
		fadeAnim.start();
		slideAnimator.start();

		ObjectAnimator anim = ObjectAnimator.ofFloat(scanLine, "translationY", 0,
				-scanLineOffset);
		anim.setDuration(2000).setInterpolator(new AccelerateDecelerateInterpolator());
		anim.start();


		// Icons drop to 0.15 alpha and pulse one after another, 480 ms apart, from 0 to 1920 ms.
		// The last 1 s pulse ends near 2920 ms, after the 2 s slide.
		icon1.setAlpha(0.15f);
		icon2.setAlpha(0.15f);
		icon3.setAlpha(0.15f);
		icon4.setAlpha(0.15f);
		icon5.setAlpha(0.15f);


		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pulseView(icon1);
			}
		}, 0);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pulseView(icon2);
			}
		}, 480);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pulseView(icon3);
			}
		}, 960);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pulseView(icon4);
			}
		}, 1440);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pulseView(icon5);
			}
		}, 1920);
	}


	private void startReverseAnimation() {
		slideBackAnimator = ObjectAnimator.ofFloat(topLayout, "translationY", -(topLayout.getHeight() - 10), 0);
		slideBackAnimator.setDuration(2000).setInterpolator(BezierInterpolators.create(0.5f,0,0.19f,1));

		slideBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				waveLayout.setTranslationY(-(Float) valueAnimator.getAnimatedValue());
				waveImage.setTranslationY(-(Float) valueAnimator.getAnimatedValue());
			}
		});
		slideBackAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled = true;

			public void onAnimationEnd(Animator animator) {
				// The overlay is hidden on every end, cancelled or not.
				fadeImage.setVisibility(View.INVISIBLE);
				if (!cancelled) {
					// State 2 here means setState(2) arrived without a cancel, so the finished
					// cycle leads to the exit; state 1 loops again.
					if (state == 2) {
						activity.startExitAnimation();
					} else {
						startScanAnimation();
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			public void onAnimationStart(Animator animator) {
				cancelled = false;
			}
		});
		slideBackAnimator.start();

		// Fades the overlay out over the last 500 ms of the 2 s back slide.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(fadeImage, "alpha", 1f, 0f);
				fadeAnim.setDuration(500).setInterpolator(new LinearInterpolator());
				fadeAnim.start();
			}
		}, 1500);
	}

	private void findViews(){
		topLayout = (RelativeLayout) rootView.findViewById(R.id.h1);
		waveLayout = (RelativeLayout) rootView.findViewById(R.id.ha);
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.gz);
		bubbleLayout1 = (RelativeLayout) rootView.findViewById(R.id.a21);
		bubbleLayout2 = (RelativeLayout) rootView.findViewById(R.id.b0a);
		bubbleLayout3 = (RelativeLayout) rootView.findViewById(R.id.b_n);
		bubbleLayout4 = (RelativeLayout) rootView.findViewById(R.id.a3i);
		waveImage = (ImageView) rootView.findViewById(R.id.b4h);
		dotImage1 = (ImageView) rootView.findViewById(R.id.h2);
		dotImage2 = (ImageView) rootView.findViewById(R.id.h3);
		scanLine = (ImageView) rootView.findViewById(R.id.h0);
		dotImage3 = (ImageView) rootView.findViewById(R.id.h4);
		fadeImage = (ImageView) rootView.findViewById(R.id.h5);
		icon1 = (ImageView) rootView.findViewById(R.id.h6);
		icon2 = (ImageView) rootView.findViewById(R.id.h8);
		icon3 = (ImageView) rootView.findViewById(R.id.h7);
		icon4 = (ImageView) rootView.findViewById(R.id.h9);
		icon5 = (ImageView) rootView.findViewById(R.id.h_);
	}

    private void pulseView(View view){
		// Alpha rises from 0.15 to 0.5 over 1 s and stays at 0.5 afterwards.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.15f, 0.5f);
		animator.setDuration(1000).setInterpolator(new LinearInterpolator());
		animator.start();
	}

	public void stopAnimations(){
		setState(2);

		if (slideAnimator != null && slideAnimator.isRunning()) {
			slideAnimator.cancel();
		}
		if (slideBackAnimator != null && slideBackAnimator.isRunning()) {
			slideBackAnimator.cancel();

		}
		if (animatorSet != null) {
			animatorSet.cancel();
		}

		// Drops every pending icon pulse and delayed fade posted on this handler.
		handler.removeCallbacksAndMessages(null);
		if (startRunnable != null) {
			rootView.removeCallbacks(startRunnable);
		}
	}

	public void startAnimations(){
		setState(1);
		startRunnable = new Runnable() {
			@Override
			public void run() {
				startBubbleAnimations();
				startScanAnimation();
			}
		};
		// Posting to the root view defers the start to a later message on its queue, giving layout
		// a chance to set the heights the animators read.
		rootView.post(startRunnable);
	}

	public void setState(int state){
		this.state = state;
	}
}
