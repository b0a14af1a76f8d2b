/*
 * Shows a FastBoostView panel at once, then scans memory with the standard whitelist and cleans
 * the apps the scan returns. When the clean succeeds, the freed size goes into the panel's
 * message. Intent extras supply the title, a message prefix and a content URI to notify when the
 * panel's ad step ends. The close button and the ad step both finish the activity without a
 * transition, and back does nothing. onDestroy drops the view's listeners.
 */
package com.bridazo.test.module.fastboost;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.AppWhitelist;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.MemoryScanManager;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.bridazo.test.ExternalAppCompatActivity;

import java.util.List;

/**
 * Fast memory boost from a content card: stops the running apps (less the whitelist) and shows
 * EXTRA_BOOST_MESSAGE with the memory freed. Back is disabled; the close button or the end of
 * the panel finishes, the latter after notifying EXTRA_KEY_CONTENT_URI.
 */
public class FastBoostActivity extends ExternalAppCompatActivity {

    private FastBoostView boostView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boostView = new FastBoostView(this);
        boostView.setAdListener(new FastBoostView.AdListener() {
            @Override
            public void onAdClosed() {
                // Observers of the caller's URI are notified before the activity finishes; a
                // missing or empty URI skips the notify.
                String uriString = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(uriString)) {
                    getContentResolver().notifyChange(Uri.parse(uriString), null);
                }
                finish();
            }
        });
        setContentView(boostView);
        // The action button gets the platform OK label, and the message stays empty until the
        // clean reports.
        boostView.show(getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM"), getIntent().getStringExtra("EXTRA_BOOST_TITLE"),
                getString(android.R.string.ok), new FastBoostView.ButtonListener() {
                    @Override
                    public void onCloseClicked() {
                        finish();
                    }
                });

        // The whitelist and the options go onto the shared manager before the scan starts so the
        // scan uses them.
        MemoryScanManager.getInstance().setWhitelist(AppWhitelist.getWhitelist(false));
        MemoryScanManager.getInstance().setScanOptions(ScanOptions.create(false));
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.AppCleanCallback() {
            @Override
            public void onSucceeded(List<HSAppMemory> apps, long totalSize) {
                // These callbacks override only onSucceeded: a successful scan leads to the clean,
                // and a successful clean updates the message.
                MemoryScanManager.getInstance().clean(apps, new MemoryScanManager.AppCleanCallback() {
                    @Override
                    public void onSucceeded(List<HSAppMemory> cleanedApps, long cleanedSize) {
                        String message = getIntent().getStringExtra("EXTRA_BOOST_MESSAGE");
                        String size = new FileSizeFormatter(cleanedSize).formatted;
                        // The prefix and the formatted size are joined by one space; with no
                        // prefix, only the size shows.
                        boostView.setMessage(TextUtils.isEmpty(message) ? size : message + " " + size);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is disabled, as on the battery fast boost.
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the activity with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the panel's listeners, so a later click no longer reaches this activity.
        boostView.release();
    }
}
