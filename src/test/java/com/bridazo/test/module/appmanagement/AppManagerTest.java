/*
 * Robolectric tests for the app cache, uninstaller and APK files fragments of AppManagerActivity.
 * Each test first plants packages or files, then calls open, which builds the activity and returns
 * the attached fragment of the requested class. The test then locates the fragment's views by type
 * with find, or by id. The controller and activity are kept in fields so a test can pause and
 * resume the same activity later. install, write and waitFor come from JunkCleanTest.
 */
package com.bridazo.test.module.appmanagement;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bridazo.test.module.appmanagement.apkfiles.ApkFilesFragment;
import com.bridazo.test.module.appmanagement.appcache.AppCacheFragment;
import com.bridazo.test.module.appmanagement.uninstaller.UninstallerFragment;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.bridazo.test.module.junkclean.JunkCleanTest.install;
import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static com.bridazo.test.module.junkclean.JunkCleanTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private Application app;
    private File storage;
    private AppManagerActivity activity;
    /**
     * This is kept so the uninstaller test can pause and resume the activity, the way returning
     * from the system delete screen would.
     */
    private org.robolectric.android.controller.ActivityController<AppManagerActivity> controller;

    @Before
    public void setUp() {
        // Storage permissions are granted before any activity exists. storage is the external
        // directory that every planted file lives under.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * Every call builds and sets up a new activity, overwriting activity and controller. The main
     * looper is then idled so fragment transactions finish before the fragment list is read. If no
     * attached fragment is an instance of fragmentClass, an AssertionError fails the test.
     */
    private <T extends Fragment> T open(Class<T> fragmentClass) {
        controller = Robolectric.buildActivity(AppManagerActivity.class, new Intent(app, AppManagerActivity.class)).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        throw new AssertionError(fragmentClass + " not shown");
    }

    /**
     * Depth-first, pre-order search: view itself is returned if it matches, otherwise the first
     * match among its children in index order, or null. So find(..., Button.class) yields the
     * earliest button in the tree.
     */
    static <T extends View> T find(View view, Class<T> viewClass) {
        if (viewClass.isInstance(view)) {
            return viewClass.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), viewClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Missing parent directories of to are created first. Files.copy is called without
     * REPLACE_EXISTING, so it throws if to already exists.
     */
    static File copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        java.nio.file.Files.copy(from.toPath(), to.toPath());
        return to;
    }

    @Test
    public void appCacheCleansOnlyTheTickedApp() throws Exception {
        install("com.made.one");
        install("com.made.two");
        File one = write(new File(storage, "Android/data/com.made.one/cache/a.bin"), 3000);
        File two = write(new File(storage, "Android/data/com.made.two/cache/b.bin"), 5000);
        AppCacheFragment fragment = open(AppCacheFragment.class);
        ListView list = find(fragment.getView(), ListView.class);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The two apps may be listed in either order, so the row for com.made.one is picked by
        // testing whether item 0's text starts with that name.
        int index = String.valueOf(list.getAdapter().getItem(0)).startsWith("com.made.one") ? 0 : 1;
        // Only that row is ticked, so the clean must delete the 3000-byte a.bin and leave the
        // 5000-byte b.bin.
        list.setItemChecked(index, true);
        find(fragment.getView(), Button.class).performClick();
        waitFor(() -> !one.exists());
        assertTrue(two.exists());
    }

    @Test
    public void uninstallerUninstallsTheTickedAppsInTurnAndReloads() throws Exception {
        install("com.made.one");
        install("com.made.two");
        UninstallerFragment fragment = open(UninstallerFragment.class);
        ListView list = find(fragment.getView(), ListView.class);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Every row whose text contains com.made. is ticked and every other row is unticked, so
        // exactly the two planted packages are selected.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setItemChecked(i, String.valueOf(list.getAdapter().getItem(i)).contains("com.made."));
        }
        find(fragment.getView(), Button.class).performClick();
        java.util.Set<String> asked = new java.util.HashSet<>();
        // There are two rounds, one per ticked app. Each round must find exactly one
        // ACTION_DELETE, and peekNextStartedActivity must then be null, so the uninstalls are
        // asked for one at a time.
        for (int n = 0; n < 2; n++) {
            ShadowLooper.idleMainLooper();
            Intent delete = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, delete.getAction());
            // The package name is the scheme-specific part of the package: URI. Names go into a
            // set because the order of the two requests is not asserted.
            asked.add(delete.getData().getSchemeSpecificPart());
            assertNull(shadowOf(app).peekNextStartedActivity());
            // The system uninstalls the app and the user comes back to the app manager.
            shadowOf(app.getPackageManager()).deletePackage(delete.getData().getSchemeSpecificPart());
            // Pausing and resuming comes after the package is deleted; the next round expects the
            // second ACTION_DELETE only after this resume.
            controller.pause().resume();
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("com.made.one", "com.made.two")), asked);
        // The list is reloaded without them.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().contains("com.made.")) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void apkFilesDeletesOnlyTheTickedApk() throws Exception {
        // Two copies of the app's own package file, as if downloaded twice.

        File old = copy(new File(app.getPackageResourcePath()), new File(storage, "Download/old.apk"));
        // Two distinct target names keep copy from failing on an existing file.
        File other = copy(new File(app.getPackageResourcePath()), new File(storage, "Download/other.apk"));
        ApkFilesFragment fragment = open(ApkFilesFragment.class);
        ExpandableListView list = fragment.getView().findViewById(R.id.a3t);
        // The two APKs may sit in either group, so the wait sums the children of groups 0 and 1.
        // group is then the first group with any children.
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) + list.getExpandableListAdapter().getChildrenCount(1) == 2);
        int group = list.getExpandableListAdapter().getChildrenCount(0) > 0 ? 0 : 1;
        list.expandGroup(group);
        // Expanded child rows exist as views only after measure and layout; exact 720x1200 pixels
        // gives the list room to lay them out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // (group, child 0) is converted to a flat position, then the first visible position is
        // subtracted, giving the child's index among the laid-out views.
        View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)) - list.getFirstVisiblePosition());
        View check = row.findViewById(R.id.aby);
        android.graphics.Rect box = new android.graphics.Rect();
        check.getDrawingRect(box);
        ((ViewGroup) row).offsetDescendantRectToMyCoords(check, box); // a tap on the row's check box selects the row
        // A real down/up pair at the check box's centre, in the row's coordinates, goes through
        // the row's touch handling rather than performClick.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1, android.view.MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        ShadowLooper.idleMainLooper();
        // Clicking a3r, then idling, must show an AlertDialog; its positive button is pressed to
        // confirm.
        fragment.getView().findViewById(R.id.a3r).performClick();
        ShadowLooper.idleMainLooper();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !old.exists() || !other.exists());
        // != on the two exists flags is true only when one copy is gone and the other is still
        // present.
        assertTrue(old.exists() != other.exists());
    }
}
