/*
 * Static bridge to AutopilotProvider for remote-config variations, audience properties and
 * lifecycle events. initialize must run first. It stores the application context (shared with
 * AnalyticsTopicLogger), turns on debug logging in debuggable builds, and forwards activity start
 * and stop to the provider. It also starts the "RTOT" call in the main process and, when
 * DeviceInfo is not yet marked, requests the default remote config. The typed getters call the
 * provider synchronously and fall back to the caller's default on a null value or any exception.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import net.vallara.autopilot.core.AutopilotProvider;
import net.vallara.autopilot.core.resource.Resource;

public class RemoteConfig {

	private static Context appContext;

	/**
	 * Returns the raw value, or null on any exception. An assert error reported by the provider is
	 * logged, but the value is still returned.
	 */
	private static Object getVariation(String topicID, String variationName) {
		Object obj = null;
		try {
			Bundle extras = new Bundle();
			extras.putString("EXTRA_KEY_TOPIC_ID",topicID);
			extras.putString("EXTRA_KEY_VARIATION_NAME", variationName);
			Bundle result = ProviderUtils.callProvider(appContext, AutopilotProvider.q(appContext), "CALL_GET_VARIATION_TO_TEST_NOW", null, extras );

			obj = result.get("CALL_GET_VARIATION_TO_TEST_NOW");
			String assertError = result.getString("AUTOPILOT_ASSERT_ERROR");
			if(!TextUtils.isEmpty(assertError)) {
				DebugLogger.error(appContext, result.getString("AUTOPILOT_ASSERT_ERROR"));
			}
		} catch(Exception e) {
			DebugLogger.error(appContext," Autopilot-Variation  fail topicID="+topicID + " variationName="+variationName + " exception:"+e.getMessage());
		}
		
		Logger3.debug("Autopilot-Variation"," topicID="+topicID + " variationName="+variationName + " value="+obj);
		return obj;
	}
	
	
	public static void showRtotAlert() {
		
		// Only the main process shows the alert. With no context yet, the check is skipped and the
		// call goes ahead with a null context.
		if(appContext!= null && !AppUtils.isMainProcess(appContext)) {
			return ;
		}
		ProviderUtils.callAsync(appContext, AutopilotProvider.q(appContext), "CALL_ACTION_SHOW_RTOT_ALTER", null, null);
	}
	
	public static double getDoubleVariation(String topicID, String variationName, double defaultNum) {
		// The -1 is never returned, since every path assigns either the converted value or the
		// default, including a conversion that throws.
		double res = -1;
		try {
			Object obj = getVariation(topicID, variationName);
			if(obj  == null) {
				logVariationNull(topicID, variationName);
				res = defaultNum;
			} else {
				res = TypeUtils.toDouble(obj);
			}
			
		} catch(Exception e) {
			logVariationError(topicID, variationName, e);
			res = defaultNum;
		}
		
		return res;
	}
	
	public static boolean isInited() {
		
		// Reads the DeviceInfo flag that the first initialize sets.
		return DeviceInfo.isInitialized(appContext);
	}
	
	public static PromotionResource getResourceVariation(String topicID, String variationName, PromotionResource defaultResource) {
		PromotionResource res = null;
		try {
			
			Bundle extras = new Bundle();
			extras.putString("EXTRA_KEY_TOPIC_ID",topicID);
			extras.putString("EXTRA_KEY_VARIATION_NAME", variationName);
			Bundle result = ProviderUtils.callProvider(appContext, AutopilotProvider.q(appContext), "CALL_GET_VARIATION_RESOURCE", null, extras );
			// The class loader of Resource is set before getParcelable so the parcel can be
			// unmarshalled.
			result.setClassLoader(Resource.class.getClassLoader());
			res = (Resource) result.getParcelable(("CALL_GET_VARIATION_RESOURCE"));
			String assertError = result.getString("AUTOPILOT_ASSERT_ERROR");
			if(!TextUtils.isEmpty(assertError)) {
				DebugLogger.error(appContext, result.getString("AUTOPILOT_ASSERT_ERROR"));
			}
			
			if(res == null) {
				logVariationNull(topicID, variationName);
			} else {
				Logger3.debug("Autopilot-Variation"," topicID="+topicID + " variationName="+variationName + " value="+res);
				// Only a non-null resource returns here. A null result or any exception falls
				// through to defaultResource.
				return res;
			}
		} catch (Exception e) {
			logVariationError(topicID, variationName, e);
		}
		
		return defaultResource;
	}
	
	public static String getStringVariation(String topicID, String variationName, String defaultValue) {
		String res = "";
		try {
			Object obj = getVariation(topicID, variationName);
			if(obj  == null) {
				logVariationNull(topicID,variationName);
				res = defaultValue;
			} else {
				res = TypeUtils.toText(obj);
			}
			
		} catch(Exception e) {
			logVariationError(topicID,variationName, e);
			res = defaultValue;
		}
		
		return res;
	}

	public static void initialize(Application app ) {
		DebugLogger.log("SafeBox Log AutopilotConfig initialize  :" + System.currentTimeMillis());
		// appContext doubles as the init flag, so only the first call does any work.
		if (appContext != null) {
			DebugLogger.log("AutoPilot has inited.");
			return;
		}
		
		appContext = app.getApplicationContext();
		
		if (AppUtils.isDebuggable(app.getApplicationContext())) {
			Logger3.setEnabled(true);
			Logger3.setDebugConfig(app.getApplicationContext(), true, true, true);
		}

		AnalyticsTopicLogger.setContext(appContext);
		
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Each activity start and stop is forwarded synchronously, through
				// AutopilotProvider.d rather than the q used elsewhere.
				ProviderUtils.callProvider(appContext, AutopilotProvider.d(appContext), "CALL_ON_ACTIVITY_START", null, null );
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				ProviderUtils.callProvider(appContext, AutopilotProvider.d(appContext), "CALL_ON_ACTIVITY_STOP", null, null );
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

		});


		if(AppUtils.isMainProcess(appContext)) {
			ProviderUtils.callAsync(appContext, AutopilotProvider.q(appContext), "CALL_RTOT_INIT", null, null);
		}

		// The default config is requested only while DeviceInfo reports not initialized, and the
		// flag is set before the request.
		if(!DeviceInfo.isInitialized(appContext)){
			DeviceInfo.setInitialized(appContext);
			ProviderUtils.callAsync(appContext, AutopilotProvider.q(appContext), "CALL_REQUEST_REMOTE_CONFIG_DEFAULT",null,null);
		}

	}

	public static void preloadResource(String topicId) {
		if (!TextUtils.isEmpty(topicId)) {
			Bundle extra = new Bundle();
			extra.putString("EXTRA_KEY_TOPIC_ID", topicId);
			ProviderUtils.callAsync(appContext, AutopilotProvider.q(appContext), "CALL_PRELOAD_RESOURCE", null, extra);
		}
	}
	
	public static void setAudienceIntProperty(String property, double value) {
		Bundle extra = new Bundle();
		extra.putString("EXTRA_KEY_PROPERTY_NAME",property);
		extra.putDouble("EXTRA_KEY_PROPERTY_VALUE",value);
		// Unlike the event calls, this is a synchronous callProvider, and the value is stored as a
		// double.
		ProviderUtils.callProvider(appContext, AutopilotProvider.q(appContext), "CALL_AUDIENCE_INT_PROPERTY",null, extra);
	}

	private static void logVariationNull(String topicID, String variationName) {
		DebugLogger.error(appContext,"getVariationToTestNow err occur, topicID:" + topicID + " variationName:" + variationName + " msg: result is null");
	}
	
	private static void logVariationError(String topicID, String variationName, Exception e) {
		DebugLogger.error(appContext,"getVariationToTestNow err occur, topicID:" + topicID + " variationName:" + variationName+ " msg:" + e.toString());
	}
	
	public static boolean getBooleanVariation(String topicID, String variationName, boolean defaultValue) {
		// Same fallback pattern as the other getters: a null value or any exception, including
		// from toBoolean, gives defaultValue.
		boolean res = false;
		try {
			Object obj = getVariation(topicID, variationName);
			if(obj == null) {
				logVariationNull(topicID, variationName);
				res = defaultValue;
			} else {
				res = TypeUtils.toBoolean(obj);
			}
			
		} catch(Exception e) {
			logVariationError(topicID, variationName, e);
			res = defaultValue;
		}
		
		return res;
	}
}
