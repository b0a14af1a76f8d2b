/*
 * Base for the per-format ad managers, which hand out ads from named placements. Each instance
 * owns a PlacementConfig built for its AdType, and a ConfigReader2 listener reloads that config on
 * the main handler whenever the remote config changes. fetchAds must run on the main thread. It
 * takes ads from the placement, tops up any shortfall from the native standby placement, lets the
 * subclass keep only its own kind through filterAds, and pads the result with createFakeAd in test
 * modes. setPlacementCount, preload and refresh post their work through runOnMainThread, so they
 * may be called from any thread.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AdPlacementManager {
	protected PlacementConfig configManager;
	protected AdType adType;

	protected AdPlacementManager(AdType adType) {
		this.adType = adType;
		configManager = new PlacementConfig(adType);
		// The reload is posted to the main handler rather than run inside the callback, whatever
		// thread the callback arrives on.
		ConfigReader2.addListener(new ConfigListener() {
			@Override
			public void onConfigUpdated() {
				AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						/**
						 * 每次调用 updateAll 方法都会重新加载一遍配置信息
						 * fetchAds 方法也只能在主线程中调用，所以这里无需加锁
						 */
						configManager.updateAll();
					}
				});
			}
		});
	}
	
	/**
	 * An unknown placement name gives 0 here, and 0.0f in getEcpm.
	 */
	public int getAdCount(String placementName) {
		AdPlacement placement = getPlacement(AppContextHolder.getContext(), placementName);
		return placement == null ? 0 : placement.getAdCount();
	}

	public float getEcpm(String placementName) {
		AdPlacement placement = getPlacement(AppContextHolder.getContext(), placementName);
		return placement == null ? 0.0f : placement.getEcpm();
	}

	private PreloadController controller;

	/**
	 * Created lazily once. Synchronized so that concurrent first calls share one controller, whose
	 * runnable reloads every placement config just as a config update does.
	 */
	public synchronized PreloadController getController() {
		if (controller == null) {
			controller = new PreloadController(new Runnable() {
				@Override
				public void run() {
					configManager.updateAll();
				}
			});
		}
		return controller;
	}

	public PlacementConfig getManager() {
		return AdPlacementManager.this.configManager;
	}

	public AdPlacement getPlacement(Context context, String placementName) {
		return AdPlacementManager.this.configManager.getPlacement(context, placementName);
	}
	
	public <T extends BaseAd> List<T> fetchAds(final String placementName, int count) {
		// Mediation is always on for this overload.
		return fetchAds(placementName, count, true);
	}
	
	public <T extends BaseAd> List<T> fetchAds(final String placementName, int count, boolean withMediation) {
		// 强制要求，这个方法必须在主线程中调用
		AdSdkHelper.getInstance().assertMainThread("fetch 方法只能在主线程中调用");

		List<BaseAd> ads = new ArrayList<BaseAd>();
		// Fakes are appended after the real ads. "all_fake" returns only count fakes and
		// "all_no_fill" returns an empty list. Otherwise fakes fill a shortfall only under
		// "fake_when_no_fill".
		int neededFake = 0;

		if (AdsManager.getInstance().isTestMode("all_fake")) {
			neededFake = count;
		} else if (AdsManager.getInstance().isTestMode("all_no_fill")) {
			neededFake = 0;
		} else {
			AdPlacement placement = AdPlacementManager.this.getPlacement(AppContextHolder.getContext(), placementName);
			if (placement != null) {
				List<BaseAd> list = placement.fetchAds(count, null, placementName, withMediation);
				int fillSize = list.size();
				ads.addAll(list);
				// The standby top-up needs a shortfall, standby enabled in this placement's
				// config, and a resolvable standby placement. For example, count 3 with 1 primary
				// ad asks the standby for 2.
				if (count - fillSize > 0 && placement.getConfig().getStandbyConfig().isEnabled()
						&& NativeAdManager.getInstance().getStandbyPlacement() != null) {
					List<BaseAd> listApplovin = NativeAdManager.getInstance().getStandbyPlacement()
							.fetchAds(count - fillSize, null, placementName, withMediation);
					// With caching on, the standby may hand back an ad already in the list
					// (matched by equals). Such ads are returned to the standby through recycleAds
					// instead of being handed out twice.
					if (placement.getConfig().isCacheEnabled()) {
						List<BaseAd> duplicatedList = new ArrayList<BaseAd>();
						for (BaseAd next : listApplovin) {
							if (AdUtils.containsAd(ads, next)) {
								duplicatedList.add(next);
							} else {
								ads.add(next);
							}
						}
						NativeAdManager.getInstance().getStandbyPlacement().recycleAds(duplicatedList);
					} else {
						// Cache is disabled.
						ads.addAll(listApplovin);
					}
				}

				// 追踪 fetch 到的广告
				AdLeakDetector.getInstance().trackFetchedAds(placementName, ads);
				// Leak tracking sees the list before filtering, so it includes ads the subclass
				// drops.
				ads = filterAds(ads);
			}
			// The shortfall is measured after filtering. For example, count 3 with 2 ads kept
			// gives 1 fake. An unresolved placement leaves ads empty, so the whole count is faked
			// in this mode.
			neededFake = AdsManager.getInstance().isTestMode("fake_when_no_fill") ? (count - ads.size()) : 0;
		}

		List<T> retList = new ArrayList<T>();
		// Unchecked cast: the element type is not checked here, and the result is only as typed as
		// filterAds made it.
		retList.addAll((List<T>) ads);
		for (int i = 0; i < neededFake; i++) {
			retList.add((T) createFakeAd(placementName));
		}

		return retList;
	}
	
	/**
	 * The subclass returns the ads of its own kind. The returned list replaces the fetched one.
	 */
	protected abstract <T extends BaseAd> List<T> filterAds(List<BaseAd> ads);

	protected abstract BaseAd createFakeAd(String placementName);

	public void setPlacementCount(final int count, final String placementName) {
		AdSdkHelper.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// A non-positive count or an empty name is only logged.
				if (count > 0 && !TextUtils.isEmpty(placementName)) {
					// The placement's count changes only when AdsManager accepts the request for
					// this type and name.
					if (AdsManager.getInstance().requestAdByName(adType, count, placementName)) {
						AdPlacement placement = getPlacement(AppContextHolder.getContext(), placementName);
						if (placement != null) {
							placement.setAdCount(AppContextHolder.getContext(), count);
						}
					}
				} else {
					AdLogger.error("Parameter is not legal");
				}
			}
		});
	}
	
	public void attachActivity(Activity activity) {
		this.configManager.attachActivity(activity);
	}

	public void preload(final String... placementNames) {
		AdSdkHelper.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (placementNames != null && placementNames.length > 0) {
					// Touch placement by config manager.
					AdPlacementManager.this.configManager.preload(placementNames);
					// The names are recorded with ConfigReader2 only after the config manager has
					// touched them.
					ConfigReader2.record("CONFIG_PLACEMENTS", (Object) placementNames);
				}
			}
		});
	}

	public void preload(int count, String placementName) {
		// Both calls go through runOnMainThread, with the count set first and preloading second.
		setPlacementCount(count, placementName);
		preload(placementName);
	}

	public void refresh(final String... placementNames) {
		AdSdkHelper.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (placementNames != null && placementNames.length > 0) {
					AdPlacementManager.this.configManager.refresh(placementNames);
				}
			}
		});
	}
}
