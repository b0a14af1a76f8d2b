package com.bridazo.test.module.smartlocker;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockTest;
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

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartLockerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void localWallpaperIsCroppedPreviewedAndApplied() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(WallpaperStorage.getWallpaperFile("w1"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // first native decode on this thread (Robolectric's native graphics needs it before workers)
        android.graphics.BitmapFactory.decodeFile(WallpaperStorage.getWallpaperFile("w1").getPath());
        WallpaperInfo info = new WallpaperInfo();
        info.id = "w1";
        info.isLocal = true;
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                new Intent(app, WallpaperDetailActivity.class).putExtra("EXTRA_WALLPAPER_INFO", info)).setup().get();
        Intent preview = null;
        for (int i = 0; i < 200 && preview == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            detail.findViewById(R.id.lx).performClick();
            Thread.sleep(50);
            preview = shadowOf(detail).getNextStartedActivity();
        }
        android.widget.ImageView image = detail.findViewById(R.id.lu);
        assertNotNull("image " + image.getDrawable() + " " + image.getWidth() + "x" + image.getHeight(), preview);
        assertEquals(SmartLockerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap cropped = WallpaperBitmapCache.getInstance().croppedBitmap;
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 200 && cropped.getHeight() <= 400);

        SmartLockerPreviewActivity locker = Robolectric.buildActivity(SmartLockerPreviewActivity.class, preview).setup().get();
        View apply = AppLockTest.findTextView(locker.getWindow().getDecorView(), locker.getString(android.R.string.ok));
        apply.performClick();
        assertTrue(WallpaperStorage.getAppliedWallpaperFile().length() > 0);
        assertTrue(locker.isFinishing());
    }
}
