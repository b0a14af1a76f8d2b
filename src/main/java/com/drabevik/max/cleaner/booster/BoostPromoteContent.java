/*
 * Decides whether to show a memory-boost promotion when the user leaves the main screen, and shows
 * it. isValid passes only when a remote switch and the config Enable flag are both on, today's
 * show count is below the daily limit, and no real clean ran in the last half hour. Available
 * memory must also be at or below the configured threshold, and the exit alert style variation
 * must not be 5. show records the time and increments the daily count in the same storage that
 * isValid reads. It then starts the promote activity with a binder that can finish the calling
 * activity.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.recommendrule.InternalBoostPromoteContentActivity;

import java.lang.ref.WeakReference;

public class BoostPromoteContent implements MainBackLauncherContent {

	@Override
	public boolean isValid() {
		boolean isValid = false;
		if (AutopilotConfig.getBooleanVariation("topic-6z5019tz5", "if_open", true)) {
			if (!ConfigHelper.getConfigBoolean(true, new String[] {"Application", "ContentRecommendRule",
			                                   "Content", getName(), "Enable"})) {
				Logger.debug("RR_CONTENT", "InternalBoostPromoteContent isValid():false enable is false");
			} else {
				// The counter and timestamp live in the storage named "optimizer_boost_promote",
				// which show() writes and this method reads.
				MMKVStorage boostPromoteStorage =
				        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_boost_promote");
				long lastShowTime = boostPromoteStorage.getLong("PREF_KEY_LAST_SHOW_TIME", 0L);
				final boolean shownMany;
				// A last-show time from an earlier day makes the stored counter stale, so it is
				// reset to 0 here rather than in show().
				if (DateUtils.isToday(lastShowTime)) {
					final int showTime = boostPromoteStorage.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
					// With the default limit of 1, a single show today already blocks any further
					// show until the day changes.
					shownMany = showTime >= ConfigHelper.getConfigIntDefault(1, new String[] {"Application",
							"ContentRecommendRule", "Content", getName(), "DisplayCountLimitPerDay"});
					if (shownMany) {
						Logger.debug("RR_CONTENT", "InternalBoostPromoteContent isValid():false shown many times");
					}
				} else {
					shownMany = false;
					boostPromoteStorage.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
				}
				if (!shownMany) {
					// half an hour
					final long INTERVAL_SINCE_LAST_BOOST = 1800000L;
					long lastRealCleanTime = NormalBoostProvider.getRealCleanTime();
					if (System.currentTimeMillis() - lastRealCleanTime < INTERVAL_SINCE_LAST_BOOST) {
						Logger.debug("RR_CONTENT", "InternalBoostPromoteContent isValid():false Boosted in last half hour");
					} else {
						long total = MemoryStats.getTotalMemory();
						int availableMemoryPercent = 0;
						if (total > 0) {
							long availableMemory = MemoryStats.getAvailableMemory();
							// Multiplying before dividing keeps integer precision: 1,500 MB
							// available of 4,000 MB gives 150000 / 4000 = 37.
							availableMemoryPercent = (int) (availableMemory * 100 / total);
						}
						// The config value is a used-memory share and is turned into an
						// available-memory share: the default 50 gives 50, so 37% available passes
						// and 60% available does not.
						int memoryAlarmPercent = 100 - ConfigHelper.getConfigIntDefault(50, new String[] {"Application",
								"ContentRecommendRule", "Content", getName(), "RAMTriggerPercentage"});

						// A total of 0 or less counts as abundant memory, so the promotion is
						// never offered when the total is unknown.
						if (total <= 0 || availableMemoryPercent > memoryAlarmPercent) {
							Logger.debug("RR_CONTENT", "InternalBoostPromoteContent isValid():false the memory size is abundant");
						} else {
							// Alert style 5 suppresses this content even when every earlier check
							// has passed.
							if (AutopilotConfig.getDoubleVariation("topic-76t1mqnuk", "app_exit_alert_style", 0.0) != 5) {
								Logger.debug("RR_CONTENT", "InternalBoostPromoteContent isValid():true");
								isValid = true;
							}
						}
					}
				}
			}
		}
		return isValid;
	}

	@Override
	public void show(HSAppCompatActivity hsAppCompatActivity) {
		Logger.debug("RR_CONTENT", "InternalBoostPromoteContent showContentForMainBackLauncher()");
		MMKVStorage boostPromoteStorage =
		        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_boost_promote");
		// The time and count are written before the activity starts, so the next isValid already
		// sees this show for both the today check and the daily limit.
		boostPromoteStorage.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
		boostPromoteStorage.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY", boostPromoteStorage.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0) + 1);
		Intent intent = new Intent(hsAppCompatActivity, InternalBoostPromoteContentActivity.class);
		intent.putExtra("EXTRA_ORIGIN_NAME", "MainAlert");
		final WeakReference<HSAppCompatActivity> hsAppCompatActivityWeakReference = new WeakReference<>(hsAppCompatActivity);
		// lets the promote activity close the main activity through a binder
		final MainBackLauncherClose.Stub mainBackLauncherCloseStub = new MainBackLauncherClose.Stub() {
			@Override
			public void close() throws RemoteException {
				// The weak reference lets the host activity be collected if it goes away before
				// close is called; in that case close does nothing.
				if (hsAppCompatActivityWeakReference.get() != null) {
					hsAppCompatActivityWeakReference.get().finish();
				}
			}
		};
		Bundle bundle = new Bundle();
		BundleHelper.putBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", mainBackLauncherCloseStub);
		intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", bundle);
		hsAppCompatActivity.startActivity(intent);
		// Passing 0 for both animations makes the promote activity appear with no transition.
		hsAppCompatActivity.overridePendingTransition(0, 0);
		AnalyticsTopicLogger.logTopicEvent("topic-76h3owkjj", "back_card_viewed");
	}

	@Override
	public String getName() {
		return "BoostPromote";
	}
}
