/*
 * Loads Google banner ads through a PublisherAdView or, when sub-adapters have been supplied,
 * delegates the load to the first of them. DfpSdkHelper is given the adapter at construction, and
 * setSubAdapters, deliverAds and deliverResult are public entry points through which outside code
 * can supply sub-adapters, ads or a failure. All PublisherAdView work goes through the main
 * handler: the view is created and loaded there, its callbacks re-post results there, and release
 * destroys it there. On success the view is handed to an AdMobBannerAd and the field is cleared,
 * so the adapter no longer owns it.
 */
package net.vallara.ads.adadapter.DfpBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.drabevik.max.cleaner.booster.AdConfig;
import com.drabevik.max.cleaner.booster.AdError;
import com.drabevik.max.cleaner.booster.AdErrors;
import com.drabevik.max.cleaner.booster.AdHandlers;
import com.drabevik.max.cleaner.booster.BaseAd;
import com.drabevik.max.cleaner.booster.AdLog;
import com.drabevik.max.cleaner.booster.AdRequestTracker;
import com.drabevik.max.cleaner.booster.BaseNativeAdapter;
import com.drabevik.max.cleaner.booster.ConsentManager;
import com.drabevik.max.cleaner.booster.AdMobBannerAd;
import com.drabevik.max.cleaner.booster.DfpSdkHelper;
import com.drabevik.max.cleaner.booster.SupportChecker;
import com.drabevik.max.cleaner.booster.CrashReporter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbExpressAdapter;

public class DfpBannerAdapter extends AcbExpressAdapter
{
	private static final String TAG = DfpBannerAdapter.class.getSimpleName();
	/**
	 * Created in requestBannerAd; set to null once handed to a loaded ad or destroyed, and
	 * onAdLoaded treats null as a cancelled request.
	 */
	private PublisherAdView publisherAdView;
	/**
	 * When non-empty, onLoad hands loading to the first element instead of requesting a banner;
	 * release releases every element.
	 */
	private List<BaseNativeAdapter> subAdapters;
	private String requestId;
	private static boolean sdkInitialized = false;

	public DfpBannerAdapter(final Context context, final AdConfig placement)
	{
		super(context, placement);

		DfpSdkHelper.setupAdapter(context, placement, this);
	}

	public static boolean initSDK(final Context context)
	{
		// API levels below 14 are rejected before any class lookup.
		if (Build.VERSION.SDK_INT < 14)
		{
			AdLog.log("Failed to Create Ad, The Android version wasn't supported! DFPBanner support version is 14");
			return false;
		}

		if (!sdkInitialized || !DfpSdkHelper.sdkConfigured || Build.VERSION.SDK_INT < 24)
		{
			try
			{
				// Naming the class literals forces the Google Mobile Ads classes to load, so a
				// missing library shows up here as NoClassDefFoundError and yields false instead
				// of failing later.
				PublisherAdView.class.getName();
				MobileAds.class.getName();
				return true;
			}
			catch (NoClassDefFoundError e)
			{
				// Reporting is wrapped so that a failure inside the crash reporter cannot escape
				// initSDK.
				try
				{
					CrashReporter.getInstance().logException(e);
				}
				catch (Throwable ignored)
				{
				}
				return false;
			}
		}

		return false;
	}

	public static void initializeSDK(Application application, Runnable initializer)
	{
		DfpSdkHelper.initialize(application, initializer, AdHandlers.getInstance().getDefaultHandler());
	}

	@Override
	public boolean isSdkInitialized()
	{
		return DfpSdkHelper.isInitialized();
	}

