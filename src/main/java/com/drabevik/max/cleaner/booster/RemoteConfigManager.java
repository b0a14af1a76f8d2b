/*
 * Runs periodic remote config fetches through ConfigLoader, with a main-looper Handler timer on
 * message 101. When a fetch finishes, the loader's listener notifies registered binder callbacks
 * and sends package-scoped broadcasts, then rearms the timer. init must run first, because it
 * creates configLoader and starts the first fetch. Posting to the main thread keeps every timer
 * check and send on one thread.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteConfigManager {


	private ConfigLoader configLoader;
	private Context context;

	/**
	 * Message 101 triggers a fetch, while 102 and 103 are delayed broadcast retries that carry
	 * their Intent in msg.obj.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (Logger.isDebug()) {
				String tag = "RemoteConfig";
				StringBuilder sb = new StringBuilder();
				sb.append("Time fired ").append(" ismainthread: ").append(Looper.myLooper() == Looper.getMainLooper());
				Logger.info(tag, sb.toString());
			}
			switch (msg.what) {
				case 101:
					// Time to get remote config
					fetchConfig(false);
					break;
				case 102:
					// Passing false means a retried broadcast that fails again is not queued a
					// third time, so each broadcast gets one retry.
					sendConfigBroadcast(102, (Intent) msg.obj, false);
					break;
				case 103:
					sendConfigBroadcast(103, (Intent) msg.obj, false);
					break;
				default:
					super.handleMessage(msg);
			}
		}
	};

	private void scheduleFetch(final boolean immediate) {
		// Calls from other threads re-enter on the main thread, so the hasMessages check and the
		// send cannot race.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					scheduleFetch(immediate);
				}
			});
			return;
		}
		// At most one pending fetch message exists at a time.
		if (!handler.hasMessages(101)) {
			if (immediate) {
				Message msg = handler.obtainMessage(101);
				handler.sendMessageDelayed(msg, 0);
			} else {
				// Elapsed time since the last fetch. For example, with a 6 h interval (21,600,000
				// ms) and a fetch 1 h ago, the delay is 21,600,000 - 3,600,000 = 18,000,000 ms.
				long delay = System.currentTimeMillis() - configLoader.getLastFetchTime();
				Message msg = handler.obtainMessage(101);
				if (delay <= configLoader.getFetchInterval()) {
					delay = configLoader.getFetchInterval() - delay;
				} else {
					// wait at most 30 min, or the fetch interval if that is shorter
					delay = 1800000L;// 1800000 ms = 30 min
					// For example, a 10 min interval that has already passed gives a delay of
					// 600,000 ms instead of 30 min.
					if (1800000L > configLoader.getFetchInterval()) {
						delay = configLoader.getFetchInterval();
					}
				}
				handler.sendMessageDelayed(msg, delay);
				String s = "will fired :";
				Logger.info("RemoteConfig", s + delay);
			}
		}
	}

	private void resetFetchTimer() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The pending fetch is dropped so the new delay is measured from the fetch that
				// just ended.
				handler.removeMessages(101);
				scheduleFetch(false);
			}
		});
	}

	private void sendConfigBroadcast(int event, Intent intent, boolean doubleChecked) {

		try {
			// Clearing any queued retry for this event prevents a later duplicate of the broadcast
			// being sent now.
			if (handler.hasMessages(event)) {
				handler.removeMessages(event);
			}
			context.sendBroadcast(intent);

		} catch (Exception e) {
			if (doubleChecked) {
				// retry once after 100 ms
				handler.sendMessageDelayed(handler.obtainMessage(event, intent), 100);
			}
		}
	}

	/**
	 * Copy-on-write lets notifyCallbacks iterate while binderDied removes dead callbacks on a
	 * binder thread.
	 */
	private final CopyOnWriteArrayList<ConfigCallback> callbacks = new CopyOnWriteArrayList<ConfigCallback>();

	synchronized void notifyCallbacks() {
		for (ConfigCallback callback : callbacks) {
			Logger.debug("refreshAllConfig");
			try {
				// A RemoteException from one callback is printed and the loop moves on to the
				// rest.
				callback.refreshConfig();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void refresh() {
		configLoader.refresh();
	}

	public synchronized void init(Context appContext, boolean deleteCachedFile) {
		Logger.debug("ConfigMgr", "init(), context = " + context + ", delete cached file = " + deleteCachedFile);
		this.context = appContext;

		String downloadConfigListUrl = ConfigHelper.getConfigStringDefault("", "libCommons", "RemoteConfig", "PlistUrl");

		String urlFeedbackUrl = null;
		boolean urlFeedbackEnable = ConfigHelper.getConfigBoolean(false, "libCommons", "RemoteConfig", "PlistServerEnabled");

		// The feedback URL stays null unless the server is enabled, and an empty configured value
		// falls back to the built-in endpoint.
		if (urlFeedbackEnable) {
			urlFeedbackUrl = ConfigHelper.getConfigStringDefault("", "libCommons", "RemoteConfig", "PlistServerUrl");
			if (TextUtils.isEmpty(urlFeedbackUrl)) {
				urlFeedbackUrl = "https://service.configserver.example/rc/url/fetch";
			}
		}

		configLoader = new ConfigLoader(context, urlFeedbackUrl, downloadConfigListUrl, deleteCachedFile, new ConfigLoader.OnFinishListener() {

			@Override
			public void onFinish(boolean isDataChanged, boolean isSuccess) {
				Logger.debug("ConfigMgr", "onFinish(), is data changed = " + isDataChanged + " isSuccess: " + isSuccess);
				if (isDataChanged) {
					// 1. calling notifyCallback
					notifyCallbacks();

					final Intent configLoadFinishedIntent = new Intent("hs.commons.config.CONFIG_LOAD_FINISHED");
					configLoadFinishedIntent.setPackage(context.getPackageName());
					configLoadFinishedIntent.putExtra("hs.IS_SUCCESS", isSuccess);

					// The config counts as permanent when the saved version equals the build's
					// remote config version.
					final boolean configPermanent = !ConfigStore.isConfigVersionChanged(context);
					configLoadFinishedIntent.putExtra("EXTRA_CONFIG_PERMANENT", configPermanent);

					// The load-finished broadcast is sent before config-changed, and both come
					// after the in-process callbacks.
					sendConfigBroadcast(102, configLoadFinishedIntent, true);

					final Intent configChangedIntent = new Intent("hs.commons.config.CONFIG_CHANGED");
					configChangedIntent.setPackage(context.getPackageName());

					// 2. notify broadcast system
					sendConfigBroadcast(103, configChangedIntent, true);
				} else {
					// When the data did not change, only the load-finished broadcast goes out,
					// with the same extras.
					final Intent configLoadFinishedIntent = new Intent("hs.commons.config.CONFIG_LOAD_FINISHED");
					configLoadFinishedIntent.setPackage(context.getPackageName());
					configLoadFinishedIntent.putExtra("hs.IS_SUCCESS", isSuccess);
					final boolean configPermanent = !ConfigStore.isConfigVersionChanged(context);
					configLoadFinishedIntent.putExtra("EXTRA_CONFIG_PERMANENT", configPermanent);
					sendConfigBroadcast(102, configLoadFinishedIntent, true);
				}
				// every request end, will set fetch timer
				Logger.info("RemoteConfig", "starfreshTime :Running finish");
				// Each finished request restarts the timer from its own fetch time.
				resetFetchTimer();
			}
		});

		// The first fetch is queued with no delay.
		scheduleFetch(true);
	}

	public void registerCallback(final ConfigCallback callback) {
		// Null and already-registered callbacks are ignored.
		if (callback == null) {
			return;
		}

		if (callbacks.contains(callback)) {
			return;
		}

		try {
			// If the callback's process dies, it is removed from the list. If linking fails, it is
			// still added.
			callback.asBinder().linkToDeath(new IBinder.DeathRecipient() {

				@Override
				public void binderDied() {
					callbacks.remove(callback);
				}
			}, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		callbacks.add(callback);
	}

	public synchronized void fetchConfig(boolean foreceFetch) {
		// If no fetch starts, the timer is rearmed here. If one does start, onFinish rearms it
		// through resetFetchTimer.
		if (!configLoader.startFetch(foreceFetch)) {
			// 这里是保证任务执行完后timer不会停下来，在延迟重新开始刷新。
			String s = "starfreshTime :not Running";
			Logger.info("RemoteConfig", s);
			scheduleFetch(false);
		}
	}

}
