/*
 * Loads AppLovin rewarded video ads by registering placement requests with the shared
 * ApplovinRewardedVideoManager, which builds loaded ads through this adapter's createAd factory.
 * onLoad registers the first placement ID, release cancels that same registration, and readiness
 * comes from the manager that initializeSDK sets up with the default handler.
 */
package net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import com.drabevik.max.cleaner.booster.AdConfig;
import com.drabevik.max.cleaner.booster.AdErrors;
import com.drabevik.max.cleaner.booster.AdHandlers;
import com.drabevik.max.cleaner.booster.ApplovinRewardedVideoAdItem;
import com.drabevik.max.cleaner.booster.ApplovinRewardedVideoManager;
import com.drabevik.max.cleaner.booster.InterstitialAdSource;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class ApplovinRewardedVideoAdapter extends AcbInterstitialAdapter implements InterstitialAdSource.AdFactory
{
	public ApplovinRewardedVideoAdapter(Context context, AdConfig placement)
	{
		super(context, placement);
	}

	public static boolean initSDK(Context context)
	{
		return true;
	}

	public static void initializeSDK(Application application, Runnable initializer)
	{
		ApplovinRewardedVideoManager.getInstance().initialize(application, AdHandlers.getInstance().getDefaultHandler(), AdHandlers.getInstance().getDefaultHandler(), initializer);
	}

	@Override
	protected boolean isSdkInitialized()
	{
		return ApplovinRewardedVideoManager.getInstance().isSdkReady();
	}

	@Override
	public void release()
	{
		super.release();
		// Mirrors onLoad, which registers only index 0; the length check avoids an index error on
		// an empty array.
		if (config.getPlacementIds().length > 0)
		{
			ApplovinRewardedVideoManager.getInstance().cancelRequest(config.getPlacementIds()[0], this);
		}
	}

	@Override
	public void configureCache()
	{
		// 24 * 60 * 60 = 86400, twenty-four times the 3600 that the interstitial and native
		// adapters use.
		config.setDefaults(24 * 60 * 60, 4, 1);
	}

	@Override
	public void onLoad()
	{
		// An empty placement array fails immediately, before the manager is touched.
		if (config.getPlacementIds().length < 1)
		{
			notifyLoadFailed(AdErrors.create(15));
			return;
		}

		ApplovinRewardedVideoManager.getInstance().addRequest(config.getPlacementIds()[0], this);
	}

	@Override
	public InterstitialAdSource.LoadedAd createAd(AdConfig placement)
	{
		return new ApplovinRewardedVideoAdItem(placement);
	}
}
