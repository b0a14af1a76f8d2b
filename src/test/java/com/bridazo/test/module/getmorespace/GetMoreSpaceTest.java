/*
 * Checks the get-more-space page. By default its list offers four features and none titled
 * R.string.nr, and tapping the R.string.hv entry opens BigFilesHomeActivity. Once a certain
 * package is installed, a freshly built page adds the R.string.nr entry. Titles are read by asking
 * the adapter for every row view.
 */
package com.bridazo.test.module.getmorespace;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.bridazo.test.module.junkclean.JunkCleanTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetMoreSpaceTest {

    /**
     * Builds every adapter row with getView(i, null, list) and reads its R.id.agg text, so all
     * entries are seen even when the ListView has not laid them out. A row without that view makes
     * this throw NullPointerException.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.agg)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsSpaceFeaturesAndOpensBigFiles() {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(GetMoreSpaceActivity.class, new Intent(app, GetMoreSpaceActivity.class)).setup().get();
        ListView list = page.findViewById(R.id.o3);
        List<String> titles = titles(list);
        // Exactly four entries, and none titled R.string.nr while the extra package is absent.
        assertEquals(4, titles.size());
        assertFalse(titles.contains(app.getString(R.string.nr)));
        // The big-files row is found by its R.string.hv title and a fresh row view is clicked, so
        // the row's own listener has to start the activity that is checked next.
        View bigFiles = list.getAdapter().getView(titles.indexOf(app.getString(R.string.hv)), null, list);
        bigFiles.performClick();
        assertEquals(BigFilesHomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // With WhatsApp installed the page offers its cleaner too.
        install("com.whatsapp");
        // A second page is built after the install so that its list is made with the package
        // present.
        Activity again = Robolectric.buildActivity(GetMoreSpaceActivity.class, new Intent(app, GetMoreSpaceActivity.class)).setup().get();
        assertTrue(titles((ListView) again.findViewById(R.id.o3)).contains(app.getString(R.string.nr)));
    }
}