	@Override
	public void release()
	{
		// The null check sits in the loop condition, so release also works when no sub-adapters
		// were set.
		for (int i = 0; subAdapters != null && i < subAdapters.size(); i++)
		{
			subAdapters.get(i).release();
		}

		// The view is destroyed through the main handler, where it was created; because this is
		// posted, super.release runs before the destroy does.
		AdHandlers.getInstance().getMainHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				if (publisherAdView != null)
				{
					publisherAdView.destroy();
					publisherAdView.setAdListener(null);
					publisherAdView = null;
				}
			}
		});
		super.release();
	}

	@Override
	public void configureCache()
	{
		config.setDefaults(60 * 60, 100, 5);
	}

	public boolean hasSubAdapters()
	{
		return subAdapters != null && !subAdapters.isEmpty();
	}

	public void deliverAds(List<BaseAd> nativeAds)
	{
		notifyAdsLoaded(nativeAds);
	}

	@Override
	public void onLoad()
	{
		if (config.getPlacementIds().length <= 0)
		{
			AdLog.logWithTag(DfpBannerAdapter.class.getName(), getClass().getSimpleName() + " Adapter onLoad() must have plamentId");
			notifyLoadFailed(AdErrors.create(15));
			return;
		}
		if (hasSubAdapters())
		{
			// Only the first sub-adapter is started, and its results go straight to this adapter's
			// load listener.
			if (subAdapters.size() > 0)
			{
				BaseNativeAdapter subAdapter = subAdapters.get(0);
				subAdapter.setListener(getLoadListener());
				subAdapter.startLoad();
			}
			else
			{
				notifyLoadFailed(AdErrors.create(17));
			}
		}
		else
		{
			requestBannerAd();
		}
	}

	private void requestBannerAd()
	{
		final List<String> supportedUrlList = config.getSupportedPackages();
		// The package support check runs on the calling thread before anything is posted.
		if (!SupportChecker.isSupported(appContext, supportedUrlList))
		{
			notifyLoadFailed(AdErrors.create(14));
			return;
		}
		AdHandlers.getInstance().getMainHandler().post(new Runnable()
		{
			@Override
			public void run()
			{

				try
				{
					// Everything from view creation to loadAd sits in one try, so any exception
					// becomes a load failure instead of escaping the posted Runnable.
					publisherAdView = new PublisherAdView(appContext);
					publisherAdView.setAdUnitId(config.getPlacementIds()[0]);

					// The requested banner size is taken from the placement config's width and
					// height.
					publisherAdView.setAdSizes(new AdSize(config.getSize().getWidth(), config.getSize().getHeight()));
					publisherAdView.setAdListener(new AdListener()
					{

						@Override
						public void onAdFailedToLoad(int errorCode)
						{
							super.onAdFailedToLoad(errorCode);
							AdRequestTracker.endRequest(requestId);
							// The failure is re-posted so that, like success, it is reported
							// through the main handler.
							AdHandlers.getInstance().getMainHandler().post(new Runnable()
							{
								@Override
								public void run()
								{
									notifyLoadFailed(AdErrors.create("Dfp Banner", errorCode));
								}
							});
						}

						@Override
						public void onAdLoaded()
						{
							super.onAdLoaded();
							AdRequestTracker.endRequest(requestId);
							AdHandlers.getInstance().getMainHandler().post(new Runnable()
							{
								@Override
								public void run()
								{
									// release, or an earlier success, clears the field, so null
									// here is reported as a cancelled load.
									if (publisherAdView != null)
									{
										List<BaseAd> ads = new ArrayList<>();
										AdMobBannerAd bannerAd = new AdMobBannerAd(config, publisherAdView);
										ads.add(bannerAd);
										// Ownership passes to the AdMobBannerAd; clearing the
										// field keeps release from destroying a view that now
										// belongs to the loaded ad.
										publisherAdView = null;
										notifyAdsLoaded(ads);
									}
									else
									{
										notifyLoadFailed(AdErrors.create(0, "Already cancelled, PublisherAdView is null"));
									}
								}

							});
						}
					});

					final PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();

					// Without GDPR consent the request carries npa=1 as an AdMobAdapter extra,
					// which the Google Mobile Ads SDK reads as a request for non-personalized ads.
					if (!ConsentManager.getInstance().isGdprConsentGranted())
					{
						final Bundle bundle = new Bundle();
						bundle.putString("npa", "1");
						requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
					}

					if (!TextUtils.isEmpty(config.getContentUrl()))
					{
						// 广告内容链接
						requestBuilder.setContentUrl(config.getContentUrl());
					}

					// In debug builds a non-empty second placement ID is registered as a test
					// device, together with a fixed device ID.
					if (AdLog.isDebug() && config.getPlacementIds().length > 1)
					{
						String testId = config.getPlacementIds()[1];
						if (!TextUtils.isEmpty(testId))
						{
							requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(testId);
						}
					}

					// requestId is assigned before loadAd, so the listener's endRequest calls
					// close this request.
					reportStart();
					requestId = AdRequestTracker.startRequest("adapter_request_async", "vendor", "DFPBANNER");
					publisherAdView.loadAd(requestBuilder.build());
				}
				catch (Throwable e)
				{
					notifyLoadFailed(AdErrors.create(9, e.toString()));
				}
			}
		});
	}

	public void deliverResult(AdError result)
	{
		notifyLoadFailed(result);
	}

	/**
	 * Replaces the whole list; a non-empty list makes the next onLoad delegate instead of
	 * requesting a banner.
	 */
	public void setSubAdapters(List<BaseNativeAdapter> adapters)
	{
		subAdapters = adapters;
	}
}
