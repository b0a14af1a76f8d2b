/*
 * Loads AppLovin native ads directly through the SDK's native ad service and wraps each returned
 * ad as a NativeApplovinAd. onLoad checks for a placement ID and supported packages, starts a
 * tracked request whose ID is kept in requestId, and hands a NativeLoadListener to the SDK. The
 * listener's callbacks end that tracked request and report either the wrapped ads or a failure
 * back to the adapter.
 */
package net.vallara.ads.adadapter.ApplovinNativeAdapter;

import android.app.Application;
import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.drabevik.max.cleaner.booster.AdConfig;
import com.drabevik.max.cleaner.booster.AdErrors;
import com.drabevik.max.cleaner.booster.AdHandlers;
import com.drabevik.max.cleaner.booster.BaseAd;
import com.drabevik.max.cleaner.booster.AdLog;
import com.drabevik.max.cleaner.booster.AdRequestTracker;
import com.drabevik.max.cleaner.booster.NativeApplovinAd;
import com.drabevik.max.cleaner.booster.ApplovinSdkHelper;
import com.drabevik.max.cleaner.booster.BaseNativeAdapter;
import com.drabevik.max.cleaner.booster.SupportChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ApplovinNativeAdapter extends BaseNativeAdapter
{
	/**
	 * Set in onLoad and read by the listener callbacks to close the tracked request; a second load
	 * overwrites it.
	 */
	public String requestId;

	public ApplovinNativeAdapter(Context context, AdConfig placement)
	{
		super(context, placement);
	}

	public static boolean initSDK(Context context)
	{
		return true;
	}

	public static void initializeSDK(Application application, Runnable initializer)
	{
		ApplovinSdkHelper.initialize(application, initializer, AdHandlers.getInstance().getDefaultHandler());
	}

	@Override
	public void configureCache()
	{
		config.setDefaults(60 * 60, 4, 1);
	}

	@Override
	protected boolean isSdkReady()
	{
		return ApplovinSdkHelper.isInitialized();
	}

	@Override
	public void onLoad()
	{
		if (config.getPlacementIds().length <= 0)
		{
			AdLog.logWithTag("AppLovinAdapter_TAG", "onLoad must have plamentId");
			notifyLoadFailed(AdErrors.create(15));
			return;
		}

		final List<String> supportedUrlList = config.getSupportedPackages();
		// Checked after the placement test, so a missing placement is reported first; on this
		// failure no request is tracked and reportStart is not called.
		if (!SupportChecker.isSupported(appContext, supportedUrlList))
		{
			notifyLoadFailed(AdErrors.create(14));
			return;
		}

		// Both happen before the SDK call, so requestId is already set when either callback ends
		// the tracked request.
		reportStart();
		requestId = AdRequestTracker.startRequest("adapter_request_async", "vendor", "APPLOVINNATIVE");
		// The zone identifier and first placement ID go to the SDK; results arrive on the listener
		// below.
		AppLovinSdk.getInstance(appContext).getNativeAdService().loadNativeAds(config.getZoneIdentifier(), config.getPlacementIds()[0], new NativeLoadListener(this));
	}

	/**
	 * Holds the adapter weakly so a pending SDK request does not keep the adapter reachable; if it
	 * has been collected, the callbacks do nothing, not even ending the tracked request.
	 */
	static class NativeLoadListener implements AppLovinNativeAdLoadListener
	{
		private WeakReference<ApplovinNativeAdapter> adapterRef;

		private NativeLoadListener(final ApplovinNativeAdapter nativeAdapter)
		{
			adapterRef = new WeakReference<>(nativeAdapter);
		}

		@Override
		public void onNativeAdsLoaded(List<AppLovinNativeAd> ads)
		{
			final ApplovinNativeAdapter nativeAdapter = adapterRef.get();
			if (nativeAdapter == null)
			{
				return;
			}

			AdRequestTracker.endRequest(nativeAdapter.requestId);

			List<BaseAd> nativeAds = new ArrayList<>();

			// Null entries are skipped, so a list like [ad, null] yields one wrapped ad.
			if (ads != null && !ads.isEmpty())
			{
				for (AppLovinNativeAd ad : ads)
				{
					if (ad != null)
					{
						nativeAds.add(new NativeApplovinAd(nativeAdapter.appContext, nativeAdapter.config, ad));
					}
				}
			}

			// A null, empty or all-null list leaves nativeAds empty and is reported as a load
			// failure rather than as an empty success.
			if (!nativeAds.isEmpty())
			{
				nativeAdapter.notifyLoadFinished(nativeAds);
			}
			else
			{
				nativeAdapter.notifyLoadFailed(AdErrors.create(20));
			}
		}

		@Override
		public void onNativeAdsFailedToLoad(int errorCode)
		{
			final ApplovinNativeAdapter nativeAdapter = adapterRef.get();
			if (nativeAdapter == null)
			{
				return;
			}

			AdRequestTracker.endRequest(nativeAdapter.requestId);

			// The SDK's integer error code is translated by ApplovinSdkHelper and paired with the
			// placement's ad type.
			nativeAdapter.notifyLoadFailed(AdErrors.create(nativeAdapter.config.getAdType(), ApplovinSdkHelper.getErrorCode(errorCode)));
		}
	}
}
