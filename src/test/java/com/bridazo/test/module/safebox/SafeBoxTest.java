/*
 * Robolectric tests that drive the safe box screens and SafeBoxManager end to end: hiding a
 * gallery photo through the folder picker, restoring it from the full view or from a hidden
 * folder, listing hidden folders on home, setting and checking a lock pattern, the settings rows
 * and shortcut, and the bulk restore the Tools tab runs. setUp writes a real PNG under DCIM/Camera
 * on emulated external storage and adds a matching row to the fake media provider from
 * PhotoManagerTest, so each test starts with one visible photo. The manager singleton is reset
 * first in every test, so hidden files and passwords from one test do not reach the next. The
 * tests share the helpers drawPattern, waitFor, findList and findPattern.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.photomanager.PhotoManagerTest;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SafeBoxManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxTest {
    /**
     * Robolectric's application, set in setUp and used to build intents, read strings and reach
     * system services.
     */
    private Application app;
    /**
     * The one gallery photo written in setUp. Tests tell a hidden photo from a restored one by
     * whether this file exists at its original path.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ROWS is static in PhotoManagerTest and outlives a single test, so it is emptied before
        // the provider is created and the new photo's row is added.
        PhotoManagerTest.ROWS.clear();
        // Registers the fake provider under the "media" authority, so gallery queries made by the
        // add screen read ROWS.
        Robolectric.buildContentProvider(PhotoManagerTest.MediaProvider.class).create("media");
        // The parent directory is named Camera, which is the folder title
        // homeListsTheHiddenPhotoFolder expects and the folder name
        // hiddenFolderUnhidesSelectedPhotos passes.
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/secret.png");
        // The result of mkdirs is ignored: it returns false when the directories already exist,
        // and FileOutputStream only needs them to be present.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Compresses a blank 8x8 bitmap, so the file is a decodable PNG with a nonzero length
            // rather than an empty file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The row holds the absolute path, the byte length and the last-modified time cut from
        // milliseconds to whole seconds, for example 12345678 ms becomes 12345.
        PhotoManagerTest.ROWS.add(new Object[]{photo.getAbsolutePath(), photo.length(), photo.lastModified() / 1000});
        // Reports external storage as mounted, so code that checks the storage state before
        // touching files goes ahead.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Drops the SafeBoxManager singleton, so the next getInstance builds a manager with no
        // state left by an earlier test.
        com.bridazo.test.module.appprotect.AppLockTest.resetSingleton(SafeBoxManager.class);
    }

    /** Draws a pattern through the given cells (0-8, row by row) on a laid-out LockPatternView. */
    public static void drawPattern(LockPatternView view, int... cells) {
        // Each cell is a third of the shorter side, so the 3x3 grid sits at the top-left corner.
        // If the view was never laid out, size is 0 and every event lands at (0,0).
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // All events share one down time, and each event time is t + i, so the times strictly
        // increase through the gesture.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The column is cell % 3 and the row is cell / 3, and the point is the centre of that
            // square. Cell 5 with size 100 gives column 2 and row 1, so x = 250 and y = 150.
            float x = (cells[i] % 3 + 0.5f) * size;
            float y = (cells[i] / 3 + 0.5f) * size;
            // The first cell opens the gesture with a down event and every later cell is a move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            // The up event comes at the last cell's point, one millisecond after the last move,
            // and ends the gesture. With a single cell the view gets just a down and an up.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /**
     * Polls up to 200 times. Each pass moves the main looper 50 ms of fake time and sleeps 20 ms
     * of real time, so background threads can post back. The worst case is 10 fake seconds and
     * about 4 real seconds.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One last check, so a condition that never held fails the test instead of being passed
        // over.
        assertTrue(condition.call());
    }

    @Test
    public void addPicksGalleryPhotoHidesItAndHomeListsIt() throws Exception {
        // The file-type extra puts the add screen in photo mode.
        SafeBoxAddPrivateActivity add = Robolectric.buildActivity(SafeBoxAddPrivateActivity.class,
                new Intent(app, SafeBoxAddPrivateActivity.class).putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Photo")).setup().get();
        ListView folders = findList(add.getWindow().getDecorView());
        // Gallery folders load off the main thread. With one photo in one directory, the list
        // settles at exactly one row.
        waitFor(() -> folders.getAdapter().getCount() == 1);
        // Clicking row 0 makes the add screen start the picker. The shadow records that start
        // instead of launching anything.
        folders.performItemClick(null, 0, 0);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(SafeBoxMoreFromAddActivity.class.getName(), pick.getComponent().getClassName());

        // The picker is built from the exact intent the add screen sent, so the extras that screen
        // put in reach it.
        SafeBoxMoreFromAddActivity more = Robolectric.buildActivity(SafeBoxMoreFromAddActivity.class, pick).setup().get();
        more.onOptionsItemSelected(new RoboMenuItem(R.id.ahz)); // select all in the folder
        // The confirm control must end the picker with RESULT_OK and a result intent carrying the
        // selection.
        more.findViewById(R.id.ll).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        // Hands the picker's result back to the add screen as if the picker had returned. The
        // assertions after it expect the hide to be done when this call returns.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(more).getResultIntent());

        // Hiding moves the photo off its gallery path, removes its media row and leaves one hidden
        // folder in the manager.
        assertFalse(photo.exists());
        assertTrue(SafeBoxManager.getInstance().hasHiddenFiles());
        assertTrue(PhotoManagerTest.ROWS.isEmpty());
        assertEquals(1, SafeBoxManager.getInstance().loadHiddenPhotos().size());
        SafeBoxHomeActivity home = Robolectric.buildActivity(SafeBoxHomeActivity.class,
                new Intent(app, SafeBoxHomeActivity.class)).setup().get();
        // With hidden files present, home stays open instead of finishing itself.
        assertFalse(home.isFinishing());
    }

    /**
     * Depth-first search that returns the first ListView in tree order, checking a view before its
     * children. It returns null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fullViewRestoresHiddenPhotoToItsFolder() throws Exception {
        java.util.List<FileInfo> files = new java.util.ArrayList<>();
        // The hide call gets the photo's path and its type "Photo", the same type string the add
        // screen's extra uses.
        files.add(new FileInfo(photo.getAbsolutePath(), "Photo", 1));
        // hideFiles returns how many files it hid, here the single photo.
        assertEquals(1, SafeBoxManager.getInstance().hideFiles(files));
        // The hidden copy's FileInfo, taken from the first hidden folder's first file. Its path is
        // the hidden location, not the gallery one.
        FileInfo hidden = SafeBoxManager.getInstance().loadHiddenPhotos().get(0).files.get(0);
        Bundle bundle = new Bundle();
        // The full view reads the file to show from this parcelable inside the bundle extra.
        bundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", hidden);
        SafeBoxCompleteShowActivity show = Robolectric.buildActivity(SafeBoxCompleteShowActivity.class,
                new Intent(app, SafeBoxCompleteShowActivity.class).putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)).setup().get();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(app);
        // Inflates the screen's menu into a RoboMenu by hand, so the test can pick the restore
        // item by its index.
        show.onCreateOptionsMenu(menu);
        show.onOptionsItemSelected(menu.getItem(0)); // restore
        // Restoring moves the file back to its original path, removes the hidden copy and closes
        // the screen.
        assertTrue(photo.exists());
        assertFalse(new File(hidden.path).exists());
        assertTrue(show.isFinishing());
    }

    @Test
    public void homeListsTheHiddenPhotoFolder() throws Exception {
        java.util.List<FileInfo> files = new java.util.ArrayList<>();
        files.add(new FileInfo(photo.getAbsolutePath(), "Photo", 1));
        SafeBoxManager.getInstance().hideFiles(files);
        SafeBoxHomeActivity home = Robolectric.buildActivity(SafeBoxHomeActivity.class,
                new Intent(app, SafeBoxHomeActivity.class)).setup().get();
        android.support.v7.widget.RecyclerView grid = home.findViewById(R.id.ay4);
        // The home grid fills asynchronously, so the test waits for a first item.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Measures and lays out the grid by hand at 720x2000 px. Without a layout pass no view
        // holders exist, and findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        android.widget.TextView title = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.a37);
        // The folder title is the name of the photo's parent directory.
        assertEquals("Camera", title.getText().toString());
    }

    @Test
    public void patternPasswordIsSetTwiceThenUnlockAcceptsOnlyIt() {
        SafeBoxPasswordSetActivity set = Robolectric.buildActivity(SafeBoxPasswordSetActivity.class,
                new Intent(app, SafeBoxPasswordSetActivity.class)).setup().get();
        LockPatternView pattern = set.findViewById(R.id.a7o);
        // The set screen asks for the pattern twice. The second, matching draw stores it and ends
        // the screen with RESULT_OK. The cells 0, 1, 2, 5 and 8 run across the top row and then
        // down the right column.
        drawPattern(pattern, 0, 1, 2, 5, 8);
        drawPattern(pattern, 0, 1, 2, 5, 8);
        assertTrue(SafeBoxManager.getInstance().hasPassword());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        SafeBoxUnlockActivity unlock = Robolectric.buildActivity(SafeBoxUnlockActivity.class,
                new Intent(app, SafeBoxUnlockActivity.class)).setup().get();
        // The pattern view is looked up by type instead of by id.
        LockPatternView unlockPattern = findPattern(unlock.getWindow().getDecorView());
        // A different pattern, the left column and then the bottom middle cell, keeps the screen
        // open and counts one failure.
        drawPattern(unlockPattern, 0, 3, 6, 7);
        assertFalse(unlock.isFinishing());
        assertEquals(1, unlock.getFailedCount());
        // The stored pattern unlocks the screen, which ends with RESULT_OK.
        drawPattern(unlockPattern, 0, 1, 2, 5, 8);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    /**
     * Same depth-first search as findList, looking for the first LockPatternView.
     */
    private static LockPatternView findPattern(View view) {
        if (view instanceof LockPatternView) {
            return (LockPatternView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                LockPatternView found = findPattern(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Asserts the view lies whole inside its laid-out window. */
    private static void assertInsideWindow(View view) {
        // getGlobalVisibleRect returns false when nothing of the view shows. A visible rect as
        // large as the view means that no parent and no window edge clips it. A 300 px tall view
        // cut at 250 px would give a height of 250 and fail.
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view.getGlobalVisibleRect(shown));
        assertEquals(view.getWidth(), shown.width());
        assertEquals(view.getHeight(), shown.height());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void hiddenFolderUnhidesSelectedPhotos() {
        java.util.List<FileInfo> files = new java.util.ArrayList<>();
        files.add(new FileInfo(photo.getAbsolutePath(), "Photo", 1));
        SafeBoxManager.getInstance().hideFiles(files);
        SafeBoxManager.getInstance().loadHiddenPhotos();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", "Camera");
        bundle.putInt("BUNDLE_EXTRA_KEY_FOLDER_POSITION", 0);
        SafeBoxMoreFromHomeActivity folder = Robolectric.buildActivity(SafeBoxMoreFromHomeActivity.class,
                new Intent(app, SafeBoxMoreFromHomeActivity.class).putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Photo")
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)).setup().get();
        assertEquals(View.GONE, folder.findViewById(R.id.li).getVisibility()); // no bottom bar before select mode
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.ai0)); // select mode
        // Runs the posted main-thread work, so select mode's layout changes apply before the bars
        // and grid are measured.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView grid = folder.findViewById(R.id.awa);
        assertInsideWindow(grid);
        assertInsideWindow(folder.findViewById(R.id.lc));
        assertInsideWindow(folder.findViewById(R.id.lf));
        View tile = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.apf);
        // The tile must have a real size, or the click below would hit nothing a user could tap.
        assertTrue(tile.getWidth() > 0 && tile.getHeight() > 0);
        // Selects the only photo, then the control lf asks for confirmation in a dialog.
        tile.performClick();
        folder.findViewById(R.id.lf).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // In this screen the dialog's negative button carries out the unhide. After idling, the
        // photo is back and no hidden files remain.
        confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(photo.exists());
        assertFalse(SafeBoxManager.getInstance().hasHiddenFiles());
    }

    // After a video is restored from its full view, the folder lists only the videos still hidden.
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void restoredVideoLeavesTheHiddenVideoFolder() throws Exception {
        java.util.List<FileInfo> files = new java.util.ArrayList<>();
        // Two empty files in Movies. hideFiles must handle zero-length files, since it is expected
        // to hide both.
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File video = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
            video.getParentFile().mkdirs();
            new FileOutputStream(video).close();
            files.add(new FileInfo(video.getAbsolutePath(), "Video", 1));
        }
        assertEquals(2, SafeBoxManager.getInstance().hideFiles(files));
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", "Movies");
        SafeBoxMoreFromHomeActivity folder = Robolectric.buildActivity(SafeBoxMoreFromHomeActivity.class,
                new Intent(app, SafeBoxMoreFromHomeActivity.class).putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Video")
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)).setup().get();
        // Lets the folder screen load its hidden videos before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView grid = folder.findViewById(R.id.awa);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Tapping the first tile opens the full view. The intent it starts is used to build that
        // screen.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.apf).performClick();
        Intent open = shadowOf(folder).getNextStartedActivity();
        SafeBoxCompleteShowActivity show = Robolectric.buildActivity(SafeBoxCompleteShowActivity.class, open).setup().get();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(app);
        show.onCreateOptionsMenu(menu);
        show.onOptionsItemSelected(menu.getItem(0)); // restore
        // Returns RESULT_OK with no data to the folder. The folder must then reload from the
        // manager and drop the restored video, so the count goes from 2 to 1.
        shadowOf(folder).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    // An index that cannot be parsed is kept; the video hide rolls back instead of overwriting it.
    @Test
    public void hidingAVideoKeepsAnUnreadableIndex() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/a.mp4");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        // getInstance runs first so the manager's hidden-video directory exists. Files.write below
        // does not create parent directories and would throw otherwise.
        SafeBoxManager.getInstance();
        File index = new File(Environment.getExternalStorageDirectory(), "." + app.getPackageName() + ".videos/.vi");
        // A JSON array without its closing bracket, which cannot be parsed.
        java.nio.file.Files.write(index.toPath(), "[\"/Movies/old.mp4.pmd\"".getBytes());
        java.util.List<FileInfo> files = new java.util.ArrayList<>();
        files.add(new FileInfo(video.getAbsolutePath(), "Video", 1));
        // The hide returns 0, leaves the index byte for byte as it was and keeps the video at its
        // original path.
        assertEquals(0, SafeBoxManager.getInstance().hideFiles(files));
        assertEquals("[\"/Movies/old.mp4.pmd\"", new String(java.nio.file.Files.readAllBytes(index.toPath())));
        assertTrue(video.exists());
    }

    // Newer Downloads providers give ids like "msf:12"; the lookup gives null instead of throwing.
    @Test
    public void downloadsDocumentWithPrefixedIdGivesNoPath() {
        String authority = "com.android.providers.downloads.documents";
        android.content.pm.ResolveInfo provider = new android.content.pm.ResolveInfo();
        provider.providerInfo = new android.content.pm.ProviderInfo();
        provider.providerInfo.authority = authority;
        // Registers a documents provider for the authority, so DocumentsContract accepts the built
        // Uri as a document Uri.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.DocumentsContract.PROVIDER_INTERFACE), provider);
        assertEquals(null, com.drabevik.max.cleaner.booster.SafeBoxHelper.getFilePathFromUri(app,
                android.provider.DocumentsContract.buildDocumentUri(authority, "msf:12")));
    }

    @Test
    public void settingsScreenOpensBehindThePassword() {
        // With a password set, the settings screen still opens rather than finishing.
        SafeBoxManager.getInstance().setPassword("1234", 102);
        SafeBoxSettingActivity settings = Robolectric.buildActivity(SafeBoxSettingActivity.class,
                new Intent(app, SafeBoxSettingActivity.class)).setup().get();
        assertFalse(settings.isFinishing());
    }

    // The pattern-line and lock rows show their word; a tap flips the row's switch.
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void settingsSwitchRowsShowTheirWordAndFlip() {
        SafeBoxManager.getInstance().setPassword("0124", 101);
        SafeBoxSettingActivity settings = Robolectric.buildActivity(SafeBoxSettingActivity.class,
                new Intent(app, SafeBoxSettingActivity.class)).setup().get();
        // assertShowsWord, from AppLockTest, checks that the row shows its word, named by the
        // resource name.
        com.bridazo.test.module.appprotect.AppLockTest.assertShowsWord(settings.findViewById(R.id.an6), "an6");
        settings.findViewById(R.id.an6).performClick();
        // Tapping the row turns on the hidden unlock line.
        assertTrue(SafeBoxManager.getInstance().isUnlockLineHidden());
        com.bridazo.test.module.appprotect.AppLockTest.assertShowsWord(settings.findViewById(R.id.aue), "aue");
        settings.findViewById(R.id.aue).performClick();
        // Tapping the lock row turns on the safe box lock.
        assertTrue(com.drabevik.max.cleaner.booster.SafeBoxHelper.isSafeBoxLocked());
    }

    @Test
    public void settingsCreateShortcutDialogPinsTheSafeBoxShortcut() {
        SafeBoxSettingActivity settings = Robolectric.buildActivity(SafeBoxSettingActivity.class,
                new Intent(app, SafeBoxSettingActivity.class)).setup().get();
        // The row u_ opens the create-shortcut dialog.
        settings.findViewById(R.id.u_).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.aoy).performClick(); // OK, the safe box icon preselected
        // Exactly one shortcut is pinned, and its short label is the string a6h. The dialog closes
        // after OK.
        java.util.List<android.content.pm.ShortcutInfo> pinned = app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(app.getString(R.string.a6h), pinned.get(0).getShortLabel().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toolsTabRestoresAllHiddenFilesTenDaysAfterTheVaultNotice() throws Exception {
        // Granted so the restore may write back to external storage.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.util.List<FileInfo> files = new java.util.ArrayList<>();
        files.add(new FileInfo(photo.getAbsolutePath(), "Photo", 1));
        SafeBoxManager.getInstance().hideFiles(files);
        assertFalse(photo.exists());
        // Marks the notice as shown 11 days ago: 11 * 24 * 3600 * 1000 = 950,400,000 ms, more than
        // the ten days the test name gives.
        com.drabevik.max.cleaner.booster.MMKVStorage.getSingleProcess(app, "optimizer_remove_photo_vault_done_back_main")
                .putLong("PREF_KEY_REMOVE_PHOTO_VAULT_DONE_BACK_MAIN_DIALOG_SHOWED_TIME", System.currentTimeMillis() - 11 * 24 * 3600 * 1000L);
        // A bare host activity, with the fragment committed at once so its lifecycle runs before
        // the waits.
        com.bridazo.test.HSAppCompatActivity host = Robolectric.buildActivity(com.bridazo.test.HSAppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.bridazo.test.main.hottools.SimpleHotToolsFragment()).commitNow();
        // The restore runs off the main thread, so the test waits for the photo to return and then
        // for the stored done flag.
        waitFor(() -> photo.exists());
        waitFor(() -> com.drabevik.max.cleaner.booster.MMKVStorage.getSingleProcess(app, "optimizer_remove_photo_vault_tools_fragment")
                .getBoolean("PREF_KEY_PHOTO_VAULT_HAS_RECOVERED_ALL_FILES", false));
        assertFalse(SafeBoxManager.getInstance().hasHiddenFiles());
        // the next time the Tools tab opens, it tells that the files were restored
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.bridazo.test.main.hottools.SimpleHotToolsFragment()).commitNow();
        // The second Tools tab shows a dialog whose text is the string ase.
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ase), ((android.widget.TextView) notice.findViewById(R.id.tt)).getText().toString());
    }

    @Test
    public void donePagePromotionOpensTheSafeBox() throws Exception {
        com.bridazo.test.module.safebox.recommendrule.SafeBoxPromoteActivity promote = Robolectric.buildActivity(
                com.bridazo.test.module.safebox.recommendrule.SafeBoxPromoteActivity.class,
                new Intent(app, com.bridazo.test.module.safebox.recommendrule.SafeBoxPromoteActivity.class)).setup().get();
        // Advances 3 fake seconds so the entrance is shown before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        ((android.view.ViewGroup) promote.findViewById(R.id.atc)).getChildAt(0).performClick(); // the entrance
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // the entrance's Lottie file loads on a background thread; the promo view follows its end
        waitFor(() -> promote.findViewById(R.id.tm) != null);
        promote.findViewById(R.id.tm).performClick();
        // The promo's tm view leads to the safe box home screen.
        assertEquals(SafeBoxHomeActivity.class.getName(), shadowOf(promote).getNextStartedActivity().getComponent().getClassName());
    }
}
