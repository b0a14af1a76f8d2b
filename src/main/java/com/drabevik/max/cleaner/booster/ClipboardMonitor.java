package com.drabevik.max.cleaner.booster;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.clipboardmanager.data.ClipboardManagerProvider;

public class ClipboardMonitor {
    private ClipboardManager clipboardManager;
    /**
     * Every primary clip change is logged and then saved.
     */
    private ClipboardManager.OnPrimaryClipChangedListener primaryClipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            AnalyticsLogger.logEvent("Clipboard_Manager_Copy");
            saveClipboardItem();
        }
    };

    private void saveClipboardItem() {
        final ClipboardItem item = ClipboardUtils.readClipboard();
        // Empty clips are skipped. The insert runs on the executor, off the calling thread.
        if (!item.isEmpty()) {
            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ClipboardManagerProvider.insertItem(item);
                }
            });
        }
    }

    public void start() {
        clipboardManager = (ClipboardManager) HSApplication.p().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            final MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_log_clipboard_content");
            // The switch defaults to true, so monitoring is on unless it has been turned off.
            if (storage.getBoolean("PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true)) {
                clipboardManager.addPrimaryClipChangedListener(primaryClipListener);
            }
            // The storage is multi-process, so this observer also sees switch changes written by
            // other processes.
            MMKVStorage.registerObserver(HSApplication.p(), new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    if (storage.getBoolean("PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true)) {
                        // Turning the switch on re-adds the listener and saves the current clip
                        // immediately.
                        clipboardManager.addPrimaryClipChangedListener(primaryClipListener);
                        saveClipboardItem();
                    } else {
                        clipboardManager.removePrimaryClipChangedListener(primaryClipListener);

                        // Turning it off removes the listener. If the clipboard currently holds
                        // text, the last stored item is deleted.
                        final ClipData clipData = clipboardManager.getPrimaryClip();
                        if (clipData != null) {
                            // Only the first clip item is checked for text.
                            ClipData.Item item = clipData.getItemAt(0);
                            if (item != null && item.getText() != null) {
                                AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ClipboardManagerProvider.deleteLastItem();
                                    }
                                });
                            }
                        }
                    }
                }
            }, "optimizer_log_clipboard_content", "PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH");
        }
    }
}
