/*
 * Checks the clipboard monitor in the :work process. A copied plain-text clip is stored through
 * ClipboardManagerProvider. Turning off the switch stored in multi-process MMKV clears the stored
 * item and stops later copies being recorded. items(n) builds the condition that
 * NotificationOrganizerTest.waitFor polls.
 */
package com.drabevik.max.cleaner.booster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.bridazo.test.module.clipboardmanager.data.ClipboardManagerProvider;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

/** The clipboard monitor runs in the :work process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationOrganizerTest.WorkProcessApp.class)
public class ClipboardMonitorTest {

    /**
     * Builds a condition that is true while the provider holds exactly n items, for waitFor to
     * poll.
     */
    private static Callable<Boolean> items(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ClipboardManagerProvider.getItems().size() == n;
            }
        };
    }

    @Test
    public void copiedTextIsRecordedUntilTheSwitchIsTurnedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Setting the primary clip fires the clipboard's change listener, which records the text.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "meet at 5"));
        NotificationOrganizerTest.waitFor(items(1));
        List<ClipboardItem> items = ClipboardManagerProvider.getItems();
        assertEquals("meet at 5", items.get(0).text);

        // Off: the last record goes and later copies are not recorded.
        MMKVStorage.getMultiProcess(app, "optimizer_log_clipboard_content").putBoolean("PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", false);
        // Idles the main looper so handlers reacting to the switch change run.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationOrganizerTest.waitFor(items(0));
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "secret"));
        // Gives the monitor time to handle the copy. The check after it then shows the list stayed
        // empty, instead of passing before the copy was processed.
        Thread.sleep(100);
        NotificationOrganizerTest.waitFor(items(0));
    }
}
