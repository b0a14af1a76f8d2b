package com.bridazo.test.module.advancedcleaning;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.drabevik.max.cleaner.booster.BigFilesItem;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.bridazo.test.module.bigfiles.BigFilesTest.make;
import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvancedCleaningTest {

    /** The card at the position, bound the way the list binds it. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bigFilesCardShowsTheirSizeAndOpensBigFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The host binds the photo service the hub's photo card asks for.
        com.bridazo.test.StartApp.bindServices();
        make(new File(Environment.getExternalStorageDirectory(), "Movies/big.mp4"), 11L << 20);

        Activity hub = Robolectric.buildActivity(AdvancedCleaningActivity.class, new Intent(app, AdvancedCleaningActivity.class)).setup().get();
        RecyclerView list = hub.findViewById(R.id.bt9);
        waitFor(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(hub, "dataReady")));
        // The big files found are the big-files card's size.
        assertEquals(11L << 20, (long) ((SparseArray<Long>) ReflectionHelpers.getField(hub, "sizeArray")).get(4));
        RecyclerView.ViewHolder card = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && card == null; i++) {
            RecyclerView.ViewHolder holder = bind(list, i);
            card = holder instanceof BigFilesItem.BigFilesViewHolder ? holder : null;
        }
        card.itemView.performClick();
        assertEquals(BigFilesHomeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
