/*
 * Starts the clipboard monitor, copies two texts through the framework ClipboardManager and waits
 * until ClipboardManagerProvider holds both before opening the list activity. The row with one of
 * the texts is checked and the page's first plain button is pressed. The provider must then keep
 * only the unchecked text. The row lookup and the polling wait come from SecurityScanTest.
 */
package com.bridazo.test.module.clipboardmanager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.bridazo.test.module.clipboardmanager.data.ClipboardManagerProvider;
import com.bridazo.test.module.security.SecurityScanTest;
import com.drabevik.max.cleaner.booster.ClipboardMonitor;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClipboardManagerTest {

    /** Texts copied while the monitor runs are listed; the checked one is deleted. */
    @Test
    public void copiedTextsListedAndCheckedOneDeleted() throws Exception {
        // the :work process starts the monitor at its start
        new ClipboardMonitor().start();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "first copy"));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "second copy"));
        // The monitor does not store copies at once, so the test polls until the provider reports
        // exactly two items; building the activity earlier could show an empty or partial list.
        SecurityScanTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ClipboardManagerProvider.getItems().size() == 2;
            }
        });

        Activity activity = Robolectric.buildActivity(ClipboardManagerActivity.class).setup().get();
        View row = SecurityScanTest.findRow(activity, R.id.rt, "first copy");
        assertTrue(SecurityScanTest.findRow(activity, R.id.rt, "second copy") != null);
        row.findViewById(R.id.rp).performClick();
        // findButton returns the first match in depth-first order, so a plain Button placed ahead
        // of this one in the layout would be the one pressed.
        android.widget.Button button = findButton(activity.getWindow().getDecorView());
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(1, ClipboardManagerProvider.getItems().size());
        assertEquals("second copy", ClipboardManagerProvider.getItems().get(0).text);
        // After the delete no item is checked, and the button is expected to be disabled again.
        assertFalse(button.isEnabled());
    }

    /**
     * Walks the view tree depth-first and returns the first Button that is not a CompoundButton,
     * which skips checkboxes, switches and radio buttons; returns null when there is none.
     */
    private static android.widget.Button findButton(View view) {
        if (view instanceof android.widget.Button && !(view instanceof android.widget.CompoundButton)) {
            return (android.widget.Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.Button found = findButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
