/*
 * Native-ad loader that adapts BaseAdLoader to the NativeLoadListener callbacks. load moves to the
 * main thread first, so the base Handler is bound to the main looper. Each delivered batch is
 * leak-tracked and narrowed to NativeAd3 before onAdReceived. The final call, with an error or
 * null, becomes onAdFinished.
 */
package com.drabevik.max.cleaner.booster;

import java.util.List;

public class NativeAdLoader2 extends BaseAdLoader {
	NativeAdLoader2(String placementName) {
		super(placementName);
	}

	@Override
	protected BaseAd createFakeAd() {
		return new FakeNativeAd(FakeAdConfig.forPlacement(placementName));
	}

	@Override
	protected synchronized AdPlacement getPlacement() {
		// Resolved once and kept in the inherited field, which release uses to detach this loader
		// from the placement.
		if (placement == null) {
			placement = NativeAdManager.getInstance().getPlacement(context, placementName);
		}
		return placement;
	}

	public interface NativeLoadListener {
		default void onAdReceived(NativeAdLoader2 loader, List<NativeAd3> ads) {
		}

		default void onAdFinished(NativeAdLoader2 loader, AdError3 error) {
		}
	}

	public void load(final int count, final NativeLoadListener listener) {
		AdSdkHelper.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				AdLoadListener wrapper = null;
				// A null listener leaves the wrapper null, which the base load turns into error 1,
				// or an AssertionError when logging is on.
				if (listener != null) {
					wrapper = new AdLoadListener() {
						@Override
						public void onLoadSucceeded(BaseAdLoader loader, List<BaseAd> ads) {
							// 追踪加载到的广告
							AdLeakDetector.getInstance().trackFetchedAds(placementName, ads);

							List<NativeAd3> result = NativeAdManager.getInstance().filterAds(ads);
							listener.onAdReceived((NativeAdLoader2) loader, result);
						}

						@Override
						public void onLoadFailed(BaseAdLoader loader, AdError3 error) {
							listener.onAdFinished((NativeAdLoader2) loader, error);
						}
					};
				}
				NativeAdLoader2.this.load(count, wrapper);
			}
		});
	}
}
