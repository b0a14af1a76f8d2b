/*
 * One-shot loader that gathers up to count ads for a named placement and reports them through
 * AdLoadListener. load asks AdsManager for permission, then works on a Handler on the calling
 * thread. It first takes what the placement already holds and, if short, hands itself to the
 * placement's startLoading. Later ads arrive through fetchFromCache and postAds, errors through
 * fail. pendingCount falls as ads are delivered. At zero or on an error, onLoadFinished runs the
 * fallbacks and calls onLoadFailed, whose error is null on success, and release ends the loader
 * for good.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseAdLoader {
	/**
	 * Set when a request is accepted and never cleared, so a second load on the same instance
	 * returns at once.
	 */
	private boolean loading;
	private volatile boolean destroyed;
	private Handler handler;
	protected AdPlacement placement;
	private CopyOnWriteArrayList<BaseAd> cachedAds = new CopyOnWriteArrayList<BaseAd>();
	protected AdLoadListener listener;
	/**
	 * Ads still owed to the listener, reduced by each delivered batch.
	 */
	private int pendingCount;
	private int retryCount = 0;
	protected Context context = AppContextHolder.getContext();
	protected String placementName;
	/**
	 * How many ads the placement is still loading for this loader. fetchFromCache reduces it.
	 */
	private volatile int loadingCount;
	/**
	 * -1 means no timing. It resets to -1 after the first success or failure report, so later
	 * reports say "invalid_time".
	 */
	private long loadStartTime = -1;

	public BaseAdLoader(String placementName) {
		this.placementName = placementName;
	}

	protected abstract AdPlacement getPlacement();

	protected abstract BaseAd createFakeAd();

	public interface AdLoadListener {
		void onLoadSucceeded(BaseAdLoader loader, List<BaseAd> ads);

		void onLoadFailed(BaseAdLoader loader, AdError3 error);
	}

	public void load(final int count, AdLoadListener listener) {
		if (loading) {
			return;
		}

		if (handler == null) {
			// A Handler created this way uses the calling thread's looper, so every step below and
			// every posted result runs on that thread.
			handler = new Handler();
		}

		// If AdsManager rejects the request, nothing happens and the listener is never called.
		if (AdsManager.getInstance().requestAd(this, count, listener)) {
			loading = true;
			pendingCount = count;
			this.listener = listener;
			handler.post(new Runnable() {
				@Override
				public void run() {
					String trace = AdStatistics.startTrace("load");
					try {
						reportLoadStart(count);
						loadStartTime = System.currentTimeMillis();

						if (retryCount > 0) {
							postFailure(AdErrorFactory.create(4), retryCount);
						}

						// With logging on, a missing listener or non-positive count throws
						// AssertionError. Otherwise it finishes with error 1, which shouldFallback
						// excludes.
						if (BaseAdLoader.this.listener == null || count <= 0) {
							if (AdLogger.isEnabled()) {
								String error = BaseAdLoader.this.listener == null ? "listener is null" : "count <= 0";
								AdLogger.log("AcdAd-Test", error);
								throw new AssertionError(error);
							}
							onLoadFinished(AdErrorFactory.create(1));
							return;
						}

						boolean isPlacementNull = getPlacement() == null;
						if (isPlacementNull) {
							onLoadFinished(AdErrorFactory.create(2));
							return;
						}

						// The test modes stop here. Code 27 is turned into fake ads by
						// handleFallback. Code 26 still passes through the standby and
						// "fake_when_no_fill" fallbacks.
						if (AdsManager.getInstance().isTestMode("all_no_fill")) {
							onLoadFinished(AdErrorFactory.create(26));
							return;
						}

						if(AdsManager.getInstance().isTestMode("all_fake")) {
							onLoadFinished(AdErrorFactory.create(27));
							return;
						}

						List<BaseAd> ads = getPlacement().fetchAds(count, BaseAdLoader.this, placementName);
						onAdsLoaded(ads);
						// 没有缺失广告，加载结束
						if (pendingCount <= 0) {
							onLoadFinished(null);
						} else {
							// 将正在加载的广告请求数赋值到 loadingCount
							loadingCount = pendingCount;
							getPlacement().startLoading(context, BaseAdLoader.this);

							// With a standby placement, a delayed error 25 ends the wait after the
							// standby timeout. handleFallback then fills the rest from standby and
							// clears the 25.
							if (hasStandbyAds()) {
								postFailure(AdErrorFactory.create(25), getPlacement().getConfig().getStandbyConfig().getTimeout());
							}
						}
					} finally {
						AdStatistics.endTrace(trace);
					}
				}
			});
		}
	}

	private boolean hasStandbyAds() {
		return getPlacement().getConfig().getStandbyConfig().isEnabled() && NativeAdManager.getInstance().getStandbyPlacement() != null;
	}

	private void postFailure(final AdError3 error, long duration) {
		// release removes all callbacks, so a pending timeout never fires after the loader has
		// finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoadFinished(error);
			}
		}, duration);
	}

	private void postAds(final List<BaseAd> ads) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onAdsLoaded(ads);
				// All result has returned.
				if (pendingCount <= 0) {
					onLoadFinished(null);
				}
			}
		});
	}

	void addCachedAd(BaseAd ad) {
		cachedAds.add(ad);
	}

	void fail(AdError3 error) {
		postFailure(error, 0);
	}

	// Encapsulate the ads that returned each time
	private void onAdsLoaded(List<BaseAd> ads) {
		// An empty batch neither calls the listener nor resets the timing.
		if (ads == null || ads.isEmpty()) {
			return;
		}
		// Ads that arrive after the loader has finished are recycled.
		if (listener == null || destroyed) {
			getPlacement().recycleAds(ads);
		} else {
			reportLoadSuccess(ads);

			loadStartTime = -1;
			pendingCount -= ads.size();

			listener.onLoadSucceeded(this, ads);
		}
	}

	private void onLoadFinished(AdError3 error) {
		// Takes effect at most once, since release sets destroyed. The listener always learns of
		// the end through onLoadFailed, with null on success.
		if (!destroyed) {
			if (listener != null) {
				error = handleFallback(error);

				listener.onLoadFailed(this, error);
				if (error != null) {
					reportLoadFailed(error);
					loadStartTime = -1;
				}
			}
			release();
		}
	}

	private AdError3 handleFallback(AdError3 error) {
		// The fallbacks run in order: fakes for 27, then standby, then "fake_when_no_fill". Each
		// uses the current pendingCount, so a later step fills only what earlier ones left. For
		// example, pending 3 with 1 standby ad gives 2 fakes.
		if (shouldFallback(error) && pendingCount > 0) {
			List<BaseAd> ads = new ArrayList<BaseAd>();

			if (error.getCode() == 27) {
				for (int i = 0; i < pendingCount; i++) {
					ads.add(createFakeAd());
				}
				onAdsLoaded(ads);
				error = null;
			}

			// Load standby ads.
			if (getPlacement() != null && hasStandbyAds()) {
				ads = new ArrayList<BaseAd>();
				ads.addAll(NativeAdManager.getInstance().getStandbyPlacement()
						.fetchAds(pendingCount, BaseAdLoader.this, placementName));
				onAdsLoaded(ads);
				// This error code (25) should be overwritten to null.
				if (error != null && error.getCode() == 25) {
					error = null;
				}
			}
			// Load fake ads.
			if (AdsManager.getInstance().isTestMode("fake_when_no_fill")) {
				ads = new ArrayList<BaseAd>();
				for (int i = 0; i < pendingCount; i++) {
					ads.add(createFakeAd());
				}
				onAdsLoaded(ads);
				error = null;
			}
		}
		return error;
	}

	private boolean shouldFallback(AdError3 error) {
		// Codes 1 and 2 (a missing listener or count, and a missing placement) and code 4 skip all
		// fallbacks.
		return error != null
				&& error.getCode() != 2
				&& error.getCode() != 4
				&& error.getCode() != 1;
	}

	/**
	 * No matter {@link #load(int, AdLoadListener)} completes or not, release to null.
	 */
	private void release() {
		listener = null;
		destroyed = true;
		if (placement != null) {
			placement.removeLoader(BaseAdLoader.this);
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void destroy() {
		// The cancel event is sent only for a loader that had not finished. release and
		// AdsManager.registerPlacement run either way.
		if (!destroyed) {
			reportLoadCancel();
		}
		release();
		AdsManager.getInstance().registerPlacement(this);
	}

	private void reportLoadStart(int count) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("placement_name", placementName);
		EventReporter.logEvent("ad_load", param, count);
	}

	private void reportLoadCancel() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("placement_name", placementName);
		EventReporter.logEvent("ad_load_cancel", param, pendingCount);
	}

	private void reportLoadFailed(AdError3 error) {
		String elapsedTime = "invalid_time";
		if (loadStartTime != -1) {
			elapsedTime = EventReporter.formatElapsedTime(System.currentTimeMillis() - loadStartTime);
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("placement_name", placementName);
		param.put("reason", AdErrorFactory.describe(error));
		param.put("elapsed_time", elapsedTime);
		EventReporter.logEvent("ad_load_failed", param, pendingCount);
	}

	private void reportLoadSuccess(List<BaseAd> ads) {
		String elapsedTime = "invalid_time";
		if (loadStartTime != -1) {
			elapsedTime = EventReporter.formatElapsedTime(System.currentTimeMillis() - loadStartTime);
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("placement_name", placementName);
		param.put("elapsed_time", elapsedTime);
		EventReporter.logEvent("ad_load_success", param, ads.size());
	}

	boolean isReady() {
		// True only when the placement resolves and its config enables caching.
		if (getPlacement() != null) {
			return getPlacement().getConfig().isCacheEnabled();
		} else {
			return false;
		}
	}

	boolean containsAd(BaseAd ad) {
		return AdUtils.containsAd(cachedAds, ad);
	}

	/**
	 * Takes ads that are still being loaded from the placement and returns how many are still missing.
	 */
	int fetchFromCache() {
		// Takes up to loadingCount ready ads and lowers loadingCount by that many. For example, 3
		// loading with 2 ready returns 1, and the 2 ads are posted so they reach the listener on
		// the loader's thread.
		List<BaseAd> ads = getPlacement().fetchAds(loadingCount, BaseAdLoader.this, placementName);
		int remaining = loadingCount -= ads.size();

		if (ads.size() != 0) {
			postAds(ads);
		}
		return remaining;
	}
}
