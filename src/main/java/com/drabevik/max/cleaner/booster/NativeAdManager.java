/*
 * Singleton manager for native ads. It also exposes the "AcbAdsNativeStandby" placement, which
 * both AdPlacementManager.fetchAds and BaseAdLoader use to fill shortfalls. filterAds keeps
 * NativeAd3 instances, and fakes are FakeNativeAd.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager extends AdPlacementManager {
	private static NativeAdManager instance = null;

	private NativeAdManager() {
		super(AdType.NATIVE);
	}

	/**
	 * Synchronized lazy creation, so concurrent first callers get the same instance.
	 */
	public static synchronized NativeAdManager getInstance() {
		if (instance == null) {
			instance = new NativeAdManager();
		}
		return instance;
	}

	public AdPlacement getStandbyPlacement() {
		return getPlacement(AppContextHolder.getContext(), "AcbAdsNativeStandby");
	}

	public NativeAdLoader2 createLoader(String placementName) {
		return new NativeAdLoader2(placementName);
	}

	@Override
	protected <T extends BaseAd> List<T> filterAds(List<BaseAd> ads) {
		List<T> nativeAds = new ArrayList<T>();
		for (BaseAd ad : ads) {
			if (ad instanceof NativeAd3) {
				nativeAds.add((T) ad);
			}
		}
		return nativeAds;
	}

	@Override
	protected BaseAd createFakeAd(String placementName) {
		return new FakeNativeAd(FakeAdConfig.forPlacement(placementName));
	}
}
