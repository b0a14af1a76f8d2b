/*
 * Shows a photo cleanup dashboard built on the PhotoManager singleton: a total image size, four
 * category sizes and two rows of up to four thumbnails. onCreate sizes the thumbnail cells to the
 * screen width, wires the category entries and builds five PhotoManager listeners. It then starts
 * the manager, directly or after the storage permission flow. Every listener callback funnels into
 * refreshIfVisible, which fills the page through updateCounts and hides resultPanel once enough
 * data is loaded, or after a 5-second fallback. onResume redraws the counts and requests a native
 * ad, and onDestroy resets the manager, drops pending handler work and releases ads.
 */
package com.bridazo.test.module.photomanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppManagerPlacement;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.FormattedSize;
import com.drabevik.max.cleaner.booster.ImageInfoGroup;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.PhotoManager;
import com.drabevik.max.cleaner.booster.PhotoManagerPrefs;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.TipsDimensions;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.photomanager.blurryphotos.BlurryPhotosActivity;
import com.bridazo.test.module.photomanager.cachephotos.CachePhotosActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.recyclebin.PhotoRecycleBinActivity;
import com.bridazo.test.module.photomanager.screenshots.ScreenshotsActivity;
import com.bridazo.test.module.photomanager.similarphotos.SimilarPhotosActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PhotoManagerMainActivity extends HSAppCompatActivity {
    /**
     * Top row: four thumbnail slots filled from getImagesUpTo, plus a text that shows the
     * duplicate count beyond three.
     */
    private ImageView topFirstThumb;
    private ImageView topSecondThumb;
    private ImageView topThirdThumb;
    private ImageView topFourthThumb;
    private RelativeLayout topThumbnailRow;
    private TextView topMoreCountText;

    /**
     * Bottom row: the same layout, filled from the unused-image preview and count.
     */
    private ImageView bottomFirstThumb;
    private ImageView bottomSecondThumb;
    private ImageView bottomThirdThumb;
    private ImageView bottomFourthThumb;
    private RelativeLayout bottomThumbnailRow;
    private TextView bottomMoreCountText;

    /**
     * Despite their names, these two show the number and the unit of getAllImagesSize as separate
     * views.
     */
    private TextView dupPhotoSizeText;
    private TextView cachePhotosSizeText;

    /**
     * displaySize of the duplicate, app cache, unused and junk sizes, in that order.
     */
    private TextView similarPhotosSizeText;
    private TextView cachePhotosSizeLabel;
    private TextView blurryPhotosSizeText;
    private TextView screenshotsSizeText;

    /**
     * resultPanel's visibility works as a flag: refreshIfVisible only acts while it is visible and
     * hides it after filling the counts. scanPromptView and allCleanView are toggled as an
     * exclusive pair.
     */
    private View resultPanel;
    private View scanPromptView;
    private View allCleanView;

    /**
     * Built in onCreate before startPhotoManager can run, so the same non-null instances are
     * registered with the manager.
     */
    private PhotoManager.UpdateListener photoUpdateListener;
    private PhotoManager.CacheListener sysCacheListener;
    private PhotoManager.GroupListener cleanListener;
    private PhotoManager.ChangeListener photoChangeListener;
    private PhotoManager.ScanListener photoSetListener;

    /**
     * Duplicate count stored by updateTopRow and reported in the similar-photos click event.
     */
    private int photoCount;

    /**
     * Applies message 0 on the looper of the creating thread, which is the main thread for an
     * activity field. onImageAdded keeps at most one such message pending, which throttles text
     * updates.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // The FormattedSize was built when the message was sent, so it shows the total
                    // as of then.
                    FormattedSize dup = (FormattedSize) msg.obj;
                    dupPhotoSizeText.setText(dup.sizeNumber);
                    cachePhotosSizeText.setText(dup.sizeUnit);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Every received ad is kept here so onDestroy can release each one; a non-null nativeAdLoader
     * means a load is in flight.
     */
    private List<NativeAd2> nativeAds = new ArrayList<>();
    private NativeAdLoader nativeAdLoader;
    /**
     * Logs click and view analytics events for the ad shown on this page.
     */
    private AdHelper.AdEventListener adListener = new AdHelper.AdEventListener() {

        @Override
        public void onAdClicked() {
            AnalyticsLogger.logEvent("MoreSpace_ad_Clicked", "WhichFunc", "duplicate photos");
        }

        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("MoreSpace_ad_Viewed", "WhichFunc", "duplicate photos");
            AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", "Content", "PhotoManagerMain");
        }

    };

    /**
     * Maps preview index 0 to 3 onto the four bottom slots, loads the image path with a center
     * crop and makes the slot visible. Index 4 or higher hits default and is ignored, so a fifth
     * preview image never gets a slot.
     */
    private void loadBottomThumbnail(ImageInfo imageInfo, int widthPosition) {

        // Skipped once the activity is finishing, so no new image loads start for it.
        if (isFinishing()) {
            return;
        }

        switch (widthPosition) {
            case 0:
                Glide.with(this).load(imageInfo.path).transform(new CenterCrop(this)).into(bottomFirstThumb);
                bottomFirstThumb.setVisibility(View.VISIBLE);
                break;
            case 1:
                Glide.with(this).load(imageInfo.path).transform(new CenterCrop(this)).into(bottomSecondThumb);
                bottomSecondThumb.setVisibility(View.VISIBLE);
                break;
            case 2:
                Glide.with(this).load(imageInfo.path).transform(new CenterCrop(this)).into(bottomThirdThumb);
                bottomThirdThumb.setVisibility(View.VISIBLE);
                break;
            case 3:
                Glide.with(this).load(imageInfo.path).transform(new CenterCrop(this)).into(bottomFourthThumb);
                bottomFourthThumb.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void loadNativeAd() {

        AdManager.activate("PhotoManagerMain");

        // Returns without loading when the placement or the ad config rules ads out; activate has
        // already run above either way.
        if (!AppManagerPlacement.getInstance().shouldDisplayAd() || AdConfig2.getInstance().isAdDisabled()) {
            return;
        }

        // Prevents a second concurrent load, for example when onResume runs again before the first
        // response arrives.
        if (nativeAdLoader != null) {
            return;
        }

        AdManager.activate("PhotoManagerMain");
        nativeAdLoader = AdManager.createLoader("PhotoManagerMain");
        nativeAdLoader.load(new NativeAdLoader.NativeAdLoadListener() {

            @Override
            public void onAdReceived(List<NativeAd2> ads) {
                // Cleared before anything else so a later onResume can start a new load, even when
                // this result is empty.
                nativeAdLoader = null;
                if (ads == null || ads.isEmpty()) {
                    return;
                }

                AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content",
                        "PhotoManagerMain", "Action", "Load", "Result", "Success");

                // display native ad to ad view if needed
                nativeAds.addAll(ads);
                // Only the first ad of the batch is displayed; the rest are kept only so they can
                // be released.
                ViewGroup adView = (ViewGroup) findViewById(R.id.ank);
                findViewById(R.id.bl6).setVisibility(View.VISIBLE);
                findViewById(R.id.bl7).setVisibility(View.VISIBLE);
                AdHelper.showNativeAd(ads.get(0), adView,
                        adListener);

            }

            @Override
            public void onAdFailed(PlacementError error) {
                // Clearing the loader lets the next onResume retry.
                nativeAdLoader = null;

            }
        });
    }

    /**
     * All-clean shows only when grouping has finished with zero duplicates. While groups are still
     * loading, the scan prompt shows even if the count is currently 0; loaded with 3 duplicates
     * also shows the prompt.
     */
    private void updateCounts() {
        if (PhotoManager.getInstance().isGroupsLoaded() && PhotoManager.getInstance().getDuplicateCount() == 0) {
            showAllClean();

        } else {
            showScanPrompt();
        }

        // Same number/unit split as the handler and onReady use.
        dupPhotoSizeText.setText(new FormattedSize(PhotoManager.getInstance().getAllImagesSize()).sizeNumber);
        cachePhotosSizeText.setText(new FormattedSize(PhotoManager.getInstance().getAllImagesSize()).sizeUnit);

        similarPhotosSizeText.setText(new FormattedSize(PhotoManager.getInstance().getDuplicateSize()).displaySize);
        cachePhotosSizeLabel.setText(new FormattedSize(PhotoManager.getInstance().getAppCacheSize()).displaySize);
        blurryPhotosSizeText.setText(new FormattedSize(PhotoManager.getInstance().getUnusedSize()).displaySize);
        screenshotsSizeText.setText(new FormattedSize(PhotoManager.getInstance().getJunkSize()).displaySize);
        updateTopRow();
        updateBottomRow();
    }

    private boolean isResultPanelVisible() {
        return resultPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Called from every listener callback. It does nothing once the panel is hidden, so after that
     * the rows change only through updateCounts in onResume.
     */
    private void refreshIfVisible() {
        if (!isResultPanelVisible()) {
            return;
        }

        // Until images are loaded not even the fallback is scheduled, so only a later callback can
        // end the wait.
        if (!PhotoManager.getInstance().isImagesLoaded()) {
            return;
        }

        // A stage counts as ready when it has finished or already has at least 4 items, enough to
        // fill four thumbnail slots. For example, grouping still running with 5 duplicates passes.
        // The cache scan must be fully done.
        if (PhotoManager.getInstance().isGroupsLoaded() || PhotoManager.getInstance().getDuplicateCount() >= 4) {
            if (PhotoManager.getInstance().isUnusedLoaded() || PhotoManager.getInstance().getUnusedCount() >= 4) {
                if (PhotoManager.getInstance().isCacheScanDone()) {
                    updateCounts();
                    resultPanel.setVisibility(View.INVISIBLE);
                    return;
                }
            }
        }
        // Fallback: each callback that gets here posts another 5000 ms runnable, so several may be
        // pending. The visibility check means only the first one to run fills the page. onDestroy
        // removes any still pending.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResultPanelVisible()) {
                    updateCounts();
                    resultPanel.setVisibility(View.INVISIBLE);
                }
            }
        }, 5000);
    }

    /**
     * Top-row counterpart of loadBottomThumbnail; indexes above 3 are ignored.
     */
    private void loadTopThumbnail(ImageInfo imageInfo, int widthPosition) {

        if (isFinishing()) {
            return;
        }

        switch (widthPosition) {
            case 0:
                Glide.with(this).load(imageInfo.path).transform(new CenterCrop(this)).into(topFirstThumb);
                topFirstThumb.setVisibility(View.VISIBLE);
                break;
            case 1:
                Glide.with(this).load(imageInfo.path).transform(new CenterCrop(this)).into(topSecondThumb);
                topSecondThumb.setVisibility(View.VISIBLE);
                break;
            case 2:
                Glide.with(this).load(imageInfo.path).transform(new CenterCrop(this)).into(topThirdThumb);
                topThirdThumb.setVisibility(View.VISIBLE);
                break;
            case 3:
                Glide.with(this).load(imageInfo.path).transform(new CenterCrop(this)).into(topFourthThumb);
                topFourthThumb.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Refills the bottom row from the unused-image data. All slots are hidden first so thumbnails
     * from an earlier fill don't remain when fewer images come back.
     */
    private void updateBottomRow() {
        blurryPhotosSizeText.setText(new FormattedSize(PhotoManager.getInstance().getUnusedSize()).displaySize);
        bottomFirstThumb.setVisibility(View.INVISIBLE);
        bottomSecondThumb.setVisibility(View.INVISIBLE);
        bottomThirdThumb.setVisibility(View.INVISIBLE);
        bottomFourthThumb.setVisibility(View.INVISIBLE);
        bottomMoreCountText.setVisibility(View.INVISIBLE);
        int count = PhotoManager.getInstance().getUnusedCount();
        // Overflow text is count minus three, capped at "99+": a count of 10 gives "7" and 150
        // gives "99+". It stays hidden unless five previews exist.
        bottomMoreCountText.setText(count - 3 > 99 ? "99+" : String.valueOf(count - 3));

        // Five are requested for four slots; the fifth only signals that more exist and reveals
        // the overflow text below.
        List<ImageInfo> images = PhotoManager.getInstance().getUnusedPreview(5);
        // An empty preview collapses the row with GONE instead of leaving blank space.
        bottomThumbnailRow.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < images.size(); i++) {
            loadBottomThumbnail(images.get(i), i);
        }
        if (images.size() > 4) {
            bottomMoreCountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same refill as updateBottomRow, but it takes its count from the duplicates and stores it in
     * photoCount for the click event.
     */
    private void updateTopRow() {
        similarPhotosSizeText.setText(new FormattedSize(PhotoManager.getInstance().getDuplicateSize()).displaySize);
        topFirstThumb.setVisibility(View.INVISIBLE);
        topSecondThumb.setVisibility(View.INVISIBLE);
        topThirdThumb.setVisibility(View.INVISIBLE);
        topFourthThumb.setVisibility(View.INVISIBLE);
        topMoreCountText.setVisibility(View.INVISIBLE);
        photoCount = PhotoManager.getInstance().getDuplicateCount();
        topMoreCountText.setText(photoCount - 3 > 99 ? "99+" : String.valueOf(photoCount - 3));

        // Thumbnails come from getImagesUpTo, while the count and overflow text come from
        // getDuplicateCount.
        List<ImageInfo> images = PhotoManager.getInstance().getImagesUpTo(5);
        topThumbnailRow.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < images.size(); i++) {
            loadTopThumbnail(images.get(i), i);
        }
        if (images.size() > 4) {
            topMoreCountText.setVisibility(View.VISIBLE);
        }
    }

    private void showAllClean() {
        scanPromptView.setVisibility(View.INVISIBLE);
        allCleanView.setVisibility(View.VISIBLE);
    }

    private void showScanPrompt() {
        scanPromptView.setVisibility(View.VISIBLE);
        allCleanView.setVisibility(View.INVISIBLE);
    }

    /**
     * Listeners are added before start() so they are in place when the manager begins reporting.
     */
    private void startPhotoManager() {
        PhotoManager.getInstance().addUpdateListener(photoUpdateListener);
        PhotoManager.getInstance().addCacheListener(sysCacheListener);
        PhotoManager.getInstance().addChangeListener(photoChangeListener);
        PhotoManager.getInstance().addScanListener(photoSetListener);
        PhotoManager.getInstance().addGroupListener(cleanListener);
        PhotoManager.getInstance().start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.co);

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        // Tints the vector navigation icon with a theme color before it is set on the toolbar.
        icon.setColorFilter(ColorUtils2.getColor(this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icon);
        AppCompatImageView recycleBinView = (AppCompatImageView) findViewById(R.id.aef);
        recycleBinView.setVisibility(View.VISIBLE);
        recycleBinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PhotoManagerMainActivity.this, PhotoRecycleBinActivity.class));
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        PhotoManagerPrefs.setLastOpenedTime(System.currentTimeMillis());

        dupPhotoSizeText = (TextView) findViewById(R.id.ans);
        // Shows the manager's current total before any scan callback arrives.
        dupPhotoSizeText.setText(new FormattedSize(PhotoManager.getInstance().getAllImagesSize()).sizeNumber);

        cachePhotosSizeText = (TextView) findViewById(R.id.ant);
        cachePhotosSizeText.setText(new FormattedSize(PhotoManager.getInstance().getAllImagesSize()).sizeUnit);

        // Makes each thumbnail cell square: it subtracts twice MARGIN_END and every child's left
        // and right margins from the display width, then splits the rest evenly. If MARGIN_END
        // were 24, a 1080 px display with five children of 8 px margins each gives (1080 - 128) /
        // 5 = 190 px. The row needs at least one child and RelativeLayout params on each, or this
        // throws.
        topThumbnailRow = (RelativeLayout) findViewById(R.id.b4t);
        int noOfTimes = topThumbnailRow.getChildCount();
        int totalWidth = TipsDimensions.MARGIN_END * 2;
        for (int i = 0; i < noOfTimes; i++) {
            int marginLeft = ((RelativeLayout.LayoutParams) topThumbnailRow.getChildAt(i).getLayoutParams()).leftMargin;
            int marginRight = ((RelativeLayout.LayoutParams) topThumbnailRow.getChildAt(i).getLayoutParams()).rightMargin;
            totalWidth += marginLeft + marginRight;
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Full display width in pixels, not the row's own measured width; integer division drops
        // any remainder.
        int width = wm.getDefaultDisplay().getWidth();
        int widgetSize = (width - totalWidth) / noOfTimes;
        for (int i = 0; i < noOfTimes; i++) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topThumbnailRow.getChildAt(i).getLayoutParams();
            layoutParams.width = widgetSize;
            layoutParams.height = widgetSize;
            topThumbnailRow.getChildAt(i).setLayoutParams(layoutParams);
        }
        topFirstThumb = (ImageView) findViewById(R.id.b4v);
        topSecondThumb = (ImageView) findViewById(R.id.b4w);
        topThirdThumb = (ImageView) findViewById(R.id.b4x);
        topFourthThumb = (ImageView) findViewById(R.id.b4y);
        topMoreCountText = (TextView) findViewById(R.id.b4z);

        bottomThumbnailRow = (RelativeLayout) findViewById(R.id.kd);
        int bottomNoOfTimes = bottomThumbnailRow.getChildCount();
        // The bottom row reserves twice MARGIN_BOTTOM, not MARGIN_END, as its side allowance;
        // otherwise it is the same calculation.
        int bottomTotalWidth = TipsDimensions.MARGIN_BOTTOM * 2;
        for (int i = 0; i < bottomNoOfTimes; i++) {
            int marginLeft = ((RelativeLayout.LayoutParams) bottomThumbnailRow.getChildAt(i).getLayoutParams()).leftMargin;
            int marginRight = ((RelativeLayout.LayoutParams) bottomThumbnailRow.getChildAt(i).getLayoutParams()).rightMargin;
            bottomTotalWidth += marginLeft + marginRight;
        }
        WindowManager bottomWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int bottomWidth = bottomWindowManager.getDefaultDisplay().getWidth();
        int bottomWidgetSize = (bottomWidth - bottomTotalWidth) / bottomNoOfTimes;
        for (int i = 0; i < bottomNoOfTimes; i++) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomThumbnailRow.getChildAt(i).getLayoutParams();
            layoutParams.width = bottomWidgetSize;
            layoutParams.height = bottomWidgetSize;
            bottomThumbnailRow.getChildAt(i).setLayoutParams(layoutParams);
        }
        bottomFirstThumb = (ImageView) findViewById(R.id.kf);
        bottomSecondThumb = (ImageView) findViewById(R.id.kg);
        bottomThirdThumb = (ImageView) findViewById(R.id.kh);
        bottomFourthThumb = (ImageView) findViewById(R.id.ki);
        bottomMoreCountText = (TextView) findViewById(R.id.kj);

        similarPhotosSizeText = (TextView) findViewById(R.id.b4u);
        cachePhotosSizeLabel = (TextView) findViewById(R.id.nc);
        blurryPhotosSizeText = (TextView) findViewById(R.id.ke);
        screenshotsSizeText = (TextView) findViewById(R.id.azm);

        // Each category entry opens its screen with FLAG_ACTIVITY_SINGLE_TOP and logs the size
        // text currently displayed.
        findViewById(R.id.ao2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PhotoManagerMainActivity.this, SimilarPhotosActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                // photoCount is whatever updateTopRow last stored, and 0 if it has not run yet.
                AnalyticsLogger.logEvent("DuplicatePhotos_DuplicatePhotos_Clicked", "PhotoSize", similarPhotosSizeText.getText().toString(), "PhotoNum", String.valueOf(photoCount));
            }
        });

        findViewById(R.id.ano).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PhotoManagerMainActivity.this, CachePhotosActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                AnalyticsLogger.logEvent("DuplicatePhotos_CachePhotos_Clicked", "PhotoSize", cachePhotosSizeLabel.getText().toString());

            }
        });

        findViewById(R.id.ann).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PhotoManagerMainActivity.this, BlurryPhotosActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                AnalyticsLogger.logEvent("DuplicatePhotos_BlurryPhotos_Clicked", "PhotoSize", blurryPhotosSizeText.getText().toString());
            }
        });

        findViewById(R.id.anv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PhotoManagerMainActivity.this, ScreenshotsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                AnalyticsLogger.logEvent("DuplicatePhotos_Screenshot_Clicked", "PhotoSize", screenshotsSizeText.getText().toString());
            }
        });

        resultPanel = findViewById(R.id.anu);
        scanPromptView = findViewById(R.id.anr);
        allCleanView = findViewById(R.id.ao1);
        // Tracks the overall image total: throttled text updates while images arrive, and a final
        // update plus a refresh check on onReady.
        photoUpdateListener = new PhotoManager.UpdateListener() {
            @Override
            public void onReady() {
                // Dropping a pending message 0 keeps an older queued size from overwriting the
                // final one set below.
                uiHandler.removeMessages(0);
                FormattedSize formattedSize = new FormattedSize(PhotoManager.getInstance().getAllImagesSize());
                dupPhotoSizeText.setText(formattedSize.sizeNumber);
                cachePhotosSizeText.setText(formattedSize.sizeUnit);
                refreshIfVisible();
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> set) {
            }

            @Override
            public void onImageAdded(ImageInfo image) {
                // throttle size text updates through the handler
                if (!uiHandler.hasMessages(0)) {
                    // The 10 ms delay batches bursts of additions into one text update.
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0, new FormattedSize(PhotoManager.getInstance().getAllImagesSize())), 10);
                }
            }
        };

        // The cache scan finishing may be the last condition refreshIfVisible waits for.
        sysCacheListener = new PhotoManager.CacheListener() {

            @Override
            public void onReady() {
                refreshIfVisible();
            }

            @Override
            public void onCachesRemoved(Set<HSAppSysCache> caches) {
            }
        };

        // Added images can push counts past the threshold of 4, so they also trigger the refresh
        // check.
        photoChangeListener = new PhotoManager.ChangeListener() {

            @Override
            public void onReady() {
                refreshIfVisible();
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> images) {

            }

            @Override
            public void onImageAdded(ImageInfo image) {
                refreshIfVisible();
            }
        };

        // Group changes can make the duplicate count reach 4 or complete grouping, either of which
        // can end the wait.
        cleanListener = new PhotoManager.GroupListener() {

            @Override
            public void onReady() {
                refreshIfVisible();
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> removedImages) {
            }

            @Override
            public void onGroupImageAdded(ImageInfo image, ImageInfoGroup group) {
                refreshIfVisible();
            }

            @Override
            public void onGroupUpdated(ImageInfoGroup group) {
                refreshIfVisible();
            }
        };

        // Only completion of the scan matters here; per-image scan events are ignored.
        photoSetListener = new PhotoManager.ScanListener() {
            @Override
            public void onScanDone() {
                refreshIfVisible();
            }

            @Override
            public void onScanImagesRemoved(Set<ImageInfo> set) {

            }

            @Override
            public void onScanImageAdded(ImageInfo imageInfo) {

            }
        };

        // Without storage permission the permission flow is launched instead; its first Runnable
        // starts the manager and its second finishes this activity.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionRequestController.getInstance().startStoragePermissionActivity(new Runnable() {
                @Override
                public void run() {
                    startPhotoManager();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, getString(R.string.amz), getString(R.string.amy, getString(R.string.co)), "DuplicatePhotos");
        } else {
            startPhotoManager();
        }
    }

    /**
     * Resets the shared manager, drops queued size messages and fallback runnables (a null token
     * removes all), cancels an in-flight ad load and releases every ad received.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhotoManager.getInstance().reset();
        uiHandler.removeCallbacksAndMessages(null);

        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
            AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content",
                    "PhotoManagerMain", "Action", "Load", "Result", "Cancel");
        }

        for (NativeAd2 ad : nativeAds) {
            ad.release();
        }
    }

    /**
     * The toolbar's up arrow closes this screen; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public int getThemeResId() {
        return R.style.a0;
    }

    @Override
    protected void onResume() {
        super.onResume();
		// Redraws sizes and rows from the manager's current state on every resume, whether or not
		// refreshIfVisible has already hidden the panel.
		updateCounts();
        loadNativeAd();

        AnalyticsLogger.logEvent("MoreSpace_FeatureMainPage_Viewed", "WhichFunc",
                "duplicate photos");

        // Placement-viewed is logged under the same ad condition loadNativeAd checks, whether or
        // not an ad actually loads.
        if (AppManagerPlacement.getInstance().shouldDisplayAd() && !AdConfig2.getInstance().isAdDisabled()) {
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", "Content",
                    "PhotoManagerMain");
        }

        AnalyticsLogger.logEvent("DuplicatePhotos_MainPage_Viewed");
    }
}
