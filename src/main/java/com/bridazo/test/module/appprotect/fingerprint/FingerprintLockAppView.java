/*
 * A layout for a locked-app screen that, once sized in portrait, slides its content container up
 * while a fingerprint container rises into view from below. It also builds a color animation for
 * an icon and reports the animation's end to a listener. onFinishInflate must run before any
 * sizing, because it finds the child views and builds the color animator that the later steps use.
 * In landscape the slide is skipped, and reset hides the fingerprint container and releases the
 * two held objects.
 */
package com.bridazo.test.module.appprotect.fingerprint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeBannerExpressAdView;
import com.drabevik.max.cleaner.booster.R;

public class FingerprintLockAppView extends RelativeLayout {
	private ValueAnimator slideAnimator;
	/**
	 * Container for content.
	 */
	private ViewGroup contentContainer;
	private AppCompatImageView iconView;
	private TextView hintText;
	private FingerprintLockListener listener;
	private ValueAnimator colorAnimator;
	private FrameLayout fingerprintContainer;
	/**
	 * Height left free below the content container (newHeight minus its height); the fingerprint
	 * container starts this far down and slides up to zero.
	 */
	private int containerHeight;
	/**
	 * Half of the free height, so the content ends its slide shifted up by half the space below
	 * it; a 1000 px view with a 600 px container gives containerHeight 400 and slideOffset 200.
	 */
	private int slideOffset;
	/**
	 * startSlideAnimation starts the animator only when this is true, and clears it afterwards.
	 */
	private boolean pendingSlide;
	private NativeAd2 fingerprintSession;
	private NativeBannerExpressAdView fingerprintController;

	private Context context;

	public FingerprintLockAppView(final Context context) {
		this(context, null);
	}

	public FingerprintLockAppView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FingerprintLockAppView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * Builds a 300 ms animator from 0 to 1; with the numbers above, at fraction 0.5 the content
	 * sits at -100 and the fingerprint container at 400 - 200 = 200.
	 */
	private void startSlideAnimation() {
		slideAnimator = ValueAnimator.ofFloat(0, 1);
		slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				final float fraction = animation.getAnimatedFraction();
				contentContainer.setTranslationY(-1 * fraction * slideOffset);
				fingerprintContainer.setTranslationY(containerHeight - fraction * containerHeight);
				invalidate();
			}
		});

		slideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(final Animator animation) {
				// Puts both views at their start positions and shows the container before the
				// first frame, so the slide begins from fully below.
				contentContainer.setTranslationY(0);
				fingerprintContainer.setVisibility(VISIBLE);
				fingerprintContainer.setTranslationY(containerHeight);
			}
		});

		slideAnimator.setDuration(300);
		if (pendingSlide) {
			slideAnimator.start();
			pendingSlide = false;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		iconView = (AppCompatImageView) findViewById(R.id.a1r);
		hintText = (TextView) findViewById(R.id.a1t);
		contentContainer = (ViewGroup) findViewById(R.id.a1q);
		fingerprintContainer = (FrameLayout) findViewById(R.id.a1p);

		// Blends from one color resource to the other over 500 ms; ArgbEvaluator interpolates each
		// ARGB channel, so the icon passes through the colors in between.
		colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.pf), getResources().getColor(R.color.go));
		colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				int animatedValue = (int) animation.getAnimatedValue();
				// SRC_ATOP keeps the icon's shape and paints its visible pixels with the current
				// blended color.
				iconView.setColorFilter(animatedValue, PorterDuff.Mode.SRC_ATOP);
				iconView.invalidate();
			}
		});

		colorAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				if (listener != null) {
					listener.onColorAnimationEnd();
				}
			}
		});
		colorAnimator.setDuration(500);

	}

	@Override
	protected void onSizeChanged(final int width, final int newHeight, final int oldw, final int oldHeight) {
		super.onSizeChanged(width, newHeight, oldw, oldHeight);
		// In landscape the layout is reset; in any other orientation the slide geometry is
		// computed and the animator built.
		switch (getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			contentContainer.setTranslationY(0);
			reset();
			break;
		default:
			// A non-null animator means the slide was already built, so later size changes leave
			// it alone.
			if (slideAnimator != null) {
				break;
			}
			// A zero height means the content container has not been laid out yet, so the
			// measurement waits for the next global layout pass.
			if (contentContainer.getHeight() == 0) {
				getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							// The listener removes itself so the measurement runs only once; below
							// API 16 only the older method name exists.
							getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						final int contentContainerHeight = contentContainer.getHeight();
						containerHeight = newHeight - contentContainerHeight;
						slideOffset = (newHeight - contentContainerHeight) / 2;
						startSlideAnimation();
					}
				});
			} else {
				final int contentContainerHeight = contentContainer.getHeight();
				containerHeight = newHeight - contentContainerHeight;
				slideOffset = (newHeight - contentContainerHeight) / 2;
				startSlideAnimation();
			}
			break;
		}
	}

	/**
	 * Empties and hides the fingerprint container and puts the content back at rest. It releases
	 * and nulls the two held objects, so a repeated call skips them.
	 */
	public void reset() {
		fingerprintContainer.removeAllViews();
		fingerprintContainer.setVisibility(GONE);
		contentContainer.setTranslationY(0);
		if (fingerprintSession != null) {
			fingerprintSession.release();
			fingerprintSession = null;
		}
		if (fingerprintController != null) {
			fingerprintController.release();
			fingerprintController = null;
		}

	}

	public void setFingerprintListener(final FingerprintLockListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback fired when the icon's color animation ends.
	 */
	public interface FingerprintLockListener {
		void onColorAnimationEnd();
	}

	private Handler handler = new Handler();
}
