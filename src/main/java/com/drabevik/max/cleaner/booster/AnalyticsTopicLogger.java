/*
 * Sends analytics events to AutopilotProvider through ProviderUtils.callAsync, each as a named
 * call with a Bundle of extras. The context comes from RemoteConfig.initialize through setContext,
 * so calls made before that pass a null context. Ad clicks are mapped from AdClickSource to a
 * fixed label. App and topic events carry a name and an optional numeric value.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import net.vallara.autopilot.core.AutopilotProvider;

public class AnalyticsTopicLogger {

	public static enum AdClickSource {
		NativeAds,
		InterstitialAds,
		RewardedVideoAds,
		BannerAds
	}

	/**
	 * Set only through setContext, which RemoteConfig.initialize calls with the application
	 * context.
	 */
	private static Context appContext;

	public static void logExtendedActive() {
		ProviderUtils.callAsync(appContext, AutopilotProvider.q(appContext), "CALL_LOG_EXTENDED_ACTIVE", null, null);
	}
	
	static void setContext(Context context) {
		appContext = context;
	}

	public static void logAdClick(AdClickSource source, String networkName) {

		// Each of the four AdClickSource constants has its own case, so the empty default is only
		// a placeholder before the switch.
		String adTypeName = "";
		switch (source) {
		case NativeAds:
			adTypeName = "ad_click_native";
			break;
		case InterstitialAds:
			adTypeName = "ad_click_interstitial";
			break;
		case RewardedVideoAds:
			adTypeName = "ad_click_rewarded_video";
			break;
		case BannerAds:
			adTypeName = "ad_click_banner";
			break;
		}
		Bundle extras = new Bundle();
		extras.putString("EXTRA_KEY_AD_TYPE", adTypeName);
		extras.putString("EXTRA_KEY_AD_NETWORK", networkName);
		
		ProviderUtils.callAsync(appContext, AutopilotProvider.q(appContext), "CALL_LOG_AD_CLICK", null, extras);
	}

	public static void logAppEvent(String eventName) {
		logAppEvent(eventName, (Double)null);
	}

	public static void logAppEvent(String eventName, Double eventValue) {
		
		Bundle extras = new Bundle();
		extras.putString("EXTRA_KEY_EVENT_NAME", eventName);
		// With a null value the key is left out entirely, so the event is sent without a value.
		if(eventValue != null) {
			extras.putDouble("EXTRA_KEY_EVENT_VALUE",eventValue);
		}
		ProviderUtils.callAsync(appContext, AutopilotProvider.q(appContext), "CALL_LOG_APP_EVENT", null, extras);
	}

	public static void logTopicEvent(String topicId, String eventName) {
		logTopicEvent(topicId, eventName, null);
	}

	public static void logTopicEvent(String topicId, String eventName, Double eventValue) {
		Bundle extras = new Bundle();
		// A null or empty topic id only logs an error, and nothing is sent to the provider.
		if(TextUtils.isEmpty(topicId)) {
			DebugLogger.error(appContext, "topicID must not be null. (topicID: " + topicId + ")");
		} else {
			extras.putString("EXTRA_KEY_TOPIC_ID", topicId);
			extras.putString("EXTRA_KEY_EVENT_NAME", eventName);
			if(eventValue != null) {
				extras.putDouble("EXTRA_KEY_EVENT_VALUE", eventValue);
			}
			ProviderUtils.callAsync(appContext, AutopilotProvider.q(appContext), "CALL_LOG_TOPIC_EVENT", null, extras);
		}
	}
}
