/*
 * Takes the cropped bitmap left in WallpaperBitmapCache and shows it full screen, with a bottom
 * bar that acts as the apply button. A tap on the bar writes the bitmap to the applied wallpaper
 * file and records the wallpaper's id in the wallpaper preferences. The screen depends on the crop
 * step having filled the cache before it starts; without a bitmap it closes at once.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperBitmapCache;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperDataManager;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperStorage;

/**
 * Shows the cropped wallpaper as the smart locker would; the apply button keeps it as the locker
 * wallpaper.
 */
public class SmartLockerPreviewActivity extends HSAppCompatActivity {
    /**
     * Key in WallpaperDataManager.preferences under which the id of the applied wallpaper is
     * stored.
     */
    public static final String PREF_KEY_APPLIED_WALLPAPER_ID = "PREF_KEY_APPLIED_WALLPAPER_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bitmap bitmap = WallpaperBitmapCache.getInstance().croppedBitmap;
        final WallpaperInfo wallpaperInfo = getIntent().getParcelableExtra("EXTRA_WALLPAPER_INFO");
        // With nothing to preview, the screen closes with no result set, before any view is built.
        if (bitmap == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView);
        TextView applyButton = new TextView(this);
        applyButton.setText(android.R.string.ok);
        applyButton.setTextColor(Color.WHITE);
        applyButton.setBackgroundColor(Color.argb(160, 0, 0, 0));
        applyButton.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (56 * getResources().getDisplayMetrics().density), Gravity.BOTTOM);
        root.addView(applyButton, params);
        setContentView(root);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored and RESULT_OK is set only when the PNG was written. A missing
                // info or id stores an empty string. The screen closes in either case.
                if (WallpaperStorage.saveAppliedWallpaper(bitmap)) {
                    WallpaperDataManager.preferences.putString(PREF_KEY_APPLIED_WALLPAPER_ID,
                            wallpaperInfo == null || wallpaperInfo.id == null ? "" : wallpaperInfo.id);
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }
}
