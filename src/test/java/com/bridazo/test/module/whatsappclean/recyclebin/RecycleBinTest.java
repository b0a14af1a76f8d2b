/*
 * Moves one WhatsApp image into the recycle bin through FileCacheCleaner, opens the bin activity,
 * and checks that ticking its single row and pressing the bin's action puts the file back at its
 * original path.
 */
package com.bridazo.test.module.whatsappclean.recyclebin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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
import java.util.Arrays;

import static com.bridazo.test.module.junkclean.JunkCleanTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    @Test
    public void restoresTheTickedFileToItsFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The media folder is fixed when the class loads, so other tests of this run may have left files in it.
        HSJunkFiles.delete(new File(FileCacheCleaner.mediaRootDir));
        // A 3000-byte file is created under the images folder and moved to the bin. Its absence
        // from that path confirms the move before the bin is opened.
        File image = write(new File(FileCacheCleaner.imagesDir, "pic.jpg"), 3000);
        FileCacheCleaner.getInstance().moveToRecycleBin("WHATS_APP_JUNK_IMAGE", Arrays.asList(image));
        assertFalse(image.exists());

        Activity bin = Robolectric.buildActivity(RecycleBinActivity.class, new Intent(app, RecycleBinActivity.class)).setup().get();
        // Idling lets the bin load its list, which must hold exactly the one moved file because
        // the media folder was emptied first.
        ShadowLooper.idleMainLooper();
        RecyclerView list = bin.findViewById(R.id.aw7);
        assertEquals(1, list.getAdapter().getItemCount());
        // Ticks the row's check view, then presses the page's action view; the file must be back
        // in its folder.
        list.getChildAt(0).findViewById(R.id.ac8).performClick();
        bin.findViewById(R.id.aw6).performClick();
        assertTrue(image.exists());
    }
}
