/*
 * Exercises junk scanning and cleaning against files written under Robolectric's external storage.
 * The scan page sorts app caches, leftovers of uninstalled packages and path-matched junk, then
 * opens the detail page. The detail page sends the ticked junk to the clean page, and the tests
 * cover cleaning with and without usage, overlay and accessibility access. setUp grants storage
 * permissions and clears the JunkScanner2 result, a singleton that otherwise carries results from
 * one test to the next. The public static helpers here (writing files, installing packages,
 * granting access, scanning, polling the main looper and finding rows by text) are reused by other
 * test classes.
 */
package com.bridazo.test.module.junkclean;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.JunkResult;
import com.drabevik.max.cleaner.booster.JunkScanner2;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    private Application app;
    /**
     * Root of Robolectric's external storage; every test builds its files beneath it.
     */
    private File storage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
        // A valid result left by an earlier test would satisfy the waits at once and break the
        // counts.
        JunkScanner2.getInstance().getJunkResult().clear();
    }

    /**
     * Creates the parent folders and writes size zero bytes, so the file's length is exactly size,
     * which the size assertions depend on. The file is returned for later existence checks. The
     * result of mkdirs is not checked; if the folders are missing, opening the stream throws
     * FileNotFoundException.
     */
    public static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Registers a minimal package with the shadow package manager, carrying only its name: no
     * category and no activities.
     */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Idles the main looper (in 100 ms steps of its clock) until the condition holds, for 20 s of real time at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each idle, so the method returns at once if it already
        // holds.
        while (!condition.call()) {
            // The deadline is wall-clock time, so looper time advanced by idleFor does not use it
            // up; the 5 ms real sleep gives background threads time to run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * Sets the app's usage-stats app-op to allowed for its own uid and lets it draw overlays, the
     * two accesses that tests switch on together.
     */
    public static void grantUsageAndOverlay() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Starts a scan on the shared JunkScanner2 and blocks until onResult fires; progress callbacks
     * are ignored. The flag sits in a one-element array because the anonymous listener can capture
     * only effectively final locals. If no result arrives within 20 s, waitFor fails with "timed
     * out".
     */
    public static void scan() throws Exception {
        final boolean[] done = {false};
        JunkScanner2.getInstance().startScan(new JunkScanner2.ScanListener() {
            @Override
            public void onProgress(JunkScanner2.ScanProgress progress) {
            }

            @Override
            public void onResult(JunkResult result) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** The row of the list that shows the text. */
    public static View rowWith(ViewGroup list, String text) {
        // Only direct children count as rows, each searched in depth. With a RecyclerView only
        // attached rows are children, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text contains the given string; the match is
     * partial, so "com.made" would match any of these test packages.
     */
    public static boolean findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Scrolls the list row by row to the one that shows the text. */
    public static View scrollTo(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds rows only as they come on screen, so each position is scrolled
            // to and the looper idled before searching. Returns the first matching attached row,
            // or null after the last position.
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = rowWith(list, text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void scanFindsCacheResidualAndPathJunk() throws Exception {
        // The installed app's cache holds 20000 bytes, the uninstalled package's folder 3000, the
        // .thumbnails folder 4000, and the 5000-byte plain photo must count as none of these.
        install("com.made.cachey");
        write(new File(storage, "Android/data/com.made.cachey/cache/c.bin"), 20000);
        write(new File(storage, "Android/data/com.made.gone/files/r.bin"), 3000);
        write(new File(storage, "DCIM/.thumbnails/t.jpg"), 4000);
        write(new File(storage, "DCIM/photo.jpg"), 5000);

        // The scan page starts the scan itself; the test only waits on the shared result.
        Activity scan = Robolectric.buildActivity(JunkScanActivity.class, new Intent(app, JunkScanActivity.class)).setup().get();
        final JunkResult result = JunkScanner2.getInstance().getJunkResult();
        waitFor(() -> result.isCacheValid());
        assertEquals(1, result.getSysCaches().size());
        assertEquals(20000, result.getSysCaches().get(0).getSize());
        assertEquals(1, result.getAppJunkCaches().size());
        assertEquals("com.made.gone", result.getAppJunkCaches().get(0).getPackageName());
        assertEquals(3000, result.getScanResult().residualJunkSize);
        assertEquals(4000, result.getScanResult().adJunkSize);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // assert it afterwards.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals(JunkDetailActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailCleansOnlySelectedJunk() throws Exception {
        // No package is installed and no accessibility is on, so only the two leftovers (3000 +
        // 6000) and the thumbnails (4000) are junk, 13000 bytes in all; the photo is not.
        File residual = write(new File(storage, "Android/data/com.made.gone/files/r.bin"), 3000);
        File residual2 = write(new File(storage, "Android/obb/com.made.gone2/o.obb"), 6000);
        File thumbs = write(new File(storage, "DCIM/.thumbnails/t.jpg"), 4000);
        File photo = write(new File(storage, "DCIM/photo.jpg"), 5000);
        grantUsageAndOverlay();
        scan();

        Activity detail = Robolectric.buildActivity(JunkDetailActivity.class, new Intent(app, JunkDetailActivity.class)).setup().get();
        // Advances 3 s of looper time so the detail page's delayed loading finishes before its
        // total text is read.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(((TextView) detail.findViewById(R.id.aok)).getText().toString().startsWith("12"));
        detail.findViewById(R.id.r6).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(JunkCleanActivity.class.getName(), next.getComponent().getClassName());
        // The detail page passes its junk to the clean page as a parcelable list under
        // junkWrappersExtraKey.
        ArrayList<JunkWrapper> wrappers = next.getParcelableArrayListExtra(JunkCleanActivity.junkWrappersExtraKey);
        assertEquals(3, wrappers.size());
        // The user unticks one residual folder.
        for (JunkWrapper wrapper : wrappers) {
            if ("com.made.gone".equals(wrapper.getName())) {
                wrapper.setSelected(false);
            }
        }
        // The edited list is put back into the intent, so the clean page is built with the
        // unticked entry.
        next.putParcelableArrayListExtra(JunkCleanActivity.junkWrappersExtraKey, wrappers);

        Activity clean = Robolectric.buildActivity(JunkCleanActivity.class, next).setup().get();
        // Waits for both deleted files and the next page; the unticked leftover and the photo must
        // still exist afterwards.
        waitFor(() -> shadowOf(clean).peekNextStartedActivity() != null && !residual2.exists() && !thumbs.exists());
        assertTrue(residual.exists());
        assertTrue(photo.exists());
        // The first clean ends on the deep-clean permission guide.
        assertEquals(PermissionAlertActivity.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemJunkWithoutPermissionAsksForIt() throws Exception {
        install("com.made.cachey");
        // Neither usage and overlay access nor accessibility is granted here.
        File cache = write(new File(storage, "Android/data/com.made.cachey/cache/c.bin"), 20000);
        scan();

        Activity detail = Robolectric.buildActivity(JunkDetailActivity.class, new Intent(app, JunkDetailActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        detail.findViewById(R.id.r6).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        ArrayList<JunkWrapper> wrappers = next.getParcelableArrayListExtra(JunkCleanActivity.junkWrappersExtraKey);
        // Without accessibility the system cache is left unticked.
        assertFalse(wrappers.get(0).isSelected());

        Activity clean = Robolectric.buildActivity(JunkCleanActivity.class, next).setup().get();
        waitFor(() -> shadowOf(clean).peekNextStartedActivity() != null);
        Intent alert = shadowOf(clean).getNextStartedActivity();
        assertEquals(PermissionAlertActivity.class.getName(), alert.getComponent().getClassName());
        // The unticked system cache is not deleted.
        assertTrue(cache.exists());
        Activity permission = Robolectric.buildActivity(PermissionAlertActivity.class, alert).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The guide's text is R.string.aqm formatted with R.string.co.
        assertEquals(app.getString(R.string.aqm, app.getString(R.string.co)), ((TextView) permission.findViewById(R.id.br_)).getText().toString());
    }

    @Test
    public void withDeepCleanPermissionTheDialogCleansExactlyTheTickedJunk() throws Exception {
        install("com.made.cachey");
        install("com.made.kept");
        File cache = write(new File(storage, "Android/data/com.made.cachey/cache/c.bin"), 20000);
        File kept = write(new File(storage, "Android/data/com.made.kept/cache/k.bin"), 30000);
        File residual = write(new File(storage, "Android/data/com.made.gone/files/r.bin"), 3000);
        File thumbs = write(new File(storage, "DCIM/.thumbnails/t.jpg"), 4000);
        grantUsageAndOverlay();
        // Accessibility is switched on with an enabled-services entry naming a component in the
        // app's own package, alongside usage and overlay access.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "/.A");
        scan();

        Activity detail = Robolectric.buildActivity(JunkDetailActivity.class, new Intent(app, JunkDetailActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        RecyclerView list = detail.findViewById(R.id.awa);
        // The user opens the system junk and its caches, and unticks one app's cache.
        for (int position = 0; position < 2; position++) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // each position is scrolled to and idled before its row is clicked.
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
        // The opened rows can push the kept app's row off screen, so scrollTo finds it; if it is
        // not found, this line throws NullPointerException.
        scrollTo(list, "com.made.kept").findViewById(R.id.ae0).performClick();
        detail.findViewById(R.id.r6).performClick();
        // The wait ends only when all three ticked files are gone; the unticked 30000-byte cache
        // must remain.
        waitFor(() -> !cache.exists() && !residual.exists() && !thumbs.exists());
        assertTrue(kept.exists());
    }
}
