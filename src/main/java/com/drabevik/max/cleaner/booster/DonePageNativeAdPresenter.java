/*
 * Shows one native ad at a time inside a given container and replaces it after each click.
 * showAd() builds the view for currentAd, attaches it, reports the view and starts the view timer.
 * A click calls loadNewAd(), which takes a cached ad or starts a loader and then calls showAd()
 * again. Every ad held is kept in ads, so release() can free them all, log the view time and,
 * through the destroyed flag, stop pending callbacks.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class DonePageNativeAdPresenter implements DonePageAdController {

	/**
	 * 广告控制器监听器
	 */
	private DonePageAdListener listener;

	private Context context;

	/**
	 * 当前广告对象
	 */
	private NativeAd2 currentAd;

	/**
	 * Every ad this presenter has held, including the first; release() frees each one, not just
	 * currentAd.
	 */
	private List<NativeAd2> ads = new ArrayList<>();

	/**
	 * 广告容器视图
	 */
	private ViewGroup container;

	/**
	 * 内容视图
	 */
	private View contentView;

	/**
	 * 广告加载器，可以为空
	 */
	private NativeAdLoader adLoader;

	/**
	 * 标志变量，释放之后为true
	 */
	private boolean destroyed;

	/**
	 * Time the current ad view was attached; the click path and release() log the time elapsed
	 * since then.
	 */
	private long viewStartTime;

	/**
	 * Created on the constructing thread's looper, so the delayed refresh in loadNewAd() runs on
	 * that thread.
	 */
	private Handler handler = new Handler();

	public DonePageNativeAdPresenter(Context context, NativeAd2 acbNativeAd, ViewGroup container,
	                                 View contentView) {
		this.context = context;
		this.currentAd = acbNativeAd;
		this.container = container;
		this.contentView = contentView;
		ads.add(acbNativeAd);
	}

	/**
	 * 从底部展示广告视图
	 */
	@Override
	public void showAd(final boolean ifAnimation) {
		NativeAdContainerView nativeAdContainerView = new NativeAdContainerView(context);
		View adContainerView;
		// The vendor name picks the layout: that vendor gets its own layout and an extra ad-choice
		// group, while others get the primary image view.
		boolean isFacebook = currentAd.getVendorConfig().getVendorName().equals("FACEBOOKNATIVEBANNER");
		if (isFacebook) {
			adContainerView = LayoutInflater.from(context).inflate(
					R.layout.vd, null);
		} else {
			adContainerView = LayoutInflater.from(context).inflate(
					R.layout.pz, null);
		}
		nativeAdContainerView.setContentView(adContainerView);
		TextView titleView = (TextView) adContainerView.findViewById(R.id.arx);
		nativeAdContainerView.setAdTitleView(titleView);
		TextView bodyView = (TextView) adContainerView.findViewById(R.id.ar_);
		nativeAdContainerView.setAdBodyView(bodyView);
		if (isFacebook) {
			ViewGroup facebookAdChoiceViewGroup = (ViewGroup) adContainerView.findViewById(R.id.bc);
			nativeAdContainerView.setAdChoiceView(facebookAdChoiceViewGroup);
		} else {
			AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) adContainerView.findViewById(R.id.arv);
			primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
			primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
			nativeAdContainerView.setAdPrimaryView(primaryView);
		}

		AcbNativeAdIconView iconView = (AcbNativeAdIconView) adContainerView.findViewById(R.id.br);
		iconView.setBitmapConfig(Bitmap.Config.RGB_565);
		nativeAdContainerView.setAdIconView(iconView);
		ViewGroup adChoiceViewGroup = (ViewGroup) adContainerView.findViewById(R.id.arc);
		nativeAdContainerView.setAdChoiceView(adChoiceViewGroup);
		FlashButton flashButton = (FlashButton) adContainerView.findViewById(R.id.ara);
		flashButton.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		} else {
			flashButton.setTypeface(Typeface.SANS_SERIF);
		}
		flashButton.setRepeatCount(10);
		nativeAdContainerView.setAdActionView(flashButton);

		final View finalView = adContainerView;
		// The listener is replaced on each showAd(), so it follows the ad just displayed. On click
		// the listener hears onAdAvailable() at once, while the new ad appears when loadNewAd()
		// calls back.
		currentAd.setListener(new NativeAd2.NativeAdListener2() {

			@Override
			public void onAdClicked() {
				loadNewAd(new Runnable() {
					@Override
					public void run() {
						// Logs how long the clicked ad was on screen; the following showAd()
						// restarts viewStartTime.
						AnalyticsLogger.logEvent("DonePage_NativeAdViewed_Time", new String[]{"AdViewedTime",
								DialogHelper.formatShortDuration(System.currentTimeMillis() - viewStartTime)});
						showAd(ifAnimation);
					}
				});

				if(listener != null) {
					listener.onAdAvailable();
				}
			}
		});

		// With animation, the ad starts transparent and waits for layout so getHeight() is known.
		// It then slides from one view height below to 0 over 200 ms and fades in over 100 ms,
		// both after 560 ms.
		if (ifAnimation) {
			finalView.setAlpha(0);
			finalView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						// Removing the listener on its first call makes the animation run once;
						// the method name differs before Jelly Bean.
						finalView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						finalView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					ObjectAnimator translateBottomAnimator = ObjectAnimator.ofFloat(finalView, "translationY", finalView.getHeight(), 0);
					translateBottomAnimator.setDuration(200);
					translateBottomAnimator.setInterpolator(new BounceInterpolator2());
					translateBottomAnimator.setStartDelay(560);
					translateBottomAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
						}
					});
					translateBottomAnimator.start();

					ObjectAnimator translateAlphaAnimator = ObjectAnimator.ofFloat(finalView, "alpha", 0f, 1f);
					translateAlphaAnimator.setDuration(100);
					translateAlphaAnimator.setInterpolator(new BounceInterpolator2());
					translateAlphaAnimator.setStartDelay(560);
					translateAlphaAnimator.start();


					showActionButton(true);
				}
			});
		} else {
			showActionButton(false);
		}

		// 90 dp in pixels; at density 3.0 that is 270 px.
		int adTopMargin = (int) (90 * context.getResources().getDisplayMetrics().density);
		container.setPadding(0, adTopMargin, 0, 0);
		// Clearing first keeps a single ad in the container when showAd() runs again after a
		// click.
		container.removeAllViews();
		container.addView(nativeAdContainerView);
		nativeAdContainerView.reportAdViewed(currentAd);
		viewStartTime = System.currentTimeMillis();

		if(listener != null) {
			listener.onAdDisplayed();
		}

		Logger.log("PROMOTE_NATIVE_AD_HELPER", "displayAdViewStyleBottomPicture(), url = " + currentAd.getAdInfo().getUrl());
	}

	private void showActionButton(boolean withAnimation) {
		// With animation, contentView fades in over 300 ms after a 600 ms delay, just after the
		// ad's 560 ms start.
		contentView.setClickable(true);
		if (!withAnimation) {
			contentView.setAlpha(1);
		} else {
			ObjectAnimator confirmButtonAlphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
			confirmButtonAlphaAnimator.setDuration(300);
			confirmButtonAlphaAnimator.setInterpolator(new BounceInterpolator2());
			confirmButtonAlphaAnimator.setStartDelay(600);
			confirmButtonAlphaAnimator.start();
		}
	}

	/**
	 * 加载新的广告
	 */
	private void loadNewAd(final Runnable callback) {
		Logger.log("PROMOTE_NATIVE_AD_HELPER", "loadNewNativeAd()");
		// A loader in flight means a request is already pending, so this click's callback is
		// dropped; onAdFinished() clears the loader.
		if(adLoader != null) {
			Logger.log("PROMOTE_NATIVE_AD_HELPER", "loadNewNativeAd(), loading");
		} else {
			// A cached ad becomes current at once but is shown after 3 seconds, and only if
			// release() has not run by then.
			NativeAd2 ad = PromoteAdHolder.getInstance().getNativeAd();
			if (ad != null) {
				Logger.log("PROMOTE_NATIVE_AD_HELPER", "loadNewNativeAd(), fetchAcbNativeAd success");
				ads.add(ad);
				currentAd = ad;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!destroyed) {
							callback.run();
						}
					}
				}, 3000);
			} else {
				Logger.log("PROMOTE_NATIVE_AD_HELPER", "loadNewNativeAd(), start load ad");
				adLoader = AdManager.createLoader("Done");
				adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
					@Override
					public void onAdFinished(PlacementError error) {
						// Clearing the loader lets the next click start a new load, whether this
						// one succeeded or failed.
						adLoader = null;
					}

					@Override
					public void onAdReceived(List<NativeAd2> loadedAds) {
						if (loadedAds != null && !loadedAds.isEmpty()) {
							// Ads arriving after release() are freed at once; otherwise the first
							// loaded ad becomes current and is shown immediately.
							if (destroyed) {
								for(NativeAd2 a : loadedAds) {
									a.release();
								}
							} else {
								DonePageNativeAdPresenter.this.ads.add(loadedAds.get(0));
								DonePageNativeAdPresenter.this.currentAd = loadedAds.get(0);
								callback.run();
								Logger.log("PROMOTE_NATIVE_AD_HELPER", "loadNewNativeAd(), onAdReceived(), load success");
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void release() {
		// The flag makes release() run once, and the pending paths check it so nothing is shown
		// afterwards.
		if(!destroyed) {
			destroyed = true;

			if (adLoader != null) {
				adLoader.cancel();
				adLoader = null;
			}

			if(!ads.isEmpty()) {
				AnalyticsLogger.logEvent("DonePage_NativeAdViewed_Time", new String[]{"AdViewedTime",
						DialogHelper.formatShortDuration(System.currentTimeMillis() - viewStartTime)});
			}

			for (NativeAd2 ad : ads) {
				ad.release();
			}
			ads.clear();
			listener = null;
		}
	}

	@Override
	public void setListener(DonePageAdListener listener) {
		this.listener = listener;
	}
}
