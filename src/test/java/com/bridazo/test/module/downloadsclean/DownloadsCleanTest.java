/*
 * Writes three files to external storage, two under Download and one under Documents, and opens
 * the downloads cleaner. Once the manager has totalled the Download files, the row for a.pdf is
 * searched for in every RecyclerView of the page, ticked, and deleted through the confirmation
 * dialog. The other two files must survive.
 */
package com.bridazo.test.module.downloadsclean;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.bridazo.test.module.junkclean.JunkCleanTest.scrollTo;
import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static com.bridazo.test.module.junkclean.JunkCleanTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsCleanTest {

    /**
     * Collects RecyclerViews depth-first into found; a RecyclerView's own children are not
     * searched, so lists nested inside one are not collected.
     */
    static void recyclerViews(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recyclerViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void cleansOnlyTheTickedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        File pdf = write(new File(storage, "Download/a.pdf"), 3000);
        File jpg = write(new File(storage, "Download/b.jpg"), 4000);
        File outside = write(new File(storage, "Documents/c.pdf"), 5000);

        DownloadsCleanActivity activity = Robolectric.buildActivity(DownloadsCleanActivity.class, new Intent(app, DownloadsCleanActivity.class)).setup().get();
        // 7000 = 3000 + 4000, the two Download files; the 5000 bytes of Documents/c.pdf are not
        // counted.
        waitFor(() -> activity.downloadsManager.getTotalSize() == 7000);

        List<RecyclerView> lists = new ArrayList<>();
        recyclerViews(activity.findViewById(R.id.bdq), lists);
        View row = null;
        for (RecyclerView list : lists) {
            // Once a row is found, the ternary skips scrollTo for the remaining lists, so the
            // first list holding a.pdf wins.
            row = row != null ? row : scrollTo(list, "a.pdf");
        }
        assertNotNull(row);
        row.findViewById(R.id.act).performClick();
        assertEquals(1, activity.downloadsManager.getSelectedFiles().size());
        activity.findViewById(R.id.r2).performClick();
        // Idled so the dialog opened by the click exists before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.r2).performClick();
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity; the
        // wait ends when the file is gone and the activity has started its next page.
        waitFor(() -> !pdf.exists() && shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(jpg.exists());
        assertTrue(outside.exists());
    }
}
