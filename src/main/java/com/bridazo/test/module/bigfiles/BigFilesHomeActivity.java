/*
 * Shows a big-files screen that first scans storage paths for large files, sorts them into media,
 * document, audio and rarely-used groups, and then scans installed apps and shows the largest
 * ones. The file-scan listener adds up a size for each group and a shared running total. When it
 * succeeds, it stores the groups in the BigFileCacheManager singleton and only then starts the app
 * scan through FileScanManager, whose listener adds app sizes to the same total. After the app
 * scan, the storage bar and the usage texts animate from that total and from StorageInfo. On each
 * resume, refreshData redraws the screen from the stored groups and reruns the app scan if a
 * package-removed broadcast arrived in the meantime. Cards open detail or app-manager screens, and
 * native ads are loaded on resume and released on destroy.
 */
package com.bridazo.test.module.bigfiles;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.common.HSAppInfo;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.FileScanManager;
import com.drabevik.max.cleaner.booster.CacheScanManager;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AppManagerPlacement;
import com.drabevik.max.cleaner.booster.BigFileCacheManager;
import com.drabevik.max.cleaner.booster.BigFilesPrefs;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.StorageInfo;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.CommonUtils;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.bigfiles.view.PercentageProgressBar;
import com.bridazo.test.view.DetectScrollView;
import com.bridazo.test.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle order matters here: onCreate registers the uninstall receiver and starts the file scan
 * (after any permission request), onStart records the open time, onResume redraws from stored data
 * and requests an ad, and onDestroy detaches the scan listeners and frees the ads.
 */
