/*
 * Exercises the smart locker in two ways: choosing, cropping, previewing and applying a local
 * wallpaper, and the placement that picks which content card the locker gets. The card tests
 * prepare files on disk, an app-lock PIN, MMKV display timestamps and sticky battery broadcasts,
 * and only then ask SmartLockPlacement for a card. The card comes back through a consumer callback
 * that is read after the main looper is idled. Several steps poll with short real sleeps as well
 * as looper idling, because idling the main looper alone does not wait for the work those steps
 * depend on.
 */
package com.bridazo.test.module.smartlocker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockTest;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.bridazo.test.module.smartlocker.locker.screen.SmartLockerPreviewActivity;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperBitmapCache;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperDetailActivity;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperStorage;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartLockerTest {
    /**
     * JUnit builds a new instance for each test, so this field holds the current test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void localWallpaperIsCroppedPreviewedAndApplied() throws Exception {
        // A solid 200 by 400 magenta PNG is saved under id w1, so the crop can later be checked
        // against those bounds.
        Bitmap picture = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(WallpaperStorage.getWallpaperFile("w1"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // first native decode on this thread (Robolectric's native graphics needs it before workers)
        android.graphics.BitmapFactory.decodeFile(WallpaperStorage.getWallpaperFile("w1").getPath());
        // The info carries the same id and is marked local, which points the detail page at the
        // file just written.
        WallpaperInfo info = new WallpaperInfo();
        info.id = "w1";
        info.isLocal = true;
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                new Intent(app, WallpaperDetailActivity.class).putExtra("EXTRA_WALLPAPER_INFO", info)).setup().get();
        Intent preview = null;
        // Each of up to 200 rounds advances the looper 100 ms, taps the view, sleeps 50 ms of real
        // time and checks for a started activity. That allows up to about 20 s of looper time and
        // 10 s of real time, and the loop stops at the first round that starts something.
        for (int i = 0; i < 200 && preview == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            detail.findViewById(R.id.lx).performClick();
            Thread.sleep(50);
            preview = shadowOf(detail).getNextStartedActivity();
        }
        android.widget.ImageView image = detail.findViewById(R.id.lu);
        // If no preview started, the failure message reports the image view's drawable and size,
        // to show how far loading got.
        assertNotNull("image " + image.getDrawable() + " " + image.getWidth() + "x" + image.getHeight(), preview);
        assertEquals(SmartLockerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap cropped = WallpaperBitmapCache.getInstance().croppedBitmap;
        // The crop is read from the shared cache: its width must be positive, and it must fit
        // within the 200 by 400 source.
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 200 && cropped.getHeight() <= 400);

        SmartLockerPreviewActivity locker = Robolectric.buildActivity(SmartLockerPreviewActivity.class, preview).setup().get();
        // The apply control is found by its text, the platform's OK string. Clicking it must write
        // a non-empty applied-wallpaper file and finish the preview.
        View apply = AppLockTest.findTextView(locker.getWindow().getDecorView(), locker.getString(android.R.string.ok));
        apply.performClick();
        assertTrue(WallpaperStorage.getAppliedWallpaperFile().length() > 0);
        assertTrue(locker.isFinishing());
    }

    /**
     * The smart locker asks its placement for a card: with the cards ranked above it done with (an
     * app-lock password set, the CPU card shown just now), a hot battery gets the battery card, a
     * cool one another card.
     */
    @Test
    public void smartLockerHandsOutTheBatteryCardOnlyWhenTheBatteryIsHot() {
        // A one-element array holds the delivered card, because the anonymous consumer can only
        // write to a final local.
        final com.drabevik.max.cleaner.booster.ContentCard[] card = new com.drabevik.max.cleaner.booster.ContentCard[1];
        com.drabevik.max.cleaner.booster.SmartLockPlacement.SmartLockContentConsumer consumer =
                new com.drabevik.max.cleaner.booster.SmartLockPlacement.SmartLockContentConsumer() {
                    @Override
                    public void onContent(com.drabevik.max.cleaner.booster.ContentCard content) {
                        card[0] = content;
                    }
                };
        com.bridazo.test.module.appprotect.AppLockProvider.setPassword("1234", com.bridazo.test.module.appprotect.AppLockProvider.LOCK_TYPE_PIN);
        com.drabevik.max.cleaner.booster.MMKVStorage.getMultiProcess(app, "optimizer_cpu_content")
                .putLong("PREF_KEY_CPU_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
        // One base intent, with level 60 out of a scale of 100, is copied for each broadcast so
        // that only the temperature differs. EXTRA_TEMPERATURE is in tenths of a degree, so 300
        // stands for 30.0 °C and 450 for 45.0 °C.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
        // A sticky broadcast is kept by the system, so a receiver registered later still gets the
        // most recent one.
        app.sendStickyBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        awaitBatteryTemperature(30f);
        com.drabevik.max.cleaner.booster.SmartLockPlacement.getInstance().fetchValidContent("content://smartlock", consumer);
        // Idling the main looper runs anything fetchValidContent posted there, before card[0] is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf puts the chosen card in the failure message, or null if no card was
        // delivered.
        assertFalse(String.valueOf(card[0]), card[0] instanceof com.drabevik.max.cleaner.booster.BatteryPlacementContent);

        // The second broadcast replaces the sticky one, and the request is repeated once the
        // provider reports 45 °C.
        app.sendStickyBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_TEMPERATURE, 450));
        awaitBatteryTemperature(45f);
        com.drabevik.max.cleaner.booster.SmartLockPlacement.getInstance().fetchValidContent("content://smartlock", consumer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(card[0]), card[0] instanceof com.drabevik.max.cleaner.booster.BatteryPlacementContent);
    }

    /**
     * With the cards ranked above it done with (as above, and the battery card shown just now) and
     * junk on the phone, the smart locker's card is the junk card: it scans, its bar shows in the
     * window, and a tap on the bar cleans the junk.
     */
    @Test
    public void smartLockerJunkCardCleansOnTapOfItsBar() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The junk is a 300 × 1024 = 307200-byte file under another package's Android/data folder.
        // Storage permissions are granted first so that the scan can read it.
        File junk = JunkCleanTest.write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.made.gone/files/big.bin"), 300 * 1024);
        com.bridazo.test.module.appprotect.AppLockProvider.setPassword("1234", com.bridazo.test.module.appprotect.AppLockProvider.LOCK_TYPE_PIN);
        com.drabevik.max.cleaner.booster.MMKVStorage.getMultiProcess(app, "optimizer_cpu_content")
                .putLong("PREF_KEY_CPU_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
        // The battery card's last display is also stamped as now, alongside the PIN and the CPU
        // timestamp.
        com.drabevik.max.cleaner.booster.MMKVStorage.getMultiProcess(app, "optimizer_battery_content")
                .putLong("PREF_KEY_BATTERY_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
        final com.drabevik.max.cleaner.booster.ContentCard[] card = new com.drabevik.max.cleaner.booster.ContentCard[1];
        com.drabevik.max.cleaner.booster.SmartLockPlacement.getInstance().fetchValidContent("content://smartlock", content -> card[0] = content);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(card[0]), card[0] instanceof com.drabevik.max.cleaner.booster.SmartLockCleanContent);
        // The lock screen that shows the card is not in the first commit: a plain window stands in.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // createView is given a null listener; the cast picks the ContentListener overload of the
        // call.
        screen.setContentView(card[0].createView((com.drabevik.max.cleaner.booster.ContentListener) null));
        View bar = screen.findViewById(R.id.ar3);
        // The test waits until the bar has a click listener before checking its position or
        // tapping it.
        JunkCleanTest.waitFor(bar::hasOnClickListeners);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bar's bottom edge, its top y plus its height, must lie inside the decor view; a top
        // of 1200 and a height of 80, for example, need a decor at least 1280 high.
        assertTrue(at[1] + bar.getHeight() <= screen.getWindow().getDecorView().getHeight());
        bar.performClick();
        // The tap succeeds once the junk file is gone from disk.
        JunkCleanTest.waitFor(() -> !junk.exists());
    }

    /** The battery broadcast reaches the app on its battery thread. */
    private static void awaitBatteryTemperature(float celsius) {
        // Polls up to 250 times, idling the main looper and sleeping 20 ms each time, which is
        // about 5 s of real time. The closing assertEquals with a delta of 0 fails if the provider
        // never reported exactly the expected value.
        for (int i = 0; i < 250 && com.drabevik.max.cleaner.booster.BatteryInfoProvider.getInstance().getBatteryTemperature() != celsius; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(celsius, com.drabevik.max.cleaner.booster.BatteryInfoProvider.getInstance().getBatteryTemperature(), 0f);
    }
}
