/*
 * Shows a full-screen system overlay card that reports how many notifications were blocked and
 * offers to open the junk notification screen, and it can grow the card to show a native ad.
 * show() checks the overlay permission, counts blocked notifications by key into
 * notificationCounts, fills the card in refreshContent and adds the view to the window. After the
 * first layout, the listener from getListener fades in the scrim, then showCard slides the card
 * down while loadAd fetches an ad. The card expands only once the slide-in has ended and an ad is
 * present. dismiss() clears the counts and ads, slides the card up and removes the window.
 */
package com.bridazo.test.module.junknotification.recommendrule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.CommonUtils;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdContainerView;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.NotificationInfo;
import com.drabevik.max.cleaner.booster.OverlayPermission;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AdRemovalManager;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class NotificationOrganizerAlertView extends RelativeLayout {
	/**
	 * Pixel amounts converted from 64 and 42 dp; startExpandAnimation adds both to half the card
	 * width to get how much the card grows for the ad.
	 */
	private static final int baseOffset = CommonUtils.dpToPxInt(64);
	private static final int extraOffset = CommonUtils.dpToPxInt(42);

	/**
	 * Full-screen overlay window settings, built once in initView and reused by each addView in
	 * show().
	 */
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	/**
	 * Background layer whose colour fades to translucent black before the card slides in.
	 */
	private View scrimView;
	/**
	 * Its height is the card's collapsed height: the card is set to it before sliding in and reset
	 * to it after the slide-out.
	 */
	private View anchorView;
	private View cardView;
	/**
	 * Holds the bound ad view; it and adDivider stay hidden until the expand animation starts and
	 * are hidden again at the end of dismiss.
	 */
	private ViewGroup adContainer;
	private View adDivider;

	/**
	 * True from a successful addView until dismiss(); it stops the window being added twice and
	 * lets a late ad start the expand only while visible.
	 */
	public boolean isShowing;

	/**
	 * Non-null only while a request is in flight, so loadAd never runs two loads at once.
	 */
	private NativeAdLoader adLoader;

	/**
	 * Every ad received while shown; dismiss() releases each one and clears the list.
	 */
	private List<NativeAd2> adList = new ArrayList<>();

	/**
	 * Set once an ad is placed in adContainer; read at the end of the slide-in to decide whether
	 * to expand straight away.
	 */
	private boolean hasAd;

	private ImageView iconView;
	private TextView titleText;
	private TextView summaryText;
	private ViewGroup iconRow;
	private ImageView firstIcon;
	private ImageView secondIcon;
	private ImageView thirdIcon;
	private TextView moreText;
	private ImageView closeButton;
	private ImageView thirdIconBadge;

	private Button laterButton;
	private Button readButton;

	/**
	 * Built at the end of the slide-in, started only when an ad is present, and set to null on
	 * dismiss.
	 */
	private ValueAnimator expandAnimator;

	/**
	 * Last slide-out animator, kept so show() can end it early.
	 */
	private ObjectAnimator dismissAnimator;

	/**
	 * Maps each blocked notification's key to how many times it occurs; filled in show() and
	 * cleared only in dismiss().
	 */
	private HashMap<String, Integer> notificationCounts = new HashMap<>();

	public NotificationOrganizerAlertView(Context context) {
		super(context);
		initView(context);
	}

	public NotificationOrganizerAlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NotificationOrganizerAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Slides the card down from above the screen to its laid-out position over 667 ms. The start
	 * offset is minus (screen height - card top + card height): a 1920 px screen, card top 300 and
	 * height 400 give -2020, so the card starts fully off screen. Later and Read get their click
	 * handlers only when the slide ends, and the expand animator is built then because it needs
	 * the final card size.
	 */
	private void showCard() {
		WindowManager windowManager = (WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		float offset = -(screenHeight - cardView.getY() + cardView.getHeight());
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(offset, 0);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.setDuration(667L);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				cardView.setTranslationY(value);
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				laterButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsLogger.logEvent("NotiOrganizer_Alert_Clicked", new String[]{"ClickContent", "later"});
						dismiss();
					}
				});
				readButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsLogger.logEvent("NotiOrganizer_Alert_Clicked", new String[]{"ClickContent", "read"});
						Intent intent = new Intent(HSApplication.p(), JunkNotificationActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						HSApplication.p().startActivity(intent);
						dismiss();
					}
				});
				// Expands here only if an ad arrived during the slide; otherwise the load callback
				// in loadAd starts the expand when the ad comes.
				startExpandAnimation();
				if (hasAd) {
					expandAnimator.start();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				// The layout listener left the card invisible; it becomes visible on the first
				// frame, when it is already off screen.
				cardView.setVisibility(VISIBLE);
			}
		});
		valueAnimator.start();
	}

	// Prepares the animator that grows the card to make room for the ad.
	private void startExpandAnimation() {
		// Example: a 1000 px wide card at 3x density grows by 500 + 192 + 126 = 818 px, more than
		// the ad image height of width / 1.9 (about 526 px) set in loadAd.
		int maxHeight = cardView.getWidth() / 2 + baseOffset + extraOffset;
		int initHeight = cardView.getHeight();
		expandAnimator = ValueAnimator.ofInt(initHeight, initHeight + maxHeight);
		expandAnimator.setInterpolator(new DecelerateInterpolator());
		expandAnimator.setDuration(667L);
		expandAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				adContainer.setVisibility(VISIBLE);
				adDivider.setVisibility(VISIBLE);
				// The three buttons stay unclickable while the card grows and are enabled again
				// when it ends, so no tap lands mid-animation.
				closeButton.setClickable(false);
				laterButton.setClickable(false);
				readButton.setClickable(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				closeButton.setClickable(true);
				laterButton.setClickable(true);
				readButton.setClickable(true);
			}
		});
		expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = (int) animation.getAnimatedValue();
				setViewHeight(cardView, height);
			}
		});
	}

	/**
	 * Requests native ads for the alert's placement unless a request is already running. On
	 * success the first ad is bound into an inflated layout inside NativeAdContainerView, placed
	 * in adContainer, and hasAd is set; on success or failure adLoader is cleared so a later call
	 * can load again. An empty or null list changes nothing but that.
	 */
	private void loadAd() {
		if (adLoader == null) {
			AdManager.preload("NotificationOrganizerAlert");
			adLoader = AdManager.createLoader("NotificationOrganizerAlert");
			adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
				@Override
				public void onAdReceived(List<NativeAd2> list) {
					// Cleared first so that the onAdViewed callback below can start a new load.
					adLoader = null;
					int height;
					Logger.log("onAdReceived list = " + list);
					if (list != null && !list.isEmpty()) {
						// Kept so dismiss() can release them.
						adList.addAll(list);
						NativeAdContainerView nativeAdContainerView = new NativeAdContainerView(HSApplication.p());
						View root = LayoutInflater.from(HSApplication.p()).inflate(R.layout.jv, null);
						nativeAdContainerView.setContentView(root);
						nativeAdContainerView.setAdActionView(root.findViewById(R.id.aia));
						nativeAdContainerView.setAdBodyView((TextView) root.findViewById(R.id.aid));
						AcbNativeAdIconView iconView = (AcbNativeAdIconView) root.findViewById(R.id.aib);
						iconView.setBitmapConfig(Bitmap.Config.RGB_565);
						nativeAdContainerView.setAdIconView(iconView);
						nativeAdContainerView.setAdTitleView((TextView) root.findViewById(R.id.aie));
						AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) root.findViewById(R.id.aic);
						// Main image height is card width / 1.9: a 1000 px wide card gives 526 px,
						// and FIT_XY stretches the image to fill that box.
						height = (int) (cardView.getWidth() / 1.9f);
						setViewHeight(primaryView, height);
						primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
						nativeAdContainerView.setAdPrimaryView(primaryView);
						nativeAdContainerView.setAdChoiceView((ViewGroup) root.findViewById(R.id.bf));
						list.get(0).setListener(new NativeAd2.NativeAdListener2() {
							@Override
							public void onAdViewed() {
								// Each time the shown ad counts as viewed, another load starts.
								loadAd();
								AnalyticsLogger.logEvent("NotiOrganizer_Alert_Ads_Viewed");
							}
						});
						nativeAdContainerView.reportAdViewed(list.get(0));
						adContainer.removeAllViews();
						adContainer.addView(nativeAdContainerView);
						hasAd = true;
						// If the slide-in is already over, the card expands now; if not, the
						// slide's end handler sees hasAd and expands it.
						if (expandAnimator != null && isShowing) {
							expandAnimator.start();
						}
					}
				}

				@Override
				public void onAdFailed(PlacementError placementError) {
					adLoader = null;
				}
			});
		}
	}

	// Once laid out: fade in the dimmed background, then slide the card in.
	private ViewTreeObserver.OnGlobalLayoutListener getListener() {
		return new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removes itself on the first call, so the fade and slide run once per show().
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					scrimView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					scrimView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				cardView.setVisibility(INVISIBLE);
				// Starts the card at its collapsed size, the anchor's height, before it appears.
				setViewHeight(cardView, anchorView.getHeight());
				ValueAnimator colorAnimator = ValueAnimator.ofFloat(0, 1);
				colorAnimator.setInterpolator(new LinearInterpolator());
				colorAnimator.setDuration(333L);
				colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// Alpha runs from 0 to 138 of 255, rounded: at the midpoint 0.5 * 138 +
						// 0.5 = 69.5, which gives 69.
						int alpha = (int) ((float) animation.getAnimatedValue() * 138 + 0.5f);
						int color = Color.argb(alpha, 0, 0, 0);
						scrimView.setBackgroundColor(color);
					}
				});
				colorAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						showCard();
						// When ads are removed, no load starts, hasAd stays false and the card
						// never expands.
						if (!AdRemovalManager.getInstance().isAdRemoved()) {
							loadAd();
						}
					}
				});
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					cardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				colorAnimator.start();
			}
		};
	}

	/**
	 * Sets the fixed texts and, when any blocked notifications were counted, a summary with their
	 * total and icons for up to three keys. The total sums all counts: keys a→2 and b→3 give 5.
	 * The first "5" found in the formatted string is set in bold sans-serif with a fixed colour;
	 * if the digits are not found, the text shows unstyled. With an empty map only the title and
	 * button texts change.
	 */
	private void refreshContent() {
		titleText.setText(R.string.em);
		laterButton.setText(R.string.vf);
		readButton.setText(R.string.a4q);

		String originalText;

		Set<String> packages = notificationCounts.keySet();
		int size;
		if (!packages.isEmpty()) {
			int count = 0;
			List<String> displayPackages = new ArrayList<>();
			displayPackages.addAll(packages);
			size = displayPackages.size();
			for (String packageName : displayPackages) {
				count += notificationCounts.get(packageName);
			}
			originalText = getResources().getString(R.string.zd, count);
			int index = originalText.indexOf(String.valueOf(count));
			SpannableString spanString = new SpannableString(originalText);
			if (index >= 0) {
				TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif");
				spanString.setSpan(typefaceSpan, index, index + String.valueOf(count).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
				spanString.setSpan(boldSpan, index, index + String.valueOf(count).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4ebc56"));
				spanString.setSpan(colorSpan, index, index + String.valueOf(count).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			summaryText.setText(spanString);
			// Keys come from a HashMap's key set, so their order, and so which icons appear, is
			// not defined. One key puts its image in the main icon and hides the row. Two or more
			// put a generic drawable in the main icon and fill the row; the third slot and its
			// badge are used from three keys on, and keys past the third are not shown.
			switch (size) {
				case 1:
					((GenericRequestBuilder) ImageRequestFactory.createImageRequest(getContext())).load(displayPackages.get(0)).into(iconView);
					moreText.setVisibility(GONE);
					iconRow.setVisibility(GONE);
					thirdIconBadge.setVisibility(GONE);
					break;

				case 2:
					iconView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.lw, null));
					iconRow.setVisibility(VISIBLE);
					moreText.setVisibility(GONE);
					thirdIconBadge.setVisibility(GONE);
					((GenericRequestBuilder) ImageRequestFactory.createImageRequest(getContext())).load(displayPackages.get(0)).into(firstIcon);
					((GenericRequestBuilder) ImageRequestFactory.createImageRequest(getContext())).load(displayPackages.get(1)).into(secondIcon);
					thirdIcon.setImageDrawable(null);
					break;

				case 3:
					iconView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.lw, null));
					iconRow.setVisibility(VISIBLE);
					moreText.setVisibility(GONE);
					thirdIconBadge.setVisibility(VISIBLE);
					((GenericRequestBuilder) ImageRequestFactory.createImageRequest(getContext())).load(displayPackages.get(0)).into(firstIcon);
					((GenericRequestBuilder) ImageRequestFactory.createImageRequest(getContext())).load(displayPackages.get(1)).into(secondIcon);
					((GenericRequestBuilder) ImageRequestFactory.createImageRequest(getContext())).load(displayPackages.get(2)).into(thirdIcon);
					break;

				default:
					iconView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.lw, null));
					iconRow.setVisibility(VISIBLE);
					moreText.setVisibility(GONE);
					thirdIconBadge.setVisibility(VISIBLE);
					((GenericRequestBuilder) ImageRequestFactory.createImageRequest(getContext())).load(displayPackages.get(0)).into(firstIcon);
					((GenericRequestBuilder) ImageRequestFactory.createImageRequest(getContext())).load(displayPackages.get(1)).into(secondIcon);
					((GenericRequestBuilder) ImageRequestFactory.createImageRequest(getContext())).load(displayPackages.get(2)).into(thirdIcon);
					break;
			}
		}
	}

	/**
	 * Builds the overlay window settings and looks up the child views; the close button dismisses
	 * at any time, while Later and Read are wired only after the slide-in.
	 */
	private void initView(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		// TYPE_APPLICATION_OVERLAY from Android O on and the system alert type before it; both
		// need the overlay permission that show() checks.
		layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.START | Gravity.TOP;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// From API 21 the status and navigation bars are also made translucent, with layout not
		// limited to the screen, so the scrim can reach behind them.
		if (Build.VERSION.SDK_INT >= 21) {
			layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
					| WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		} else {
			layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
					| WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}
		LayoutInflater.from(context).inflate(R.layout.ou, this);
		scrimView = findViewById(R.id.akr);
		anchorView = findViewById(R.id.akt);
		// Looked up inside scrimView, so the divider must sit under it in the layout.
		adDivider = scrimView.findViewById(R.id.a64);
		cardView = findViewById(R.id.ako);
		adContainer = findViewById(R.id.akn);
		iconView = findViewById(R.id.aiz);
		closeButton = findViewById(R.id.akp);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleText = findViewById(R.id.aks);
		summaryText = findViewById(R.id.tr);
		iconRow = findViewById(R.id.tf);
		firstIcon = findViewById(R.id.e2);
		secondIcon = findViewById(R.id.e3);
		thirdIcon = findViewById(R.id.e4);
		moreText = findViewById(R.id.ts);
		thirdIconBadge = findViewById(R.id.bc8);
		laterButton = findViewById(R.id.mp);
		readButton = findViewById(R.id.mu);
	}

	/**
	 * Changes only the height on the view's existing layout params and sets them again so the view
	 * is laid out anew; the view must already have layout params.
	 */
	private void setViewHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * Does nothing unless showing. Clears the counts, releases and drops every ad, resets hasAd
	 * and the expand animator, then slides the card up by this view's height in 300 ms. When the
	 * slide ends the card is collapsed to the anchor's height, the ad area hidden and the window
	 * removed; any exception from the removal is ignored.
	 */
	public void dismiss() {
		if (isShowing) {
			isShowing = false;
			notificationCounts.clear();
			for (NativeAd2 nativeAd : adList) {
				nativeAd.release();
			}
			adList.clear();
			hasAd = false;
			if (expandAnimator != null) {
				expandAnimator = null;
			}
			ObjectAnimator cardAnimator = ObjectAnimator.ofFloat(cardView, "translationY", 0, -getHeight());
			cardAnimator.setDuration(300L);
			cardAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					setViewHeight(cardView, anchorView.getHeight());
					adContainer.setVisibility(GONE);
					adDivider.setVisibility(GONE);
					try {
						windowManager.removeViewImmediate(NotificationOrganizerAlertView.this);
					} catch (Exception e) {
					}
				}
			});
			dismissAnimator = cardAnimator;
			cardAnimator.start();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed without being dispatched, so it neither reaches the children nor closes
		// the alert; other keys go through as usual.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	/**
	 * Does nothing without overlay permission. Otherwise it merges the category and package lists
	 * of blocked notifications, counts them and refreshes the card, even when it is already
	 * showing. The window is added only when not showing; isShowing is set only if addView
	 * succeeds, and the layout listener then starts the entrance animations.
	 */
	public void show() {
		if (OverlayPermission.isGranted()) {
			List<NotificationInfo> blockedCategoryNotification = BlockedNotificationProvider.getBlockedCategoryNotifications(true);
			List<NotificationInfo> blockedPackageNotification = BlockedNotificationProvider.getBlockedPackageNotifications(true);
			blockedCategoryNotification.addAll(blockedPackageNotification);
			for (NotificationInfo info : blockedCategoryNotification) {
				// Each occurrence adds one: three notifications with key k give k→3.
				if (notificationCounts.get(info.key) == null) {
					notificationCounts.put(info.key, 1);
				} else {
					notificationCounts.put(info.key, notificationCounts.get(info.key) + 1);
				}
			}
			refreshContent();
			if (!isShowing) {
				setTranslationY(0);
				if (dismissAnimator != null && dismissAnimator.isRunning()) {
					// Finishes the pending slide-out now, so its window removal happens before the
					// new add.
					dismissAnimator.end();
				}
				try {
					windowManager.addView(this, layoutParams);
					isShowing = true;
					AnalyticsLogger.logEvent("NotiOrganizer_Alert_Viewed");
					getViewTreeObserver().addOnGlobalLayoutListener(getListener());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
