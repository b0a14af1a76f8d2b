/*
 * Hosts the memory boost screen, but leaves the screen's behaviour to one of three presenters,
 * picked in onCreate from two AutopilotConfig flags, and forwards each lifecycle callback to that
 * presenter. Opening the screen also preloads an ad and adds one to the real clean count stored
 * through NormalBoostProvider. It then logs analytics and topic events that depend on the
 * launching intent's action and origin extra.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.MemoryBoostPresenter;
import com.drabevik.max.cleaner.booster.NormalBoostPagePresenter;
import com.drabevik.max.cleaner.booster.NormalBoostPresenter;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.bridazo.test.HSAppCompatActivity;

public class NormalBoostActivity extends HSAppCompatActivity {
    /**
     * Assigned once in onCreate. Every later lifecycle callback dereferences it, so it must be set
     * before setup() runs and before onStart or onResume are reached.
     */
    private Presenter presenter;

    public interface Presenter {
        void resume();
        void stop();
        void destroy();
        void handleBack();
        void start();
        void setup();
    }

    @Override
    protected void applyToolbarColor() {
        presenter.handleBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DialogHelper.preloadAd("MemoryBoost");
        // Reads and then writes through two separate provider calls, so a stored count of 4
        // becomes 5.
        NormalBoostProvider.setRealCleanCount(NormalBoostProvider.getRealCleanCount() + 1);
        // The flags are checked in order. When both are on, the first wins and
        // NormalBoostPresenter is used; when neither is on, MemoryBoostPresenter is used.
        if (AutopilotConfig.getBooleanVariation("topic-779tlhj5w", "enable_boost_animation", false)) {
            presenter = new NormalBoostPresenter(this);
        } else if (AutopilotConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false)) {
            presenter = new NormalBoostPagePresenter(this);
        } else {
            presenter = new MemoryBoostPresenter(this);
        }
        presenter.setup();
        if (TextUtils.equals(getIntent().getAction(), "ACTION_ENTER_FROM_SHORTCUT")) {
            AnalyticsLogger.logEvent("Shortcut_Click", new String[]{"Type", "Boost"});
        }
        AutopilotLogger.logTopicEvent("topic-779tlhj5w", "boost_animation_viewed");
        if ("MainPage".equals(getIntent().getStringExtra("EXTRA_ORIGIN_NAME"))) {
            AutopilotLogger.logTopicEvent("topic-779tlhj5w", "boost_main_anim_viewed");
        }
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow is handled like the back key, and the result of super is still
        // returned afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop();
    }
}