public class BigFilesHomeActivity extends HSAppCompatActivity implements View.OnClickListener {
    private View                  fadeView;
    private View                  parallaxView;
    private TextView              selectedSizeText;
    /**
     * Four thumbnail slots; every loop that fills them stops after index 3, and refreshData hides
     * the slots beyond the number of media files.
     */
    private ImageView[]           thumbnailViews = new ImageView[4];
    private TextView              storageUsageText;
    private TextView              storageTotalText;
    private TextView              badgeCountText;
    private View                  mediaContentView;
    private PercentageProgressBar storageProgressBar;
    private TextView              mediaSizeText;
    private View                  scanningView;
    private TextView              audioSizeText;
    private TextView              documentSizeText;
    private TextView              rarelyUsedSizeText;
    private RecyclerView          appRecyclerView;
    private View                  loadingView;
    private TextView              noAppsText;
    private TextView              appPromptText;
    private TextView              appsSizeText;
    private TextView              emptyStateText;
    private CardView              mediaCard;
    private CardView              audioCard;
    private CardView              documentCard;
    private CardView              appsCard;
    private CardView              rarelyUsedCard;
    private AppListAdapter        appAdapter;
    /**
     * Non-null only while an ad load is in flight; loadNativeAd will not start a second load while
     * it is set, and onDestroy cancels it.
     */
    private NativeAdLoader        nativeAdLoader;
    /**
     * Running byte total across both scans: file sizes are added in onCacheFound and app sizes in
     * onProgressUpdated, and refreshData rebuilds it from the stored groups plus appsSize.
     */
    private long                  totalSelectedSize;
    /**
     * Every ad received while this screen lives is kept here, including ads from earlier resumes,
     * so that onDestroy can release each of them.
     */
    private List<NativeAd2> nativeAds = new ArrayList<>();
    private BroadcastReceiver packageRemovedReceiver;
    /**
     * Set by the package-removed receiver and cleared when an app scan succeeds; refreshData reads
     * it to decide whether the app scan must run again.
     */
    private boolean           packageRemoved;
    /**
     * Bytes from the current app scan alone, kept apart so refreshData can subtract them from
     * totalSelectedSize before a rescan adds them back.
     */
    private long              appsSize;
    /**
     * Logs analytics events when the native ad shown by loadNativeAd is clicked or viewed; it is
     * handed to AdHelper.showNativeAd.
     */
    private AdHelper.AdEventListener adEventListener = new AdHelper.AdEventListener() {


        @Override
        public void onAdClicked() {
            AnalyticsLogger.logEvent("MoreSpace_ad_Clicked", new String[]{"WhichFunc", "bigfile"});
        }

        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("MoreSpace_ad_Viewed", new String[]{"WhichFunc", "bigfile"});
            AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "BigFilesHome"});
        }
    };

    /**
     * Buckets a group's total size in megabytes into an analytics label. For example, 262144000
     * bytes is 250 MB, which falls in "100-300". An empty list sums to 0 and yields "0", and 900
     * MB or more goes to the last bucket.
     */
    private String getSizeRange(List<HSCommonFileCache> caches) {
        float size = totalSize(caches) / 1024.0f / 1024.0f;
        String range;
        if (size <= 0) {
            range = "0";
        } else if (size < 100) {
            range = "0-100";
        } else if (size < 300) {
            range = "100-300";
        } else if (size < 500) {
            range = "300-500";
        } else if (size < 700) {
            range = "500-700";
        } else if (size < 900) {
            range = "700-900";
        } else {
            range = "900以上";
        }
        return range;
    }

    /**
     * Receives the installed-app scan, which starts only after the file scan succeeds or when
     * refreshData finds that a package was removed.
     */
    private FileScanManager.FileScanObserver scanListener = new FileScanManager.FileScanObserver() {
        @Override
        public void onStarted() {
            // Only appsSize is reset here. totalSelectedSize keeps the file-scan bytes, because
            // app bytes are added on top of them in onProgressUpdated.
            appsSize = 0;
            loadingView.setVisibility(View.VISIBLE);
            appsCard.setClickable(false);
            appRecyclerView.setVisibility(View.INVISIBLE);
            appPromptText.setVisibility(View.INVISIBLE);
            appAdapter.clearItems();
        }

        @Override
        public void onProgressUpdated(int currentWork, int totalWork, HSAppInfo scannedFile) {
            // Each scanned app adds to both the shared total and the app-only total, so the
            // headline and the apps card grow live; for example, apps of 40 MB and 60 MB raise
            // appsSize to 100 MB.
            totalSelectedSize += scannedFile.getSize();
            selectedSizeText.setText(String.format("%1.2f", bytesToGb(totalSelectedSize)));
            appsSize += scannedFile.getSize();
            FileSizeFormatter formatter = new FileSizeFormatter(appsSize);
            appsSizeText.setText(formatter.sizeText);
        }

        @Override
        public void onSucceeded(List<HSAppInfo> bigFiles, final long totalCount) {
            // A null or empty result shows the no-apps text in place of the icon list and the
            // prompt.
            if (bigFiles != null && !bigFiles.isEmpty()) {
                appAdapter.setItems(bigFiles);
                appRecyclerView.setAdapter(appAdapter);
                appRecyclerView.setVisibility(View.VISIBLE);

                // The prompt names the first app in the result and gives its size; the order of
                // the list comes from FileScanManager.
                FileSizeFormatter formatter = new FileSizeFormatter(bigFiles.get(0).getSize());
                appPromptText.setText(getString(R.string.e3, bigFiles.get(0).getAppName(), formatter.sizeText));
                appPromptText.setVisibility(View.VISIBLE);
                noAppsText.setVisibility(View.INVISIBLE);
            } else {
                appRecyclerView.setVisibility(View.INVISIBLE);
                appPromptText.setVisibility(View.INVISIBLE);
                noAppsText.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.INVISIBLE);
            appsCard.setClickable(true);
            // Clearing the flag here means later calls to refreshData reuse the stored app total
            // until another package is removed.
            packageRemoved = false;
            BigFileCacheManager.getInstance().setScanFinished(true);
            // Share of used storage that the two scans found: selected bytes divided by total
            // minus free space. For example, 12 GB found out of 48 GB used gives 0.25.
            final float ratio = totalSelectedSize * 1.0f / (StorageInfo.getTotalSpace() - StorageInfo.getFreeSpace());
            storageProgressBar.setScanFinish(true);
            // Animates from 0 to the used percentage, rounded by adding 0.5 before the int cast: a
            // used ratio of 0.606 gives 60.6 + 0.5 = 61.1, which becomes 61.
            ValueAnimator animator = ValueAnimator.ofInt(0, (int) (StorageInfo.getUsedRatio() * 100 + 0.5));
            animator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (Integer) animation.getAnimatedValue();
                            // Splits each animated value between the two bar segments by ratio; at
                            // 60 with a ratio of 0.25 the segments are 15 and 45.
                            storageProgressBar.setPercentages((int) (animatedValue * ratio), (int) (animatedValue * (1 - ratio)));
                        }
                    });
            animator.setDuration(1000).start();

            // Starts the text count-up; animateStorageUsage chains animateTotalStorage when it
            // ends, so the two texts animate one after the other.
            animateStorageUsage();
        }

        @Override
        public void onFailed(int errorId, String additionalMessage) {
            // Only the spinner is hidden; the apps card stays non-clickable, because only the
            // success path enables it.
            loadingView.setVisibility(View.INVISIBLE);
        }

    };
    /**
     * Receives the file scan over the paths from BigFileCacheManager; its four group lists and
     * their sizes live inside this listener and are reset each time a scan starts.
     */
    private CacheScanManager.CacheScanListener cacheScanListener = new CacheScanManager.CacheScanListener() {
        private List<HSCommonFileCache> mediaCaches     = new ArrayList<>();
        private List<HSCommonFileCache> audioCaches     = new ArrayList<>();
        private List<HSCommonFileCache> documentCaches  = new ArrayList<>();
        private List<HSCommonFileCache> rarelyUsedCaches= new ArrayList<>();
        private long mediaSize;
        private long audioSize;
        private long documentSize;
        private long rarelyUsedSize;

        @Override
        public void onStarted() {
            // Resets the groups for a new scan; totalSelectedSize is left alone here, so it keeps
            // whatever it already holds.
            mediaCaches.clear();
            audioCaches.clear();
            documentCaches.clear();
            rarelyUsedCaches.clear();
            mediaSize = 0;
            audioSize = 0;
            documentSize = 0;
            rarelyUsedSize = 0;
        }

        @Override
        public void onCacheFound(int current, int total, HSCommonFileCache fileCache) {
            // Entries of zero size are skipped completely: they are neither counted nor listed.
            if (fileCache.getFileSize() > 0) {
                int type = BigFileCacheManager.getInstance().getFileType(fileCache);
                // The headline total grows for every file with a size, including types that the
                // switch below sends to default.
                totalSelectedSize += fileCache.getFileSize();
                selectedSizeText.setText(String.format("%1.2f", bytesToGb(totalSelectedSize)));
                // 0 = media, 1 = document, 2 = audio, 4 = rarely used
                switch (type) {
                    case 0:
                        mediaSize += fileCache.getFileSize();
                        FileSizeFormatter formatter1 = new FileSizeFormatter(mediaSize);
                        mediaSizeText.setText(formatter1.sizeText);
                        mediaCaches.add(fileCache);
                        break;
                    case 1:
                        documentSize += fileCache.getFileSize();
                        FileSizeFormatter formatter3 = new FileSizeFormatter(documentSize);
                        documentSizeText.setText(formatter3.sizeText);
                        documentCaches.add(fileCache);
                        break;
                    case 2:
                        audioSize += fileCache.getFileSize();
                        FileSizeFormatter formatter2 = new FileSizeFormatter(audioSize);
                        audioSizeText.setText(formatter2.sizeText);
                        audioCaches.add(fileCache);
                        break;
                    case 4:
                        rarelyUsedSize += fileCache.getFileSize();
                        FileSizeFormatter formatter4 = new FileSizeFormatter(rarelyUsedSize);
                        rarelyUsedSizeText.setText(formatter4.sizeText);
                        rarelyUsedCaches.add(fileCache);
                        break;

                    // Any other type value still counts toward the headline total but joins no
                    // group, so no card or detail screen lists it.
                    default:
                        break;
                }
            }
        }

        @Override
        public void onSucceeded(Map<String, List<HSCommonFileCache>> allCaches, long totalSize) {
            // Skips all UI work and the app scan if the screen is already closing.
            if (!BigFilesHomeActivity.this.isFinishing()) {
                // Sorts largest first: compareCaches returns 1 when the right entry is bigger,
                // which moves it ahead. Null entries compare as equal.
                Collections.sort(mediaCaches, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareCaches((HSCommonFileCache) o1, (HSCommonFileCache) o2);
                    }

                    public int compareCaches(HSCommonFileCache left, HSCommonFileCache right) {
                        if (left == null || right == null) {
                            return 0;
                        }

                        if (right.getFileSize() - left.getFileSize() == 0L) {
                            return 0;
                        }

                        return right.getFileSize() - left.getFileSize() > 0L ? 1 : -1;
                    }
                });
                scanningView.setVisibility(View.INVISIBLE);
                try {
                    // Loads up to four of the biggest media files, center-cropped, into the
                    // thumbnail slots; a failed load shows the fallback vector drawable.
                    Iterator<HSCommonFileCache> iterator = mediaCaches.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        HSCommonFileCache fileCache = iterator.next();
                        Glide.with(BigFilesHomeActivity.this).load(fileCache.getFilePath()).transform(new BitmapTransformation[]{new CenterCrop(BigFilesHomeActivity.this)}).error(VectorDrawableCompat.create(getResources(), R.drawable.c9, null)).into(thumbnailViews[i]);
                        thumbnailViews[i].setVisibility(View.VISIBLE);
                        i++;
                        // The array has exactly four slots, so the loop stops once index 4 is
                        // reached.
                        if (i == 4) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Debug builds rethrow so that thumbnail failures surface; other builds print
                    // the stack trace and carry on with the rest of the method.
                    if (Logger.isDebug()) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                }
                // With 1 to 4 files no badge is shown on this path; more than 4 shows the count,
                // and more than 99 shows "99+", so 150 files read "99+".
                int size = mediaCaches.size();
                if (size == 0) {
                    mediaContentView.setVisibility(View.INVISIBLE);
                    emptyStateText.setVisibility(View.VISIBLE);
                } else if (size > 4 && size <= 99) {
                    badgeCountText.setVisibility(View.VISIBLE);
                    badgeCountText.setText(String.valueOf(size));
                } else if (size > 99) {
                    badgeCountText.setVisibility(View.VISIBLE);
                    badgeCountText.setText(String.valueOf(99) + "+");
                }

                // Hands the groups to the shared manager, where refreshData and the size buckets
                // logged in onClick read them back.
                BigFileCacheManager.getInstance().setMediaFiles(mediaCaches);
                BigFileCacheManager.getInstance().setAudioFiles(audioCaches);
                BigFileCacheManager.getInstance().setDocumentFiles(documentCaches);
                BigFileCacheManager.getInstance().setRarelyUsedFiles(rarelyUsedCaches);

                // The cards become clickable only now, after their groups are stored.
                mediaCard.setClickable(true);
                audioCard.setClickable(true);
                documentCard.setClickable(true);
                rarelyUsedCard.setClickable(true);

                // The app scan starts only after the file scan succeeds, so its sizes add onto the
                // file bytes already in totalSelectedSize.
                FileScanManager.getInstance().setScanOptions(ScanOptions.create());
                FileScanManager.getInstance().startScan(scanListener);
            }
        }

        @Override
        public void onFailed(int errorId, String additionalMessage) {
            // After a failure the cards stay non-clickable and the app scan is never started.
            scanningView.setVisibility(View.INVISIBLE);
        }
    };


    /**
     * Binds the views and sets their starting state: every card is non-clickable until its data is
     * ready, the scanning and loading indicators are visible, and both storage texts read 0.0GB
     * over the total.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        toolbar.setTitleTextColor(ColorUtils2.getColor(this, R.color.pz));
        toolbar.setTitle(getString(R.string.hn));
        VectorDrawableCompat indicator = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        indicator.setColorFilter(ColorUtils2.getColor(this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(indicator);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fadeView = findViewById(R.id.ji);
        // Starts fully transparent; updateFadeByScroll raises its alpha as the page scrolls.
        fadeView.setAlpha(0);

        parallaxView = findViewById(R.id.jj);

        selectedSizeText = (RobotoMediumTextView) findViewById(R.id.jh);
        storageProgressBar = (PercentageProgressBar) findViewById(R.id.j9);

        mediaSizeText = (TextView) findViewById(R.id.j8);
        emptyStateText = (TextView) findViewById(R.id.iv);
        mediaContentView = findViewById(R.id.j2);
        thumbnailViews[0] = (ImageView) findViewById(R.id.ix);
        thumbnailViews[1] = (ImageView) findViewById(R.id.iy);
        thumbnailViews[2] = (ImageView) findViewById(R.id.iz);
        thumbnailViews[3] = (ImageView) findViewById(R.id.j0);

        storageUsageText = (TextView) findViewById(R.id.ja);
        // For example, a total of 64424509440 bytes is shown as "0.0GB / 60.00GB".
        storageUsageText.setText(String.format("0.0GB / %1.2fGB", bytesToGb(StorageInfo.getTotalSpace())));
        storageTotalText = (TextView) findViewById(R.id.i_);
        storageTotalText.setText(String.format("0.0GB / %1.2fGB", bytesToGb(StorageInfo.getTotalSpace())));

        badgeCountText = (TextView) findViewById(R.id.j1);
        scanningView = findViewById(R.id.j7);
        scanningView.setVisibility(View.VISIBLE);

        mediaCard = (CardView) findViewById(R.id.it);
        mediaCard.setOnClickListener(this);
        mediaCard.setClickable(false);

        audioSizeText = (TextView) findViewById(R.id.hs);
        audioCard = (CardView) findViewById(R.id.ho);
        audioCard.setOnClickListener(this);
        audioCard.setClickable(false);

        documentSizeText = (TextView) findViewById(R.id.i7);
        documentCard = (CardView) findViewById(R.id.i3);
        documentCard.setOnClickListener(this);
        documentCard.setClickable(false);

        appsSizeText = (TextView) findViewById(R.id.ig);
        appPromptText = (TextView) findViewById(R.id.ic);
        appPromptText.setOnClickListener(this);
        noAppsText = (TextView) findViewById(R.id.ie);
        noAppsText.setOnClickListener(this);
        appRecyclerView = (RecyclerView) findViewById(R.id.ih);
        appRecyclerView.setHasFixedSize(true);
        loadingView = findViewById(R.id.f0);
        loadingView.setVisibility(View.VISIBLE);
        appsCard = (CardView) findViewById(R.id.ib);
        appsCard.setOnClickListener(this);
        appsCard.setClickable(false);
        // On Android O and later the apps card is hidden when usage-stats permission is missing;
        // the app scan is still started, since startScan does not check this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!PermissionUtils.hasUsageStatsPermission()){
                appsCard.setVisibility(View.GONE);
            }
        }

        rarelyUsedSizeText = (TextView) findViewById(R.id.jf);
        rarelyUsedCard = (CardView) findViewById(R.id.jc);
        rarelyUsedCard.setOnClickListener(this);
        rarelyUsedCard.setClickable(false);

        ((DetectScrollView) findViewById(R.id.jg)).setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int horizontal, int vertical, int oldHorizontal, int oldVertical) {
                // Moves the header up at a third of the scroll speed: a scroll of 300 px sets
                // topMargin to -100, and integer division truncates, so 301 also gives -100. The
                // storage bar hides once the scroll passes half the header's height.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parallaxView.getLayoutParams();
                layoutParams.topMargin = vertical * -1 / 3;
                parallaxView.setLayoutParams(layoutParams);
                updateFadeByScroll(vertical);
                if (vertical > parallaxView.getHeight() / 2) {
                    storageProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    storageProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Rebuilds the cards from the groups stored in BigFileCacheManager. It returns at once while
     * no scan result is stored, so a resume before the first scan finishes leaves the screen as it
     * is.
     */
    private void refreshData() {
        if (!BigFileCacheManager.getInstance().hasScanResult()) {
            return;
        }
        storageTotalText.setText(String.format("0.0GB / %1.2fGB", bytesToGb(StorageInfo.getTotalSpace())));
        storageUsageText.setText(String.format("0.0GB / %1.2fGB", bytesToGb(StorageInfo.getTotalSpace())));

        long mediaSize = totalSize(BigFileCacheManager.getInstance().getMediaFiles());
        FileSizeFormatter formatter1 = new FileSizeFormatter(mediaSize);
        mediaSizeText.setText(formatter1.sizeText);

        int mediaThumbCount = 0;
        // Fills the four slots in the same way as after the scan, taking the first four stored
        // media files.
        for (HSCommonFileCache fileCache : BigFileCacheManager.getInstance().getMediaFiles()) {
            Glide.with(this).load(fileCache.getFilePath()).transform(new BitmapTransformation[]{new CenterCrop
                    (BigFilesHomeActivity.this)}).error(VectorDrawableCompat.create(getResources(), R.drawable.c9, null)).into(thumbnailViews[mediaThumbCount]);
            mediaThumbCount++;
            if (mediaThumbCount == 4) {
                break;
            }
        }

        // Unlike the scan path, this also hides unused slots: with 2 files, slots 2 and 3 become
        // invisible. Exactly 4 files reaches the final else, which hides the badge.
        int size = BigFileCacheManager.getInstance().getMediaFiles().size();
        if (size == 0) {
            mediaContentView.setVisibility(View.INVISIBLE);
            emptyStateText.setVisibility(View.VISIBLE);
        } else if (size < 4) {
            badgeCountText.setVisibility(View.INVISIBLE);
            for (; size < 4; size++) {
                thumbnailViews[size].setVisibility(View.INVISIBLE);
            }
        } else if (size > 4 && size <= 99) {
            badgeCountText.setVisibility(View.VISIBLE);
            badgeCountText.setText(String.valueOf(size));
        } else if (size > 99) {
            badgeCountText.setVisibility(View.VISIBLE);
            badgeCountText.setText(String.valueOf(99) + "+");
        } else {
            badgeCountText.setVisibility(View.INVISIBLE);
        }

        long audioSize = totalSize(BigFileCacheManager.getInstance().getAudioFiles());
        FileSizeFormatter formatter2 = new FileSizeFormatter(audioSize);
        audioSizeText.setText(formatter2.sizeText);

        long documentSize = totalSize(BigFileCacheManager.getInstance().getDocumentFiles());
        FileSizeFormatter formatter3 = new FileSizeFormatter(documentSize);
        documentSizeText.setText(formatter3.sizeText);

        long rarelyUsedSize = totalSize(BigFileCacheManager.getInstance().getRarelyUsedFiles());
        FileSizeFormatter formatter4 = new FileSizeFormatter(rarelyUsedSize);
        rarelyUsedSizeText.setText(formatter4.sizeText);

        // Subtracting the old app total first keeps only the file bytes; the rescan adds the new
        // app sizes back after onStarted has set appsSize to zero.
        if (packageRemoved) {
            // An app was uninstalled meanwhile, so the installed apps are scanned again
            totalSelectedSize -= appsSize;
            FileScanManager.getInstance().setScanOptions(ScanOptions.create());
            FileScanManager.getInstance().startScan(scanListener);
        } else {
            // The headline total is rebuilt from the four stored groups plus the last app total,
            // so any change to the stored groups since the scan shows up here.
            totalSelectedSize = audioSize + mediaSize + documentSize + rarelyUsedSize+appsSize;
            selectedSizeText.setText(String.format("%1.2f", bytesToGb(totalSelectedSize)));
            // Same bar animation as after the app scan, driven by the recomputed total.
            final float ratio = totalSelectedSize * 1.0f / (StorageInfo.getTotalSpace() - StorageInfo.getFreeSpace());
            ValueAnimator animator = ValueAnimator.ofInt(0, (int) (StorageInfo.getUsedRatio() * 100 + 0.5));
            animator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (Integer) animation.getAnimatedValue();
                            storageProgressBar.setPercentages((int) (animatedValue * ratio), (int) (animatedValue * (1 - ratio)));
                        }
                    });
            animator.setDuration(1000).start();
            animateStorageUsage();
        }
    }

    /**
     * Adds up the file sizes; an empty list gives 0.
     */
    private long totalSize(List<HSCommonFileCache> fileCaches) {
        long sum = 0;
        for (HSCommonFileCache fileCache : fileCaches) {
            sum += fileCache.getFileSize();
        }

        return sum;
    }

    /**
     * Divides by 1024 three times, so 3221225472 bytes give 3.0. Callers pass long byte counts,
     * which widen to float.
     */
    private float bytesToGb(float bytes) {
        return bytes / 1024 / 1024 / 1024;
    }

    /**
     * Keeps the fade view clear for the first 37 dp of scroll, fully opaque past 74 dp, and rising
     * linearly in between.
     */
    private void updateFadeByScroll(int verticalScroll) {
        if (verticalScroll < CommonUtils.dpToPxInt(37)) {
            fadeView.setAlpha(0);
        } else if (verticalScroll > CommonUtils.dpToPxInt(74)) {
            fadeView.setAlpha(1);
        } else {
            // For example, if 37 dp is 74 px, a scroll of 111 px gives (111 - 74) / 74 = 0.5.
            float ratio = (verticalScroll - CommonUtils.dpToPxInt(37)) * 1.0f / CommonUtils.dpToPxInt(37);
            fadeView.setAlpha(ratio);
        }
    }

    /**
     * Starts the file scan with the manager's paths and filter; results reach cacheScanListener,
     * whose success then starts the app scan.
     */
    private void startScan() {
        List<String> originDirs = BigFileCacheManager.getInstance().getScanPaths();
        CacheScanManager.getInstance().startScan(originDirs, BigFileCacheManager.scanFilter, cacheScanListener);
    }

    /**
     * Called on every resume. The null-loader check stops a second load while one is running, and
     * both result callbacks clear the loader so that a later resume can load again.
     */
    private void loadNativeAd() {
        AdManager.activate("BigFileHome");
        if (AppManagerPlacement.getInstance().shouldDisplayAd() && !AdConfig2.getInstance().isAdDisabled() && nativeAdLoader == null) {
            AdManager.activate("BigFileHome");
            nativeAdLoader = AdManager.createLoader("BigFileHome");
            nativeAdLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFailed(PlacementError error) {
                    nativeAdLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> ads) {
                    nativeAdLoader = null;
                    // Only the first ad is shown, and only if the screen is not closing, but every
                    // ad received is kept so that onDestroy can release it.
                    if (ads != null && !ads.isEmpty()) {
                        AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "BigFilesHome",
                                "Action", "Load", "Result", "Success"});
                        nativeAds.addAll(ads);
                        if (!isFinishing()) {
                            ViewGroup container = (ViewGroup) findViewById(R.id.hg);
                            AdHelper.showNativeAd(ads.get(0), container, adEventListener);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.s;
    }

    /**
     * Maps each card to a screen. The four file cards open the detail screen with the same type
     * codes the file scan uses (0 media, 1 document, 2 audio, 4 rarely used), and each logs its
     * group's size bucket from getSizeRange.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.it:
                intent = new Intent(BigFilesHomeActivity.this, BigFilesDetailActivity.class);
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 0);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked", new String[]{"WhichCard", "1"});
                AnalyticsLogger.logEvent("BigFile_MediaCard_DetailPage_Viewed", new String[]{
                        "Size",
                        getSizeRange(BigFileCacheManager.getInstance().getMediaFiles())
                });
                break;
            case R.id.ho:
                intent = new Intent(BigFilesHomeActivity.this, BigFilesDetailActivity.class);
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 2);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked", new String[]{"WhichCard", "2"});
                AnalyticsLogger.logEvent("BigFile_AudioCard_DetailPage_Viewed", new String[]{
                        "Size",
                        getSizeRange(BigFileCacheManager.getInstance().getAudioFiles())
                });
                break;
            case R.id.i3:
                intent = new Intent(BigFilesHomeActivity.this, BigFilesDetailActivity.class);
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 1);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked", new String[]{"WhichCard", "3"});
                AnalyticsLogger.logEvent("BigFile_DocumentCard_DetailPage_Viewed", new String[]{
                        "Size",
                        getSizeRange(BigFileCacheManager.getInstance().getDocumentFiles())
                });
                break;
            case R.id.jc:
                intent = new Intent(BigFilesHomeActivity.this, BigFilesDetailActivity.class);
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 4);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked", new String[]{"WhichCard", "5"});
                AnalyticsLogger.logEvent("BigFile_RarelyCard_DetailPage_Viewed", new String[]{
                        "Size",
                        getSizeRange(BigFileCacheManager.getInstance().getRarelyUsedFiles())
                });
                break;
            // The apps card, its prompt text and its no-apps text all open the app manager.
            case R.id.ib:
            case R.id.ic:
            case R.id.ie:
                intent = new Intent(BigFilesHomeActivity.this, AppManagerActivity.class);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked", new String[]{"WhichCard", "4"});
                break;
            // Any other view returns before startActivity, so intent is never null when it is
            // used.
            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        initViews();
        // The adapter and the horizontal layout manager are created here, after initViews, before
        // any scan can reach scanListener, which uses the adapter.
        appAdapter = new AppListAdapter();
        appRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false));

        // The receiver is registered before any scan starts, so an uninstall that happens during
        // the scans still sets packageRemoved.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        packageRemovedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
                    packageRemoved = true;
                }
            }
        };
        registerReceiver(packageRemovedReceiver, intentFilter);
        // Without storage permission the scan waits for the request: the first callback starts the
        // scan and the second closes the screen.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionRequestController.getInstance().startStoragePermissionActivity(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, getString(R.string.hn), getString(R.string.al9, getString(R.string.co)), "BigFiles");

        } else {
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CacheScanManager.getInstance().removeListener(cacheScanListener);
        FileScanManager.getInstance().stopScan(scanListener);
        BigFileCacheManager.getInstance().setScanFinished(false);
        BigFileCacheManager.getInstance().clear();
        unregisterReceiver(packageRemovedReceiver);
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
            AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "BigFilesHome"
                    , "Action", "Load", "Result", "Cancel"});
        }

        for (NativeAd2 nativeAd : nativeAds) {
            nativeAd.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers back navigation, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
        AnalyticsLogger.logEvent("BigFile_MainPage_Viewed", new String[]{"StorageRatio", String
                .valueOf(StorageInfo.getUsedRatio() * 100)});
        loadNativeAd();
        AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", new String[]{"Content", "BigFilesHome"});
        AnalyticsLogger.logEvent("MoreSpace_FeatureMainPage_Viewed", new String[]{"WhichFunc", "bigfile"});
    }

    /**
     * Counts storageTotalText up from 0 to the free space in GB over one second, shown against the
     * total; it runs only when animateStorageUsage ends.
     */
    private void animateTotalStorage() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, bytesToGb(StorageInfo.getFreeSpace()));
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        storageTotalText.setText(String.format("%1.2fGB / %1.2fGB", animation
                                .getAnimatedValue(), bytesToGb(StorageInfo.getTotalSpace())));
                    }
                });
        animator.setDuration(1000).start();
    }

    /**
     * Counts storageUsageText up to the used space minus the scanned total, in GB; for example, 48
     * GB used with 12 GB found ends at 36.00GB. animateTotalStorage then starts from
     * onAnimationEnd.
     */
    private void animateStorageUsage() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, bytesToGb(StorageInfo.getTotalSpace() - StorageInfo.getFreeSpace() - totalSelectedSize));
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        storageUsageText.setText(String.format("%1.2fGB / %1.2fGB", animation
                                .getAnimatedValue(), bytesToGb(StorageInfo.getTotalSpace())));
                    }
                });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateTotalStorage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(1000).start();
    }

    @Override
    protected void onStart() {
        // Records the current time on every start, including returns from other screens.
        super.onStart();
        BigFilesPrefs.setLastOpenTime(System.currentTimeMillis());
    }

    /**
     * Holds the app-scan result for the horizontal icon list on the apps card.
     */
    class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
        List<HSAppInfo> appInfos = new ArrayList<>();

        private AppListAdapter() {
        }

        @Override
        public int getItemCount() {
            // At most five icons are shown, however many apps the scan returns.
            return appInfos.size() <= 5 ? appInfos.size() : 5;
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            // Every icon opens the app manager, whatever its position in the list.
            holder.appIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(BigFilesHomeActivity.this, AppManagerActivity.class));
                }
            });
            // The icon is loaded from the app's package name through ImageRequestFactory.
            ImageRequestFactory.createImageRequest(BigFilesHomeActivity.this).load(appInfos.get(position)
                    .getPackageName()).into(holder.appIconView);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item is inflated from the same layout with no parent view.
            return new AppViewHolder(View.inflate(BigFilesHomeActivity.this, R.layout.en, null));
        }

        /**
         * Does not notify the RecyclerView; onStarted hides the list while it is empty.
         */
        void clearItems() {
            appInfos.clear();
        }

        /**
         * Replaces the held list with the scan's items; onSucceeded then sets the adapter on the
         * RecyclerView again so that the new items are laid out.
         */
        void setItems(List<HSAppInfo> bigFiles) {
            appInfos.clear();
            appInfos.addAll(bigFiles);
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView appIconView;

            AppViewHolder(View itemView) {
                super(itemView);
                appIconView = (AppCompatImageView) itemView.findViewById(R.id.ij);
            }
        }
    }
}
