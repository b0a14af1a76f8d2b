package com.bridazo.test.module.onetapboost;

import android.app.Activity;
import android.os.Bundle;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.AppWhitelist;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.MemoryScanManager;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.drabevik.max.cleaner.booster.ToastUtils;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.List;

/**
 * The one-tap-boost home-screen shortcut: stops the running apps (less the whitelist and the
 * boost ignore list) without a screen, tells the memory freed in a toast and finishes.
 */
public class OneTapBoostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemoryScanManager.getInstance().setWhitelist(AppWhitelist.getWhitelist(false));
        MemoryScanManager.getInstance().setScanOptions(ScanOptions.create(false));
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.AppCleanCallback() {
            @Override
            public void onSucceeded(List<HSAppMemory> apps, long totalSize) {
                MemoryScanManager.getInstance().clean(apps, new MemoryScanManager.AppCleanCallback() {
                    @Override
                    public void onSucceeded(List<HSAppMemory> cleanedApps, long cleanedSize) {
                        NormalBoostProvider.setRealCleanTime();
                        NormalBoostProvider.setLastCleanedSize(cleanedSize);
                        ToastUtils.showToast(new FileSizeFormatter(cleanedSize).formatted);
                    }
                });
            }
        });
        finish();
        overridePendingTransition(0, 0);
    }
}
