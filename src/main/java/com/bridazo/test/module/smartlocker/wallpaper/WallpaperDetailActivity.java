/*
 * Shows one wallpaper full screen with a crop window locked to the screen's aspect ratio, then
 * passes the cropped and original bitmaps on to the lock-screen preview. onCreate reads the
 * WallpaperInfo extra and loads the bitmap with Glide, either from local storage or from its image
 * URL. When the bitmap arrives, a posted task fits it centred in the ImageView through an image
 * matrix and places the crop overlay over the fitted area. The apply button works only after
 * loading; it runs cropBitmap on a background thread, which reads that same image matrix back to
 * turn the overlay's view-space window into bitmap pixels. The results go into the
 * WallpaperBitmapCache singleton and the chosen id into preferences before the preview activity
 * starts, and onDestroy clears the cached bitmaps.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.BaseActivity;
import com.drabevik.max.cleaner.booster.BitmapUtils;
import com.bridazo.test.utils.FeatureUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.module.smartlocker.locker.screen.SmartLockerPreviewActivity;
import com.bridazo.test.module.smartlocker.wallpaper.crop.CropImageOptions;
import com.bridazo.test.module.smartlocker.wallpaper.crop.CropOverlayView;
import com.bridazo.test.module.smartlocker.wallpaper.crop.CropWindowHandler;

import java.util.Arrays;
import java.util.List;

public class WallpaperDetailActivity extends BaseActivity {

    /**
     * Full-resolution bitmap delivered by Glide; cropBitmap cuts from it and apply also puts it in
     * the cache.
     */
    Bitmap originalBitmap;
    /**
     * Area, in view pixels, that the fitted bitmap covers inside previewImage; set by the
     * post-load task and read by getRealCropRect, so it stays null until the image has loaded.
     */
    RectF imageRect;
    CropOverlayView cropOverlay;
    ImageView previewImage;
    View applyButton;
    /**
     * Set once the bitmap arrives; apply taps before that are ignored.
     */
    boolean imageLoaded;
    /**
     * Crop offset and size in bitmap pixels written by cropBitmap; they start at zero and keep
     * their last values between calls.
     */
    private float cropLeft = 0;
    private float cropTop = 0;
    private float cropWidth = 0;
    private float cropHeight = 0;


    /**
     * Converts the overlay's crop window from view coordinates to a bitmap region and copies that
     * region out; runs on the apply thread and returns null if Bitmap.createBitmap throws.
     */
    private Bitmap cropBitmap() {
        // Mapping an empty rect at the origin through the image matrix gives the view position of
        // the bitmap's top-left pixel, so all four sides of this local imageRect equal that point
        // and each branch below measures offsets from it.
        Matrix imageMatrix = previewImage.getImageMatrix();
        RectF imageRect = new RectF();
        imageMatrix.mapRect(imageRect);
        RectF cropWindowRect = cropOverlay.getCropWindowRect();

        float[] values = new float[9];
        // The square root of the 2x2 determinant gives the uniform scale even for a quarter turn,
        // where MSCALE_X is 0 and the scale sits in the skew entries.
        imageMatrix.getValues(values);
        // scale factor of the image matrix
        float realScale = (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_Y] - values[Matrix.MSKEW_X] * values[Matrix.MSKEW_Y]);

        // The branches pick which crop-window edge lines up with the bitmap origin: a positive X
        // scale means an unrotated image, a negative one a half turn, and nonzero skew a quarter
        // turn, where width and height swap. Example: scale 0.5, origin (0, 480), window left 270,
        // top 480, size 540x960 gives a crop at (540, 0) of 1080x1920 bitmap pixels.
        if (values[Matrix.MSCALE_X] > 0) {
            cropLeft = Math.abs(cropWindowRect.left - imageRect.left) / realScale;
            cropTop = Math.abs(cropWindowRect.top - imageRect.top) / realScale;
            cropWidth = cropWindowRect.width() / realScale;
            cropHeight = cropWindowRect.height() / realScale;
        } else if (values[Matrix.MSCALE_X] < 0) {
            cropLeft = Math.abs(cropWindowRect.right - imageRect.right) / realScale;
            cropTop = Math.abs(cropWindowRect.bottom - imageRect.bottom) / realScale;
            cropWidth = cropWindowRect.width() / realScale;
            cropHeight = cropWindowRect.height() / realScale;
        } else if (values[Matrix.MSKEW_X] > 0) {
            cropLeft = Math.abs(cropWindowRect.bottom - imageRect.bottom) / realScale;
            cropTop = Math.abs(cropWindowRect.left - imageRect.left) / realScale;
            cropWidth = cropWindowRect.height() / realScale;
            cropHeight = cropWindowRect.width() / realScale;
        } else if (values[Matrix.MSKEW_X] < 0) {
            cropLeft = Math.abs(cropWindowRect.top - imageRect.top) / realScale;
            cropTop = Math.abs(cropWindowRect.right - imageRect.right) / realScale;
            cropWidth = cropWindowRect.height() / realScale;
            cropHeight = cropWindowRect.width() / realScale;
        }

        // right and bottom hold the width and height passed to createBitmap, not edge coordinates.
        int left = Math.round(cropLeft);
        int top = Math.round(cropTop);
        int right = Math.round(cropWidth);
        int bottom = Math.round(cropHeight);

        // Rounding can push the region a pixel past the bitmap, so the width and height are
        // trimmed to keep left + width and top + height inside it.
        if (left + right > originalBitmap.getWidth()) {
            right = originalBitmap.getWidth() - left;
        }

        if (top + bottom > originalBitmap.getHeight()) {
            bottom = originalBitmap.getHeight() - top;
        }

        Bitmap bitmap = null;
        // An identity matrix copies the region without scaling.
        Matrix matrix = new Matrix();

        // Any failure, such as a region outside the bitmap, leaves bitmap null, and the caller
        // receives that null.
        try {
            bitmap = Bitmap.createBitmap(originalBitmap,
                    left, top, right, bottom, matrix, false);
        } catch (Exception e) {
            // ignore
        }

        return bitmap;
    }

    @Override
    protected final void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparent(this);
            StatusBarUtils.setTransparent(this);
            findViewById(R.id.ep).
                    setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
    }

    /**
     * Screen size in pixels; its width-to-height ratio fixes the crop window's aspect ratio.
     */
    static PointF getScreenSize() {
        return new PointF(BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
    }

    /**
     * Shown while the bitmap loads and while apply runs; onStart hides it again once an image is
     * loaded.
     */
    ProgressBar progressBar;
    /**
     * Wallpaper read from EXTRA_WALLPAPER_INFO; apply may swap it for the matching downloaded
     * entry before forwarding it under the same key.
     */
    private WallpaperInfo wallpaperInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.drabevik.max.cleaner.booster.Analytics.logEvent("SmartLock_DisplayPage_Viewed");

        setContentView(R.layout.b3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ly);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.lw);

        wallpaperInfo = getIntent().getParcelableExtra("EXTRA_WALLPAPER_INFO");

        applyButton = findViewById(R.id.lx);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Taps before the bitmap has loaded do nothing.
                if (imageLoaded) {
                    // Turning clicks off stops a second crop thread from starting; onStart turns
                    // them back on when the activity returns to the foreground.
                    applyButton.setClickable(false);
                    // If the bar is already showing, it is hidden and shown again 200 ms later
                    // rather than left as it is.
                    if (WallpaperDetailActivity.this.progressBar.getVisibility() == View.VISIBLE) {
                        WallpaperDetailActivity.this.progressBar.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }, 200L);
                    } else {
                        WallpaperDetailActivity.this.progressBar.setVisibility(View.VISIBLE);
                    }

                    // Cropping a full-size bitmap runs off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            Bitmap croppedBitmap = cropBitmap();
                            // Both bitmaps travel through the cache singleton; the intent carries
                            // only the WallpaperInfo.
                            WallpaperBitmapCache.getInstance().croppedBitmap = croppedBitmap;
                            // The preference is rewritten only when the stored id differs and the
                            // new id is non-null.
                            if (!TextUtils.equals(WallpaperDataManager.preferences.getString("PREF_KEY_CUSTOM_WALLPAPER_ID", ""), wallpaperInfo.id)) {
                                String wallpaperId = wallpaperInfo.id;
                                if (wallpaperId != null) {
                                    WallpaperDataManager.preferences.putString("PREF_KEY_CUSTOM_WALLPAPER_ID", wallpaperId);
                                }
                            }
                            WallpaperBitmapCache.getInstance().originalBitmap = originalBitmap;
                            // WallpaperInfo.equals compares ids only, so when the first downloaded
                            // entry has the same id, that instance and its field values are
                            // forwarded instead.
                            if (!wallpaperInfo.isLocal) {
                                List<WallpaperInfo> downloadWallpaperList = WallpaperDataManager.getDownloadedWallpapers();
                                if (!downloadWallpaperList.isEmpty() && wallpaperInfo.equals(downloadWallpaperList.get(0))) {
                                    wallpaperInfo = downloadWallpaperList.get(0);
                                }
                            }

                            // The preview starts only after both cache fields and the preference
                            // have been written.
                            Intent previewIntent = new Intent(WallpaperDetailActivity.this, SmartLockerPreviewActivity.class);
                            previewIntent.putExtra("EXTRA_WALLPAPER_INFO", wallpaperInfo);
                            startActivity(previewIntent);
                        }
                    }).start();
                }
            }
        });

        // The overlay gets default options, a rectangular window and touch dragging; its bounds
        // and aspect ratio are set later, once the image size is known.
        cropOverlay = ((CropOverlayView) findViewById(R.id.lv));
        cropOverlay.setInitialAttributeValues(new CropImageOptions());
        cropOverlay.setGuidelines(CropImageOptions.Guidelines.DEFAULT);
        cropOverlay.setCropShape(CropImageOptions.CropShape.RECTANGLE);
        cropOverlay.setTouchEnabled(true);

        previewImage = (ImageView) findViewById(R.id.lu);

        // Local wallpapers load from the file stored under their id and others from imageUrl; both
        // targets run the same setup.
        if (wallpaperInfo.isLocal) {
            Glide.with(this).load(WallpaperStorage.getWallpaperFile(wallpaperInfo.id)).asBitmap().
                    into(new com.bumptech.glide.request.target.ImageViewTarget(previewImage) {
                        @Override
                        protected final void setResource(Object object) {
                            // On arrival the apply button becomes usable and this bitmap becomes
                            // the source for cropping.
                            Bitmap bitmap = (Bitmap) object;
                            progressBar.setVisibility(View.GONE);
                            applyButton.setClickable(true);
                            previewImage.setImageBitmap(bitmap);
                            originalBitmap = bitmap;
                            imageLoaded = true;

                            // set up the crop overlay once the image view has been laid out
                            previewImage.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    // Sizing the overlay to the image view gives both one
                                    // coordinate space.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropOverlay.getLayoutParams();
                                    layoutParams.width = previewImage.getWidth();
                                    layoutParams.height = previewImage.getHeight();
                                    cropOverlay.setLayoutParams(layoutParams);

                                    // Fits the bitmap centred at uniform scale; for example, a
                                    // 2160x1920 bitmap in a 1080x1920 view scales by 0.5 to
                                    // 1080x960, so imageRect becomes (0, 480, 1080, 1440).
                                    imageRect = new RectF(0, 0, previewImage.getWidth(), previewImage.getHeight());

                                    RectF originalRect;
                                    originalRect = new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

                                    Matrix m = new Matrix();
                                    m.setRectToRect(originalRect, imageRect, Matrix.ScaleToFit.CENTER);
                                    m.mapRect(imageRect, originalRect);

                                    // cropBitmap later reads this matrix back, so it must be the
                                    // matrix that produced imageRect.
                                    previewImage.setImageMatrix(m);
                                    // Corners clockwise from top-left as x,y pairs, bounding where
                                    // the crop window may move.
                                    float[] points = new float[8];

                                    points[0] = imageRect.left;
                                    points[1] = imageRect.top;
                                    points[2] = imageRect.right;
                                    points[3] = imageRect.top;
                                    points[4] = imageRect.right;
                                    points[5] = imageRect.bottom;
                                    points[6] = imageRect.left;
                                    points[7] = imageRect.bottom;

                                    int viewWidth = previewImage.getWidth();
                                    int viewHeight = previewImage.getHeight();
                                    // Bounds and view size are updated only when the corners
                                    // changed, and the window is initialised only while the
                                    // handler's rect still has zero width or height.
                                    if (!Arrays.equals(cropOverlay.boundsPoints, points)) {
                                        System.arraycopy(points, 0, cropOverlay.boundsPoints, 0, 8);
                                        cropOverlay.viewWidth = viewWidth;
                                        cropOverlay.viewHeight = viewHeight;
                                        RectF cropRect = cropOverlay.cropWindowHandler.getRect();
                                        if (cropRect.width() == 0 || cropRect.height() == 0) {
                                            cropOverlay.initCropWindow();
                                        }
                                    }

                                    CropWindowHandler handler = cropOverlay.cropWindowHandler;
                                    // The crop window may grow at most to the full view size.
                                    handler.maxCropWidth = previewImage.getWidth();
                                    handler.maxCropHeight = previewImage.getHeight();
                                    handler.scaleFactorWidth = 2.0F;
                                    handler.scaleFactorHeight = 2.0F;

                                    // Locks the window to the screen's width:height, for example
                                    // 1080:1920.
                                    PointF size = getScreenSize();
                                    cropOverlay.setAspectRatioX((int) size.x);
                                    cropOverlay.setAspectRatioY((int) size.y);
                                    cropOverlay.setFixedAspectRatio(true);

                                    // Places the window at the largest screen-shaped rect centred
                                    // in imageRect, then redraws.
                                    cropOverlay.setCropWindowRect(getRealCropRect());
                                    cropOverlay.invalidate();
                                }
                            }, 10);


                        }

                        @Override
                        public final void onLoadFailed(Exception e, Drawable drawable) {
                            super.onLoadFailed(e, drawable);
                            finish();
                        }

                        @Override
                        public final void onLoadCleared(Drawable drawable) {
                            super.onLoadCleared(drawable);
                            finish();
                        }
                    });
        } else {
            Glide.with(this).load(wallpaperInfo.imageUrl).asBitmap().
                    into(new com.bumptech.glide.request.target.ImageViewTarget(previewImage) {
                        @Override
                        protected final void setResource(Object object) {
                            // Same setup as the local branch; a change to either copy has to be
                            // made in both.
                            Bitmap bitmap = (Bitmap) object;
                            progressBar.setVisibility(View.GONE);
                            applyButton.setClickable(true);
                            previewImage.setImageBitmap(bitmap);
                            originalBitmap = bitmap;
                            imageLoaded = true;

                            // set up the crop overlay once the image view has been laid out
                            previewImage.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropOverlay.getLayoutParams();
                                    layoutParams.width = previewImage.getWidth();
                                    layoutParams.height = previewImage.getHeight();
                                    cropOverlay.setLayoutParams(layoutParams);

                                    imageRect = new RectF(0, 0, previewImage.getWidth(), previewImage.getHeight());

                                    RectF originalRect;
                                    originalRect = new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

                                    Matrix m = new Matrix();
                                    m.setRectToRect(originalRect, imageRect, Matrix.ScaleToFit.CENTER);
                                    m.mapRect(imageRect, originalRect);

                                    previewImage.setImageMatrix(m);
                                    float[] points = new float[8];

                                    points[0] = imageRect.left;
                                    points[1] = imageRect.top;
                                    points[2] = imageRect.right;
                                    points[3] = imageRect.top;
                                    points[4] = imageRect.right;
                                    points[5] = imageRect.bottom;
                                    points[6] = imageRect.left;
                                    points[7] = imageRect.bottom;

                                    int viewWidth = previewImage.getWidth();
                                    int viewHeight = previewImage.getHeight();
                                    if (!Arrays.equals(cropOverlay.boundsPoints, points)) {
                                        System.arraycopy(points, 0, cropOverlay.boundsPoints, 0, 8);
                                        cropOverlay.viewWidth = viewWidth;
                                        cropOverlay.viewHeight = viewHeight;
                                        RectF cropRect = cropOverlay.cropWindowHandler.getRect();
                                        if (cropRect.width() == 0 || cropRect.height() == 0) {
                                            cropOverlay.initCropWindow();
                                        }
                                    }

                                    CropWindowHandler handler = cropOverlay.cropWindowHandler;
                                    handler.maxCropWidth = previewImage.getWidth();
                                    handler.maxCropHeight = previewImage.getHeight();
                                    handler.scaleFactorWidth = 2.0F;
                                    handler.scaleFactorHeight = 2.0F;

                                    PointF size = getScreenSize();
                                    cropOverlay.setAspectRatioX((int) size.x);
                                    cropOverlay.setAspectRatioY((int) size.y);
                                    cropOverlay.setFixedAspectRatio(true);

                                    // As in the local branch, the window starts at the largest
                                    // screen-shaped rect inside the fitted image.
                                    cropOverlay.setCropWindowRect(getRealCropRect());
                                    cropOverlay.invalidate();
                                }
                            }, 10);


                        }

                        @Override
                        public final void onLoadFailed(Exception e, Drawable drawable) {
                            super.onLoadFailed(e, drawable);
                            finish();
                        }

                        @Override
                        public final void onLoadCleared(Drawable drawable) {
                            super.onLoadCleared(drawable);
                            finish();
                        }
                    });

            // Only remote wallpapers show the intro dialog, and only when
            // FeatureUtils.isAvailable() is false.
            if (!FeatureUtils.isAvailable()) {
                showDialog(new WallpaperIntroFragment(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WallpaperBitmapCache.getInstance().croppedBitmap = null;
        WallpaperBitmapCache.getInstance().originalBitmap = null;
    }

    /**
     * Returns the largest rect with the screen's aspect ratio that fits centred inside imageRect,
     * and needs imageRect set. Example: screen 1080x1920 (ratio 0.5625) and imageRect (0, 480,
     * 1080, 1440): 960 is not above 1080 / 0.5625 = 1920, so the width becomes 960 x 0.5625 = 540
     * and centring gives (270, 480, 810, 1440).
     */
    private RectF getRealCropRect() {
        PointF size = getScreenSize();
        float screenRatio = size.x / size.y;

        float bitmapWidth = imageRect.width();
        float bitmapHeight = imageRect.height();

        // Whichever side is too long for the ratio is shortened, so one side always equals
        // imageRect's.
        if (bitmapHeight > bitmapWidth / screenRatio) {
            bitmapHeight = bitmapWidth / screenRatio;
        } else {
            bitmapWidth = bitmapHeight * screenRatio;
        }

        RectF realRect = new RectF(0, 0, bitmapWidth, bitmapHeight);

        RectF originalRect;
        originalRect = new RectF(0, 0, bitmapWidth, bitmapHeight);

        // One side already matches imageRect, so CENTER scales by 1 here and only moves the rect
        // to the middle of imageRect.
        Matrix m = new Matrix();
        m.setRectToRect(originalRect, imageRect, Matrix.ScaleToFit.CENTER);
        m.mapRect(realRect);
        return realRect;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow acts as back, and super still runs afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyButton.setClickable(true);
        if (imageLoaded) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
