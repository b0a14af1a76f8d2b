/*
 * Runs a full-screen boost screen that can show over the lock screen. It displays a FastBoostView,
 * builds a saveable-time message from app usage entries, and asks MemoryScanner to clean the
 * listed apps. Entries come from the intent's EXTRA_KEY_APP_INFO_LIST when it is non-empty,
 * otherwise from an asynchronous UsageScanCallbacks scan that excludes the whitelist. Both paths
 * sum saveable time, set the message, then clean. The screen closes from the view's close button
 * or its ad-closed callback; back presses are ignored.
 */
package com.bridazo.test.module.batterysaver;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.cleaner.booster.AppWhitelist;
import com.drabevik.max.cleaner.booster.MemoryScanner;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.UsageScanCallbacks;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.fastboost.FastBoostView;

import java.util.ArrayList;
import java.util.List;

public class BatteryFastBoostActivity extends ExternalAppCompatActivity {

    /**
     * Created in onCreate before any scan starts, since the scan callbacks write its message;
     * released in onDestroy.
     */
    private FastBoostView boostView;

    private void scanAppUsage() {
        // scan usage
        UsageScanCallbacks.getInstance().setExcludedPackages(AppWhitelist.getWhitelist(false));
        UsageScanCallbacks.getInstance().startScan(new UsageScanCallbacks.Listener() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // On failure the message is cleared and no cleaning is requested.
                boostView.setMessage("");
            }

            @Override
            public void onSucceeded(List<HSAppUsageInfo> usageInfoList) {
                // Each usage entry adds its saveable time to the total and its package to the
                // clean list; duplicate packages stay as separate entries.
                List<HSAppMemory> checkedAppMemories = new ArrayList<>();
                long totalTime = 0L;
                for (HSAppUsageInfo appUsageInfo : usageInfoList) {
                    totalTime += appUsageInfo.getSaveableTime();
                    checkedAppMemories.add(new HSAppMemory(appUsageInfo.getPackageName()));
                }

                // The total is split as minutes: 135 gives 2 hours 15 minutes and uses ae1, 120
                // gives 2 hours and ae0, 45 gives 0 hours and adz with 45, and an empty list gives
                // adz with 0.
                long hours = totalTime / 60;
                long minutes = totalTime % 60;
                String timeString;
                if (hours > 0) {
                    if (minutes > 0) {
                        timeString = getString(R.string.ae1, hours, minutes);
                    } else {
                        timeString = getString(R.string.ae0, hours);
                    }
                } else {
                    timeString = getString(R.string.adz, minutes);
                }
                boostView.setMessage(timeString);

                // clean memory
                cleanAppMemory(checkedAppMemories);
            }
        });
    }

    /**
     * Starts the clean for the given packages; every callback is empty, so neither progress nor
     * the result reaches the view.
     */
    private void cleanAppMemory(List<HSAppMemory> checkedAppMemories) {
        MemoryScanner.getInstance().clean(checkedAppMemories, new MemoryScanner.MemoryListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated(int progress, int total, HSAppMemory appMemory) {

            }

            @Override
            public void onSucceeded(List<HSAppMemory> result, long totalMemorySize) {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public int getThemeResId() {
        return R.style.ne;
    }

    @Override
    public void finish() {
        super.finish();

        // Removing the exit animation makes every finish path, including the close button and ad
        // callback, close without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Back is swallowed, so the user leaves only through the close button or after the ad closes.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this window show on top of the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        boostView = new FastBoostView(this);
        boostView.setAdListener(new FastBoostView.AdListener() {
            @Override
            public void onAdClosed() {
                // If the launcher passed a content URI, its observers are notified before closing;
                // a missing or empty extra skips the notification.
                String uriString = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(uriString)) {
                    getContentResolver().notifyChange(Uri.parse(uriString), null);
                }
                finish();
            }
        });

        setContentView(boostView);

        String buttonText = getString(R.string.a08);
        String titleText = getString(R.string.x5);
        // The origin from EXTRA_KEY_TYPE_FROM goes to the view with fixed title and button text;
        // the action button does nothing here and the close button finishes.
        boostView.show(getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM"), titleText, buttonText, new FastBoostView.ButtonListener() {
            @Override
            public void onButtonClicked() {
                // do nothing
            }

            @Override
            public void onCloseClicked() {
                finish();
            }
        });


        // The view must already exist and be shown here, since both branches below set its
        // message.
        ArrayList<HSAppUsageInfo> appInfoList = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        // A missing or empty list falls back to scanning usage; otherwise the passed entries are
        // used directly with the same time formatting as onSucceeded.
        if (appInfoList == null || appInfoList.isEmpty()) {
            // scan usage
            scanAppUsage();
        } else {
            List<HSAppMemory> checkedAppMemories = new ArrayList<>();
            long totalTime = 0L;
            for (HSAppUsageInfo appUsageInfo : appInfoList) {
                totalTime += appUsageInfo.getSaveableTime();
                checkedAppMemories.add(new HSAppMemory(appUsageInfo.getPackageName()));
            }

            long hours = totalTime / 60;
            long minutes = totalTime % 60;
            String timeString;
            if (hours > 0) {
                if (minutes > 0) {
                    timeString = getString(R.string.ae1, hours, minutes);
                } else {
                    timeString = getString(R.string.ae0, hours);
                }
            } else {
                timeString = getString(R.string.adz, minutes);
            }
            boostView.setMessage(timeString);

            // clean memory
            cleanAppMemory(checkedAppMemories);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        boostView.release();
    }
}
