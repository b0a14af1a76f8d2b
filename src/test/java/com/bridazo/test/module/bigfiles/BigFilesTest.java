/*
 * Robolectric tests that make files of set sizes under the emulated external storage, open the
 * big-files home screen, and check how BigFileCacheManager sorts the files and what the home and
 * detail screens show and start. Each test creates its files before the activity's setup() so the
 * scan finds them, then waits until view j7 is no longer VISIBLE before reading the cache
 * singleton. Robolectric does not launch activities that another activity starts, so the detail
 * tests take the home screen's next started intent and build BigFilesDetailActivity from it.
 * Deletions made on the detail screen are then read back through the same singleton and the home
 * screen's badge.
 */
package com.bridazo.test.module.bigfiles;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.BigFileCacheManager;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;

import static com.bridazo.test.module.junkclean.JunkCleanTest.rowWith;
import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigFilesTest {
    /**
     * 1 << 20 is 1,048,576 bytes; int times this long gives a long, so 13 * MB is 13,631,488 with
     * no int overflow.
     */
    private static final long MB = 1 << 20;
    private Application app;
    private File storage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The storage permissions are granted before any activity exists, so the scan started
        // during setup() can read the files.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
    }

    /** A file of the given length (sparse, so big files cost no disk). */
    public static File make(File file, long length) throws Exception {
        // mkdirs creates folders such as Movies/ on first use; its result is ignored because the
        // folder may already exist.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength on an "rw" handle creates the file if it is absent and sets its size, so
            // 11 * MB gives 11,534,336 bytes.
            out.setLength(length);
        }
        return file;
    }

    /**
     * rowWith searches a ViewGroup, but a row returned by getView(i, null, list) has no parent
     * yet, so it is put alone in a new FrameLayout; callers only wrap rows whose parent is null,
     * because addView throws for a view that already has one.
     */
    private static ViewGroup wrap(View row) {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(row.getContext());
        frame.addView(row);
        return frame;
    }

    @Test
    public void homeSortsBigFilesIntoCards() throws Exception {
        // One 11–13 MB file per category plus a 1 MB movie, which the assertions below expect the
        // scan to leave out.
        File movie = make(new File(storage, "Movies/big.mp4"), 11 * MB);
        File song = make(new File(storage, "Music/song.mp3"), 12 * MB);
        make(new File(storage, "Download/report.pdf"), 13 * MB);
        make(new File(storage, "Movies/small.mp4"), MB);

        Activity home = Robolectric.buildActivity(BigFilesHomeActivity.class, new Intent(app, BigFilesHomeActivity.class)).setup().get();
        // The cache assertions depend on the scan having finished, which the test takes to be the
        // case once j7 stops being VISIBLE.
        waitFor(() -> home.findViewById(R.id.j7).getVisibility() != View.VISIBLE);
        assertEquals(1, BigFileCacheManager.getInstance().getMediaFiles().size());
        // The only media entry is the 11 MB movie, so the 1 MB small.mp4 was dropped although it
        // sits in the same folder.
        assertEquals(movie.getAbsolutePath(), BigFileCacheManager.getInstance().getMediaFiles().get(0).b());
        assertEquals(1, BigFileCacheManager.getInstance().getDocumentFiles().size());
        assertEquals(1, BigFileCacheManager.getInstance().getAudioFiles().size());
        // Only the leading "12.0" of hs is checked, so any text after it does not affect the
        // result.
        assertTrue(((TextView) home.findViewById(R.id.hs)).getText().toString().startsWith("12.0"));

        home.findViewById(R.id.ho).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BigFilesDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of matching by chance.
        assertEquals(2, next.getIntExtra("EXTRA_BIG_FILES_TYPE", -1));
    }

    @Test
    public void detailDeletesOnlyTheTickedFile() throws Exception {
        File one = make(new File(storage, "Movies/one.mp4"), 11 * MB);
        File two = make(new File(storage, "Movies/two.mp4"), 12 * MB);
        Activity home = Robolectric.buildActivity(BigFilesHomeActivity.class, new Intent(app, BigFilesHomeActivity.class)).setup().get();
        waitFor(() -> home.findViewById(R.id.j7).getVisibility() != View.VISIBLE);
        // Clicking it starts the detail screen, whose intent is read from the home activity's
        // shadow on the next line.
        home.findViewById(R.id.it).performClick();

        Activity detail = Robolectric.buildActivity(BigFilesDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = detail.findViewById(R.id.hy);
        // The adapter is filled asynchronously, so the loop below only runs once both movies can
        // be listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The row the user ticks (the header takes the list's first place).
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row is clicked only if it contains the text "one.mp4" and has the checkbox ac6;
            // rows without ac6 are skipped.
            if (rowWith((ViewGroup) row.getParent() == null ? wrap(row) : (ViewGroup) row.getParent(), "one.mp4") != null && row.findViewById(R.id.ac6) != null) {
                ((CheckBox) row.findViewById(R.id.ac6)).performClick();
            }
        }
        detail.findViewById(R.id.hz).performClick();
        // The dialog opened by hz is shown through the main looper, so the looper is idled before
        // getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.hx).performClick();
        // Deletion finishes off the main thread, so the test polls for the file to disappear and
        // only then checks that two.mp4 remains.
        waitFor(() -> !one.exists());
        assertTrue(two.exists());
    }
    @Test
    public void homeDropsTheMediaBadgeWhenDeletingLeavesFewerThanFourFiles() throws Exception {
        File[] movies = new File[5];
        for (int i = 0; i < movies.length; i++) {
            // Sizes run from 11 MB for movie0 to 15 MB for movie4, so all five are above the size
            // of the 1 MB file the first test expects to be left out.
            movies[i] = make(new File(storage, "Movies/movie" + i + ".mp4"), (11 + i) * MB);
        }
        // The controller is kept so the home screen can be stopped and restarted later, as when
        // the user returns from the detail screen.
        ActivityController<BigFilesHomeActivity> controller = Robolectric.buildActivity(BigFilesHomeActivity.class, new Intent(app, BigFilesHomeActivity.class)).setup();
        Activity home = controller.get();
        waitFor(() -> home.findViewById(R.id.j7).getVisibility() != View.VISIBLE);
        TextView badge = home.findViewById(R.id.j1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        home.findViewById(R.id.it).performClick();
        // Home is paused and stopped while the detail screen is in front, so the restart below
        // takes the path of coming back to it.
        controller.pause().stop();

        Activity detail = Robolectric.buildActivity(BigFilesDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = detail.findViewById(R.id.hy);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ViewGroup parent = (ViewGroup) row.getParent() == null ? wrap(row) : (ViewGroup) row.getParent();
            // Both movie0 and movie1 are ticked, leaving three of the five movies.
            if ((rowWith(parent, "movie0.mp4") != null || rowWith(parent, "movie1.mp4") != null) && row.findViewById(R.id.ac6) != null) {
                ((CheckBox) row.findViewById(R.id.ac6)).performClick();
            }
        }
        detail.findViewById(R.id.hz).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.hx).performClick();
        // 5 − 2 = 3 media files in the cache shows both deletions have reached the singleton.
        waitFor(() -> BigFileCacheManager.getInstance().getMediaFiles().size() == 3);

        // Restarting and resuming home makes it read the cache again; with 3 media files left the
        // badge is expected to be INVISIBLE rather than GONE.
        controller.restart().resume();
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }
}
