/*
 * Runs the photo manager's scan against real PNG files in external storage, listed through a fake
 * media provider, and then drives each result page and the recycle bin. The static ROWS list is
 * shared between the test thread and the provider's queries from scan threads, so every access to
 * it locks it. PhotoManagerService is bound in-process, openHubAndScan waits on PhotoManager's
 * four loaded flags, and tearDown resets the singleton so each test scans from scratch. setUp
 * writes six images: three near-identical camera shots, one unrelated camera photo, a smooth
 * gradient and a striped screenshot.
 */
package com.bridazo.test.module.photomanager;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.bridazo.test.module.photomanager.blurryphotos.BlurryPhotosActivity;
import com.bridazo.test.module.photomanager.cachephotos.CachePhotosActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.recyclebin.ExpiredPhotoDeleteSessionReceiver;
import com.bridazo.test.module.photomanager.recyclebin.PhotoRecycleBinActivity;
import com.bridazo.test.module.photomanager.screenshots.ScreenshotsActivity;
import com.bridazo.test.module.photomanager.similarphotos.SimilarPhotosActivity;
import com.bridazo.test.module.photomanager.blurryphotos.BlurryPhotosGroupActivity;
import com.bridazo.test.module.photomanager.screenshots.ScreenshotsGroupActivity;
import com.bridazo.test.module.photomanager.similarphotos.SimilarPhotosGroupActivity;
import com.drabevik.max.cleaner.booster.ImageScanListener;
import com.drabevik.max.cleaner.booster.ImageScanTask;
import com.drabevik.max.cleaner.booster.RecycleBinItem;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import com.bridazo.test.module.photomanager.worker.PhotoManagerService;
import com.drabevik.max.cleaner.booster.PhotoGroup;
import com.drabevik.max.cleaner.booster.PhotoManager;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RecycleBinManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make setPixel, compress and decode work on real pixel data, so the written PNGs
 * hold what the scan compares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoManagerTest {
    /** MediaStore rows (path, size, date modified in seconds), served as the host's media provider. */
    public static final List<Object[]> ROWS = new ArrayList<>();

    /**
     * Registered under the "media" authority, which is MediaStore's, so the app's image queries
     * and deletes land here.
     */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort are ignored; every row comes back in insertion order with
         * the same three columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED});
            synchronized (ROWS) {
                for (Object[] row : ROWS) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        /**
         * Removes every row whose path equals the first selection argument, so callers must pass
         * the path there. The return value is how many rows were removed.
         */
        @Override public int delete(Uri uri, String selection, String[] args) {
            int n = 0;
            synchronized (ROWS) {
                for (Iterator<Object[]> it = ROWS.iterator(); it.hasNext(); ) {
                    if (it.next()[0].equals(args[0])) { it.remove(); n++; }
                }
            }
            return n;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private File root;
    private final List<File> duplicates = new ArrayList<>();
    private File blurred;
    private File screenshot;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ROWS is static and outlives each test, so it is emptied before new rows are written.
        ROWS.clear();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        PhotoManagerService service = Robolectric.buildService(PhotoManagerService.class).create().get();
        // Hands out the built service's binder for any bind to PhotoManagerService, so binding
        // connects in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PhotoManagerService.class),
                service.onBind(new Intent(app, PhotoManagerService.class)));
        root = Environment.getExternalStorageDirectory();
        // DATE_MODIFIED is in seconds. Starting an hour back keeps the latest file, at plus 1800
        // s, still in the past.
        long now = System.currentTimeMillis() / 1000 - 3600;
        // Three shots of one scene taken seconds apart, each with one small change.
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = scene();
            // Only one pixel differs per shot: (10,10), (11,10) or (12,10). The three are 5 s
            // apart.
            bitmap.setPixel(10 + i, 10, Color.RED);
            duplicates.add(write(new File(root, "DCIM/Camera/IMG_" + i + ".png"), bitmap, now + i * 5));
        }
        // An unrelated sharp photo much later in the same folder: not in the run.
        write(new File(root, "DCIM/Camera/IMG_9.png"), stripes(), now + 600);
        // A smooth ramp with no edges; the test expects it as the only unused image.
        blurred = write(new File(root, "Pictures/blur.png"), gradient(), now + 1200);
        screenshot = write(new File(root, "Pictures/Screenshots/Screenshot_1.png"), stripes(), now + 1800);
        // The first native decode must happen on this thread: Robolectric's native graphics
        // aborts when its JNI cache is first filled from a worker thread.
        android.graphics.BitmapFactory.decodeFile(screenshot.getPath());
    }

    @After
    public void tearDown() {
        // PhotoManager is a singleton, so its scan results would otherwise carry into the next
        // test.
        PhotoManager.getInstance().reset();
    }

    private static Bitmap scene() {
        Bitmap b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                // Alternates 16-pixel squares of black and a colour ramp. For example, x=20, y=5
                // gives 1+0=1, which is odd, so the pixel is rgb(40,10,200).
                b.setPixel(x, y, ((x / 16 + y / 16) % 2 == 0) ? Color.BLACK : Color.rgb(x * 2, y * 2, 200));
            }
        }
        return b;
    }

    private static Bitmap stripes() {
        Bitmap b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                // Columns alternate two white and two blue, which gives dense sharp edges. For
                // example, x=2 gives 2%4=2, so blue.
                b.setPixel(x, y, (x % 4 < 2) ? Color.WHITE : Color.BLUE);
            }
        }
        return b;
    }

    private static Bitmap gradient() {
        Bitmap b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                // Colour depends on x only. For example, x=64 gives rgb(64,64,128).
                b.setPixel(x, y, Color.rgb(x, x, 128));
            }
        }
        return b;
    }

    private static File write(File file, Bitmap bitmap, long date) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        synchronized (ROWS) {
            // The length is read after the stream has closed, so the row records the full file
            // size.
            ROWS.add(new Object[]{file.getAbsolutePath(), file.length(), date});
        }
        return file;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round. A round runs 50 ms of virtual main-looper
        // time and then sleeps 25 ms, for at most 400 rounds, about 10 s of sleeping.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        PhotoManager m = PhotoManager.getInstance();
        // On failure the message gives the four scan flags, showing which stage never finished.
        assertTrue("images " + m.isImagesLoaded() + " groups " + m.isGroupsLoaded() + " unused " + m.isUnusedLoaded()
                + " cache " + m.isCacheScanDone(), condition.call());
    }

    private PhotoManagerMainActivity openHubAndScan() throws Exception {
        PhotoManagerMainActivity hub = Robolectric.buildActivity(PhotoManagerMainActivity.class,
                new Intent(app, PhotoManagerMainActivity.class)).setup().get();
        final PhotoManager manager = PhotoManager.getInstance();
        // All four flags must be set before results are read, since the images, groups, unused
        // images and caches finish separately.
        waitFor(() -> manager.isImagesLoaded() && manager.isGroupsLoaded() && manager.isUnusedLoaded()
                && manager.isCacheScanDone());
        return hub;
    }

    private static List<String> paths(List<ImageInfo> images) {
        List<String> paths = new ArrayList<>();
        for (ImageInfo image : images) {
            paths.add(image.path);
        }
        return paths;
    }

    @Test
    public void hubGroupsSimilarBlurryAndScreenshotsAndOpensEachPage() throws Exception {
        PhotoManagerMainActivity hub = openHubAndScan();
        PhotoManager manager = PhotoManager.getInstance();
        List<PhotoGroup> groups = manager.getGroups();
        // IMG_9 is ten minutes after the run of three shots, so the only group holds exactly IMG_0
        // to IMG_2.
        assertEquals(1, groups.size());
        assertEquals(3, groups.get(0).getCount());
        assertEquals(3, manager.getDuplicateCount());
        assertEquals(Collections.singletonList(blurred.getAbsolutePath()), paths(manager.getUnusedImages()));
        assertEquals(Collections.singletonList(screenshot.getAbsolutePath()), paths(manager.getJunkImages()));

        hub.findViewById(R.id.ao2).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so every assertion sees
        // only the click just before it.
        assertEquals(SimilarPhotosActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.ann).performClick();
        assertEquals(BlurryPhotosActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.anv).performClick();
        assertEquals(ScreenshotsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.ano).performClick();
        assertEquals(CachePhotosActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.aef).performClick();
        assertEquals(PhotoRecycleBinActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hubFinishesScanningWhenTheOnlyImageIsAGif() throws Exception {
        synchronized (ROWS) {
            // Only the .gif row is left, although setUp's files are still on disk. Its content is
            // a PNG written from stripes().
            ROWS.clear();
        }
        write(new File(root, "Pictures/funny.gif"), stripes(), System.currentTimeMillis() / 1000);
        openHubAndScan();
        assertTrue(PhotoManager.getInstance().getUnusedImages().isEmpty());
    }

    /** Confirms the three-second countdown dialog the delete buttons open. */
    private static void confirmCountdown() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Four virtual seconds outlast the three-second countdown, which the enabled check
        // confirms before the click.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View itemAt(RecyclerView list, int position) {
        // A 480 by 4000 layout makes the list bind view holders. A position that doesn't fit in
        // that height has no holder, and the call on it then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void similarPageKeepsBestShotDeletesOthersToBinAndBinRestoresAndDeletes() throws Exception {
        openHubAndScan();
        SimilarPhotosActivity similar = Robolectric.buildActivity(SimilarPhotosActivity.class,
                new Intent(app, SimilarPhotosActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoManager.ImageSelection selection = PhotoManager.getInstance().getCacheSelection();
        // Two of the three shots are selected, leaving the best one kept.
        assertEquals(2, selection.getCount());

        similar.findViewById(R.id.b57).performClick();
        confirmCountdown();
        // The move to the bin runs off the main thread, so the test polls until both items are in
        // the bin and the group is gone.
        waitFor(() -> RecycleBinManager.listRecycleBinItems().size() == 2 && PhotoManager.getInstance().getGroups().isEmpty());
        int kept = 0;
        for (File file : duplicates) {
            kept += file.exists() ? 1 : 0;
        }
        assertEquals(1, kept);
        assertTrue(PhotoManager.getInstance().getGroups().isEmpty());
        // setUp's six rows minus the two deleted shots leave 4.
        assertEquals(4, ROWS.size());

        PhotoRecycleBinActivity bin = Robolectric.buildActivity(PhotoRecycleBinActivity.class,
                new Intent(app, PhotoRecycleBinActivity.class)).setup().get();
        RecyclerView grid = bin.findViewById(R.id.aw7);
        // Captured before the restore so its original path can be checked afterwards.
        RecycleBinItem first = RecycleBinManager.listRecycleBinItems().get(0);
        itemAt(grid, 0).performClick(); // select the newest
        // After the click the item's original file is back, and one item remains in the bin.
        bin.findViewById(R.id.aw6).performClick();
        assertTrue(new File(first.originalPath).exists());
        assertEquals(1, RecycleBinManager.listRecycleBinItems().size());

        bin.onOptionsItemSelected(new RoboMenuItem(R.id.brc));
        // The menu item followed by this button leaves the bin empty and shows the aw5 view.
        bin.findViewById(R.id.aw3).performClick();
        assertTrue(RecycleBinManager.listRecycleBinItems().isEmpty());
        assertEquals(View.VISIBLE, bin.findViewById(R.id.aw5).getVisibility());
    }

    @Test
    public void similarTileCheckTogglesItsPhoto() throws Exception {
        openHubAndScan();
        SimilarPhotosActivity similar = Robolectric.buildActivity(SimilarPhotosActivity.class,
                new Intent(app, SimilarPhotosActivity.class)).setup().get();
        ImageInfo first = PhotoManager.getInstance().getGroups().get(0).getImageInfos().get(0);
        // The check is relative to the current state, so it holds whichever way the recommendation
        // preselected the photo.
        boolean before = PhotoManager.getInstance().getCacheSelection().contains(first);
        itemAt(similar.findViewById(R.id.b5_), 1).findViewById(R.id.a6y).performClick(); // the group's first tile
        assertEquals(!before, PhotoManager.getInstance().getCacheSelection().contains(first));
    }

    /** Switching the best-shot recommendation off shows 0 selected on the first group's header. */
    @Test
    public void recommendSwitchOffRefreshesTheFirstGroupHeader() throws Exception {
        openHubAndScan();
        SimilarPhotosActivity similar = Robolectric.buildActivity(SimilarPhotosActivity.class,
                new Intent(app, SimilarPhotosActivity.class)).setup().get();
        RecyclerView list = similar.findViewById(R.id.b5_);
        // Position 0 is the group header; it shows the two preselected shots.
        assertEquals("2", ((TextView) itemAt(list, 0).findViewById(R.id.a6v)).getText().toString());
        similar.findViewById(R.id.b55).performClick();
        assertEquals("0", ((TextView) itemAt(list, 0).findViewById(R.id.a6v)).getText().toString());
    }

    @Test
    public void emptyBinShowsNeitherRestoreNorDelete() {
        PhotoRecycleBinActivity bin = Robolectric.buildActivity(PhotoRecycleBinActivity.class,
                new Intent(app, PhotoRecycleBinActivity.class)).setup().get();
        // With nothing in the bin only aw5 shows; aw6 and aw3, the buttons used for restore and
        // delete elsewhere, are hidden.
        assertTrue(bin.findViewById(R.id.aw5).isShown());
        assertFalse(bin.findViewById(R.id.aw6).isShown());
        assertFalse(bin.findViewById(R.id.aw3).isShown());
    }

    @Test
    public void similarGroupViewerShowsTheGroupAndTogglesSelection() throws Exception {
        openHubAndScan();
        PhotoGroup group = PhotoManager.getInstance().getGroups().get(0);
        SimilarPhotosGroupActivity viewer = Robolectric.buildActivity(SimilarPhotosGroupActivity.class,
                new Intent(app, SimilarPhotosGroupActivity.class).putExtra("NAME_SIMILAR_PHOTOS_GROUP_ID", group.getGroupId())
                        .putExtra("NAME_SIMILAR_PHOTOS_SELECTED_IMAGES", group.getImageInfos().get(1))).setup().get();
        PhotoManagerViewPager pager = viewer.findViewById(R.id.b53);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        PhotoManager.ImageSelection selection = PhotoManager.getInstance().getCacheSelection();
        // The check is relative, so only the toggle itself is tested.
        boolean before = selection.contains(group.getImageInfos().get(1));
        viewer.findViewById(R.id.b51).performClick();
        assertEquals(!before, selection.contains(group.getImageInfos().get(1)));
    }

    @Test
    public void blurryPageListsBlurredPhotoAndDeletesItToBin() throws Exception {
        openHubAndScan();
        BlurryPhotosActivity blurry = Robolectric.buildActivity(BlurryPhotosActivity.class,
                new Intent(app, BlurryPhotosActivity.class)).setup().get();
        blurry.findViewById(R.id.ks).performClick(); // select all
        // The blurred gradient is the only unused image, so selecting all gives 1.
        assertEquals(1, PhotoManager.getInstance().getUnusedSelection().getCount());
        blurry.findViewById(R.id.kn).performClick();
        confirmCountdown();
        // Polls for both the file leaving its place and the unused count dropping to 0, since the
        // move completes asynchronously.
        waitFor(() -> !blurred.exists() && PhotoManager.getInstance().getUnusedCount() == 0);
        assertEquals(blurred.getAbsolutePath(), RecycleBinManager.listRecycleBinItems().get(0).originalPath);
    }

    @Test
    public void blurryTileCheckSelectsItsPhoto() throws Exception {
        openHubAndScan();
        BlurryPhotosActivity blurry = Robolectric.buildActivity(BlurryPhotosActivity.class,
                new Intent(app, BlurryPhotosActivity.class)).setup().get();
        itemAt(blurry.findViewById(R.id.kq), 1).findViewById(R.id.a6y).performClick(); // after the placeholder
        assertEquals(1, PhotoManager.getInstance().getUnusedSelection().getCount());
    }

    @Test
    public void blurryAndScreenshotViewersOpenOnTheChosenPhoto() throws Exception {
        openHubAndScan();
        ImageInfo blurry = PhotoManager.getInstance().getUnusedImages().get(0);
        BlurryPhotosGroupActivity blurryViewer = Robolectric.buildActivity(BlurryPhotosGroupActivity.class,
                new Intent(app, BlurryPhotosGroupActivity.class).putExtra("NAME_BLURRY_PHOTOS_SELECTED_IMAGES", blurry)).setup().get();
        assertFalse(blurryViewer.isFinishing());
        ImageInfo shot = null;
        // Picks the junk image whose path is the screenshot's; if several match, the last one
        // wins.
        for (ImageInfo image : PhotoManager.getInstance().getJunkImages()) {
            if (image.path.equals(screenshot.getAbsolutePath())) {
                shot = image;
            }
        }
        ScreenshotsGroupActivity shotViewer = Robolectric.buildActivity(ScreenshotsGroupActivity.class,
                new Intent(app, ScreenshotsGroupActivity.class).putExtra("NAME_SCREENSHOTS_SELECTED_IMAGES", shot)).setup().get();
        // The viewer stays open after setup with the chosen image.
        assertFalse(shotViewer.isFinishing());
    }

    // The page lists the screenshots only, not the camera photos; two screenshots with
    // the same file name, deleted together, each keep their own bin file and both come back.
    @Test
    public void screenshotsPageListsOnlyScreenshotsAndDeletesSelectedToBin() throws Exception {
        // Same file name as the existing screenshot in another folder, with date 0. Its content
        // comes from scene(), so its size differs from the stripes screenshot.
        File twin = write(new File(root, "DCIM/Screenshots/Screenshot_1.png"), scene(), 0);
        // Sizes are recorded before deletion to compare after restore.
        long[] sizes = {screenshot.length(), twin.length()};
        openHubAndScan();
        ScreenshotsActivity shots = Robolectric.buildActivity(ScreenshotsActivity.class,
                new Intent(app, ScreenshotsActivity.class)).setup().get();
        RecyclerView grid = shots.findViewById(R.id.azi);
        assertEquals(2, grid.getAdapter().getItemCount());
        shots.findViewById(R.id.azk).performClick(); // select all
        assertEquals(2, PhotoManager.getInstance().getImageSelection().getCount());
        shots.findViewById(R.id.azd).performClick();
        confirmCountdown();
        waitFor(() -> RecycleBinManager.listRecycleBinItems().size() == 2);
        assertFalse(screenshot.exists());
        // setUp's six rows plus the twin make 7, and deleting the two screenshots leaves 5.
        assertEquals(5, ROWS.size()); // the camera photos and the blurred photo stay
        for (File file : duplicates) {
            assertTrue(file.exists());
        }

        PhotoRecycleBinActivity bin = Robolectric.buildActivity(PhotoRecycleBinActivity.class,
                new Intent(app, PhotoRecycleBinActivity.class)).setup().get();
        // The menu item followed by aw6 restores every bin item.
        bin.onOptionsItemSelected(new RoboMenuItem(R.id.brc));
        bin.findViewById(R.id.aw6).performClick();
        assertEquals(sizes[0], screenshot.length());
        // The two originals differ in size, so matching lengths show that each came back from its
        // own bin file and not from a shared one.
        assertEquals(sizes[1], twin.length());
    }

    @Test
    public void cachedPhotosPageListsAppCachesAndCleansThem() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.gallery";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // An app-cache file under a package that is really installed.
        File cached = write(new File(root, "Android/data/com.example.gallery/cache/thumb.png"), stripes(), 0);
        // The cache file's MediaStore row is dropped, so the scan can only reach it through the
        // app cache and not as a photo.
        ROWS.remove(ROWS.size() - 1);
        openHubAndScan();
        // At least the file's length, because the cache scan may count more than this one file.
        assertTrue(PhotoManager.getInstance().getAppCacheSize() >= cached.length());
        CachePhotosActivity cache = Robolectric.buildActivity(CachePhotosActivity.class,
                new Intent(app, CachePhotosActivity.class)).setup().get();
        cache.findViewById(R.id.n3).performClick();
        confirmCountdown();
        // Cleaning runs asynchronously, so the test polls until the file is gone; the cache size
        // then reads 0.
        waitFor(() -> !cached.exists());
        assertEquals(0, PhotoManager.getInstance().getAppCacheSize());
    }

    @Test
    public void sessionEndPurgesOnlyExpiredBinPhotos() throws Exception {
        RecycleBinManager.moveToRecycleBin(java.util.Arrays.asList(
                new ImageInfo(1, 1, duplicates.get(0).getAbsolutePath()), new ImageInfo(1, 1, blurred.getAbsolutePath())));
        RecycleBinItem old = null;
        for (RecycleBinItem item : RecycleBinManager.listRecycleBinItems()) {
            if (item.originalPath.equals(blurred.getAbsolutePath())) {
                old = item;
            }
        }
        // Moved to the bin 31 days ago.
        long then = System.currentTimeMillis() - RecycleBinManager.KEEP_TIME - 24L * 3600 * 1000;
        // Rewrites the blurred item's entry, keyed by its bin file name as time|original path, so
        // it looks older than KEEP_TIME by a day. commit() writes synchronously, so the receiver
        // reads the new value.
        app.getSharedPreferences("optimizer_photo_recycle_bin", 0).edit()
                .putString(old.file.getName(), then + "|" + old.originalPath).commit();
        // Sent only to this app; idling the main looper then runs the receiver.
        app.sendBroadcast(new Intent("hs.app.session.SESSION_END").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        List<RecycleBinItem> left = RecycleBinManager.listRecycleBinItems();
        assertEquals(1, left.size());
        assertEquals(duplicates.get(0).getAbsolutePath(), left.get(0).originalPath);
        // The expired item's bin file is deleted, and the item stored just now is kept.
        assertFalse(old.file.exists());
    }

    /** A second image scan asked for while one runs is refused with code 2; the running one finishes. */
    @Test
    public void secondImageScanIsRefusedAndTheRunningOneFinishes() throws Exception {
        // Callbacks may arrive on other threads, so the list is synchronized.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        ImageScanTask task = new ImageScanTask();
        // Holding ROWS keeps the first scan's provider query blocked until this block ends.
        synchronized (ROWS) { // holds the first scan in its MediaStore query
            for (final String name : new String[]{"first", "second"}) {
                task.startScan(1, new ImageScanListener.Stub() {
                    @Override public void onStart() {}
                    @Override public void onImageFound(ImageInfo image) {}
                    @Override public void onError(int errorCode, String errorMsg) { calls.add(name + " " + errorCode); }
                    @Override public void onFinish() { calls.add(name + " finish"); }
                });
            }
            // Checked while the first scan is still held, so the refusal reaches the second
            // listener before the first one finishes.
            assertEquals(Collections.singletonList("second 2"), calls);
        }
        // After the lock is released, the first scan's query proceeds and it reports its finish.
        waitFor(() -> calls.contains("first finish"));
    }

    @Test
    public void unlockPushOffersThePhotoManagerAndOpensIt() {
        new com.drabevik.max.cleaner.booster.ExternalPhotoPushNotifier().onContentShown();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Looked up by the id the notifier posts under.
        android.app.Notification push = shadowOf(nm).getNotification(803027);
        // Unwraps the intent the notification's PendingIntent would send.
        Intent open = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(com.bridazo.test.main.MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_DUPLICATE_PHOTOS", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
