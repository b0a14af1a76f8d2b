/*
 * Checks the system-junk ignore list. A package added through CleanPrefs is skipped by the scan
 * and appears as a row on JunkIgnoreListActivity. Removing it there empties the stored list and
 * shows the R.id.b0t view. Leaving the page invalidates the shared scan result, so a new scan
 * counts both packages. The test reuses JunkCleanTest's helpers for files, packages, rows and
 * scanning.
 */
package com.bridazo.test.module.junkclean.ignorelist;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.JunkResult;
import com.drabevik.max.cleaner.booster.JunkScanner2;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.bridazo.test.module.junkclean.JunkCleanTest.install;
import static com.bridazo.test.module.junkclean.JunkCleanTest.rowWith;
import static com.bridazo.test.module.junkclean.JunkCleanTest.scan;
import static com.bridazo.test.module.junkclean.JunkCleanTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkIgnoreListTest {

    @Test
    public void ignoredAppStaysOutOfTheScanUntilRemovedFromTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This class has no setUp, so storage permissions are granted here.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        install("com.made.ignored");
        install("com.made.kept");
        write(new File(storage, "Android/data/com.made.ignored/cache/a.bin"), 20000);
        write(new File(storage, "Android/data/com.made.kept/cache/b.bin"), 30000);
        // What the detail page's "ignore" dialog stores.
        CleanPrefs.addSystemJunkIgnore("com.made.ignored");
        JunkResult result = JunkScanner2.getInstance().getJunkResult();
        // The scanner result is shared between tests, so it is cleared before scanning to keep
        // earlier entries out of the count.
        result.clear();
        scan();
        // Both apps have caches, but only the kept one is counted while the other is ignored.
        assertEquals(1, result.getSysCaches().size());
        assertEquals("com.made.kept", result.getSysCaches().get(0).getPackageName());

        Activity list = Robolectric.buildActivity(JunkIgnoreListActivity.class, new Intent(app, JunkIgnoreListActivity.class)).setup().get();
        // Idling lets the list bind its rows before they are searched.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.awb);
        View row = rowWith(rows, "com.made.ignored");
        assertNotNull(row);
        // R.id.b0t stays hidden while the list has a row.
        assertEquals(View.GONE, list.findViewById(R.id.b0t).getVisibility());
        ((android.view.ViewGroup) row).getChildAt(((android.view.ViewGroup) row).getChildCount() - 1).performClick();
        // Idling after the click lets the removal reach both the stored list and the page.
        ShadowLooper.idleMainLooper();
        assertTrue(CleanPrefs.getSystemJunkIgnoreList().isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.b0t).getVisibility());

        // Leaving the ignore list drops the cached result; the next scan finds both apps.
        assertTrue(!result.isCacheValid());
        scan();
        // With nothing ignored, both 20000- and 30000-byte caches are counted.
        assertEquals(2, result.getSysCaches().size());
    }
}
