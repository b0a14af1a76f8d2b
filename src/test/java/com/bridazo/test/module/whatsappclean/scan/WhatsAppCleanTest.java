/*
 * Writes fake WhatsApp media to external storage, runs the scan activity, and follows its image
 * category to the detail page. There, ticking one image and pressing the page's action must remove
 * only that file. findList finds the detail page's RecyclerView by walking the view tree instead
 * of looking it up by id.
 */
package com.bridazo.test.module.whatsappclean.scan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.whatsappclean.detail.WhatsAppSortDetailActivity;
import com.drabevik.max.cleaner.booster.FileCacheCleaner;
import com.drabevik.max.cleaner.booster.R;
import com.tormerio.device.clean.junk.HSJunkFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.bridazo.test.module.junkclean.JunkCleanTest.scrollTo;
import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static com.bridazo.test.module.junkclean.JunkCleanTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppCleanTest {

    /**
     * Searches depth-first, children in index order, and returns the first RecyclerView reached:
     * the view itself if it is one, otherwise the first match in its subtree, or null when there
     * is none.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scanListsMediaAndDetailMovesTheTickedImageToTheBin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The media folder is fixed when the class loads, so other tests of this run may have left files in it.
        File media = new File(FileCacheCleaner.mediaRootDir);
        HSJunkFiles.delete(media);
        // Two images, one video and one document are written, giving expected counts of 2, 1 and
        // 1. The document sits in a sent subfolder, so counting it needs the scan to look below
        // the top folder.
        File one = write(new File(media, "WhatsApp Images/one.jpg"), 3000);
        File two = write(new File(media, "WhatsApp Images/two.jpg"), 4000);
        write(new File(media, "WhatsApp Video/clip.mp4"), 5000);
        write(new File(media, "WhatsApp Documents/sent/file.pdf"), 6000);

        Activity scan = Robolectric.buildActivity(WhatsAppsScanAndDetailActivity.class, new Intent(app, WhatsAppsScanAndDetailActivity.class)).setup().get();
        // The test polls until both images are counted before checking the video and document
        // counts.
        waitFor(() -> FileCacheCleaner.getInstance().getImageFiles().size() == 2);
        assertEquals(1, FileCacheCleaner.getInstance().getVideoFiles().size());
        assertEquals(1, FileCacheCleaner.getInstance().getDocumentFiles().size());
        // Five seconds of looper time lets the scan page finish its posted UI updates before its
        // view is tapped.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        scan.findViewById(R.id.bfn).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(WhatsAppSortDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WHATS_APP_JUNK_IMAGE", next.getStringExtra("WHATS_APP_JUNK_TYPE"));

        Activity detail = Robolectric.buildActivity(WhatsAppSortDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The row showing one.jpg is expected back from scrollTo; a null result fails the next
        // check.
        View row = scrollTo(findList(detail.getWindow().getDecorView()), "one.jpg");
        assertNotNull(row);
        row.findViewById(R.id.act).performClick();
        // The action is reached by position, as the second child of the first child of the content
        // frame, so a change to the layout would click a different view.
        View button = detail.getWindow().getDecorView().findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) button).getChildAt(0)).getChildAt(1).performClick();
        // Only the ticked file leaves its folder, and the cleaner's image list drops from 2
        // entries to 1.
        assertFalse(one.exists());
        assertTrue(two.exists());
        assertEquals(1, FileCacheCleaner.getInstance().getImageFiles().size());
    }
}
