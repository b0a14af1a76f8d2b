/*
 * Loads AppLovin interstitial ads by handing placement requests to the shared
 * ApplovinInterstitialManager singleton, which later builds loaded ads through this adapter's
 * createAd factory. onLoad registers the first placement ID with the manager, and release
 * withdraws that same registration, so both must see the same placement list. SDK readiness is
 * read from the manager, which initializeSDK sets up with the default handler for both handler
 * arguments.
 */
package net.vallara.ads.adadapter.ApplovinInterstitialAdapter;

import android.app.Application;
import android.content.Context;

import com.drabevik.max.cleaner.booster.AdConfig;
import com.drabevik.max.cleaner.booster.AdErrors;
import com.drabevik.max.cleaner.booster.AdHandlers;
import com.drabevik.max.cleaner.booster.ApplovinInterstitialAdItem;
import com.drabevik.max.cleaner.booster.ApplovinInterstitialManager;
import com.drabevik.max.cleaner.booster.InterstitialAdSource;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class ApplovinInterstitialAdapter extends AcbInterstitialAdapter implements InterstitialAdSource.AdFactory
{
	private static boolean initialized = false;

	public ApplovinInterstitialAdapter(Context context, AdConfig placement)
	{
		super(context, placement);
	}

	public static boolean initSDK(Context context)
	{
		return true;
	}

	public static void initializeSDK(Application application, Runnable initializer)
	{
		ApplovinInterstitialManager.getInstance().initialize(application, AdHandlers.getInstance().getDefaultHandler(), AdHandlers.getInstance().getDefaultHandler(), initializer);
	}

	@Override
	protected boolean isSdkInitialized()
	{
		return ApplovinInterstitialManager.getInstance().isSdkReady();
	}

	@Override
	public void release()
	{
		super.release();
		// Only the first placement ID is ever registered in onLoad, so it is the one cancelled;
		// the length check avoids an index error on an empty array.
		if (config.getPlacementIds().length > 0)
		{
			ApplovinInterstitialManager.getInstance().cancelRequest(config.getPlacementIds()[0], this);
		}
	}

	@Override
	public void configureCache()
	{
		// The first value works out to 60 * 60 = 3600, the same as the native adapter; the
		// rewarded video adapter passes 86400 instead.
		config.setDefaults(60 * 60, 4, 1);
	}

	@Override
	public void onLoad()
	{
		// Without a placement ID there is nothing to register, so the load fails at once and the
		// manager is never contacted.
		if (config.getPlacementIds().length <= 0)
		{
			notifyLoadFailed(AdErrors.create(15));
		}
		else
		{
			ApplovinInterstitialManager.getInstance().addRequest(config.getPlacementIds()[0], this);
		}
	}

	@Override
	public InterstitialAdSource.LoadedAd createAd(AdConfig placement)
	{
		return new ApplovinInterstitialAdItem(placement);
	}
}
