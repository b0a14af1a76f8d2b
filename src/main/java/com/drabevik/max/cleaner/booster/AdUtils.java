/*
 * Static helpers for the ad code: network state, whether an Activity is gone, lookup of an ad by
 * equals, and whether config should be read ahead in this process.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;

public class AdUtils {
	public static boolean isChinaRegion() {
		return "global".equals("china");
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo ni = getActiveNetworkInfo();
		return isConnected(ni);
	}

	public static NetworkInfo getActiveNetworkInfo() {
		// Any failure while getting the connectivity service yields null, and isConnected treats
		// null as offline. The failure is logged to CrashReporter, and a failure in that logging
		// is swallowed.
		NetworkInfo ni = null;
		try {
			ConnectivityManager connManager = (ConnectivityManager) AppContextHolder.getContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			ni = connManager.getActiveNetworkInfo();
		} catch (Throwable e) {
			try {
				CrashReporter.getInstance().logException(e);
			} catch (Throwable ignored) {
			}
		}
		return ni;
	}

	public static boolean isActivityFinished(Activity activity) {
		boolean finished = false;
		if (activity != null) {
			// Activity.isDestroyed exists only from API 17, so older devices check isFinishing
			// alone. A null activity counts as not finished.
			if (Build.VERSION.SDK_INT >= 17) {
				finished = activity.isDestroyed() || activity.isFinishing();
			} else {
				finished = activity.isFinishing();
			}
		}
		return finished;
	}

	public static boolean isConnected(NetworkInfo info) {
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean containsAd(List<BaseAd> ads, BaseAd ad) {
		// A null list or null ad gives false. Matching uses equals, not identity.
		if (ads == null || ad == null) {
			return false;
		}
		for (BaseAd containedAd : ads) {
			if (containedAd.equals(ad)) {
				return true;
			}
		}
		return false;
	}

	/** The ad config is read ahead only in the main process. */
	public static boolean shouldPreloadConfig() {
		return ThreadRunner.isMainProcess(AppContextHolder.getContext());
	}
}
