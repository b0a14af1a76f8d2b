/*
 * Covers the data-thieves flow in two tests. One has an alert list apps with background usage and
 * pass them to the main page; the other has the main page open the data-thieves list, whose last
 * button leads to a done page. Apps travel as an AppBackgroundUsageInfo list in the
 * EXTRA_DETAIL_DATA extra. The tests read the resulting screens by gathering views with collect
 * and by inspecting the intents each activity starts.
 */
package com.bridazo.test.module.whostealdata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.SecurityScanTest;
import com.bridazo.test.module.whostealdata.recommendrule.ExternalDataThievesAlertActivity;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DataThievesTest {

    /**
     * Registers a minimal package with the shadow package manager, carrying only its name and an
     * application uid, so a lookup of that package by name finds it.
     */
    private static void installWithUid(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Adds the view and each descendant that is an instance of type to out, depth-first in child
     * order, so the list follows the order of the layout.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Opened through the main page with the alert's apps, the list shows them; stopping them leads to the done page. */
    @Test
    public void mainPageOpensDataThievesAndStopsApps() throws Exception {
        // Only the big app is installed, with uid 10102; the small one is in the data but not
        // installed.
        installWithUid("com.example.big", 10102);
        ArrayList<AppBackgroundUsageInfo> data = new ArrayList<>();
        // The third values are 5 × 1024 × 1024 = 5242880 for the big app and 1024 for the small
        // one, and the list must put the big app first.
        data.add(new AppBackgroundUsageInfo("com.example.big", System.currentTimeMillis(), 5 * 1024 * 1024));
        data.add(new AppBackgroundUsageInfo("com.example.small", System.currentTimeMillis(), 1024));
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES")
                .putParcelableArrayListExtra("EXTRA_DETAIL_DATA", data);
        Activity main = Robolectric.buildActivity(MainActivity.class, jump).setup().get();
        Intent open = SecurityScanTest.nextStarted(main);
        assertEquals(WhoStealDataActivity.class.getName(), open.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(WhoStealDataActivity.class, open).setup().get();
        List<View> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, texts);
        List<String> rows = new ArrayList<>();
        // Rows are recognised by text that starts with the package prefix; both apps must appear,
        // whether installed or not, with the larger one first.
        for (View text : texts) {
            String s = ((TextView) text).getText().toString();
            if (s.startsWith("com.example.")) {
                rows.add(s);
            }
        }
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("com.example.big"));

        List<View> buttons = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), Button.class, buttons);
        // The last Button in tree order is the one pressed, and the started intent must name
        // DataThieves as its module.
        buttons.get(buttons.size() - 1).performClick();
        Intent done = SecurityScanTest.nextStarted(activity);
        assertEquals("DataThieves", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    /** The data-thieves alert shows the apps it is given and opens data thieves through the main page. */
    @Test
    public void alertForwardsAppsToMainPage() {
        ArrayList<AppBackgroundUsageInfo> data = new ArrayList<>();
        // The two values 300 and 200 add up to 500, and the dialog's text is expected to contain
        // 500.
        data.add(new AppBackgroundUsageInfo("com.example.big", System.currentTimeMillis(), 300));
        data.add(new AppBackgroundUsageInfo("com.example.small", System.currentTimeMillis(), 200));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalDataThievesAlertActivity.class)
                .putParcelableArrayListExtra("EXTRA_DETAIL_DATA", data);
        Activity activity = Robolectric.buildActivity(ExternalDataThievesAlertActivity.class, intent).setup().get();
        // The alert's dialog is taken as the most recently created one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.vs)).getText().toString().contains("500"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.a_q).getVisibility());
        // The tap must start MainActivity with the data-thieves jump extra and both apps forwarded
        // in EXTRA_DETAIL_DATA.
        dialog.findViewById(R.id.l7).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_DATA_THIEVES", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        ArrayList<AppBackgroundUsageInfo> forwarded = next.getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
        assertEquals(2, forwarded.size());
    }
}
