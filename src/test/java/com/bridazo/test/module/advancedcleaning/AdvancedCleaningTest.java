/*
 * Robolectric tests for the advanced-cleaning hub on a fixed 360x640dp xhdpi screen. Each test
 * grants the storage permissions, binds the app's services through StartApp.bindServices, starts
 * AdvancedCleaningActivity and waits until the scan shows a RecyclerView with children. The first
 * test also plants one large file before the hub starts. It reads the hub's private sizeArray by
 * reflection, then clicks the big-files card.
 */
package com.bridazo.test.module.advancedcleaning;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.drabevik.max.cleaner.booster.BigFilesItem;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.bridazo.test.module.bigfiles.BigFilesTest.make;
import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdvancedCleaningTest {

    @Test
    @SuppressWarnings("unchecked")
    public void bigFilesCardShowsTheirSizeAndOpensBigFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The host binds the photo service the hub's photo card asks for.
        com.bridazo.test.StartApp.bindServices();
        // 11L << 20 is 11 × 1,048,576 = 11,534,336 bytes. The file is written under Movies before
        // the hub is built, so the first scan can see it.
        make(new File(Environment.getExternalStorageDirectory(), "Movies/big.mp4"), 11L << 20);

        Activity hub = Robolectric.buildActivity(AdvancedCleaningActivity.class, new Intent(app, AdvancedCleaningActivity.class)).setup().get();
        RecyclerView list = hub.findViewById(R.id.bt9);
        // After the scan the list shows its cards.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        // The big files found are the big-files card's size.
        assertEquals(11L << 20, (long) ((SparseArray<Long>) ReflectionHelpers.getField(hub, "sizeArray")).get(4));
        RecyclerView.ViewHolder card = null;
        // The loop walks the laid-out children in order and stops at the first holder that is a
        // BigFilesItem.BigFilesViewHolder, because the condition ends once card is non-null.
        for (int i = 0; i < list.getChildCount() && card == null; i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            card = holder instanceof BigFilesItem.BigFilesViewHolder ? holder : null;
        }
        card.itemView.performClick();
        // The click must start BigFilesHomeActivity from the hub itself.
        assertEquals(BigFilesHomeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanThatFindsNothingStillShowsTheList() throws Exception {
        // No file is planted in this test, so the scan runs with nothing of the test's own to
        // find.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        com.bridazo.test.StartApp.bindServices();

        Activity hub = Robolectric.buildActivity(AdvancedCleaningActivity.class, new Intent(app, AdvancedCleaningActivity.class)).setup().get();
        RecyclerView list = hub.findViewById(R.id.bt9);
        // Nothing to clean: the header, ad and summary cards still show.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
    }
}
