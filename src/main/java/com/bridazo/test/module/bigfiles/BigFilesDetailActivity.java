/*
 * Shows one category of large files, picked by the integer extra EXTRA_BIG_FILES_TYPE (0 pictures,
 * 1 videos, 2 audios, 4 other, per the inline comments), in a ListView backed by
 * CommonFileCacheAdapter. onCreate reads the type before initViews because the toolbar title
 * depends on it. If BigFileCacheManager reports the category loaded, it shows the empty view;
 * otherwise it adds an ad header and fills the adapter from the manager's list for that type.
 * Selection changes refresh the clean button, which asks for confirmation before CacheScanManager
 * deletes the selected files and onSucceeded removes them from the manager and the adapter. Ads
 * loaded in onResume are tracked so that onDestroy can cancel a pending load and release received
 * ads.
 */
package com.bridazo.test.module.bigfiles;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppManagerPlacement;
import com.drabevik.max.cleaner.booster.BigFileCacheManager;
import com.drabevik.max.cleaner.booster.BigFileDeleteAlertDialog;
import com.drabevik.max.cleaner.booster.BigFileDetailDialog;
import com.drabevik.max.cleaner.booster.CacheScanManager;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.CommonFileCacheAdapter;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.view.RobotoMediumButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BigFilesDetailActivity extends HSAppCompatActivity {
    /**
     * Category code from the launching intent. The switches in this class handle 0, 1, 2 and 4 and
     * use it to pick titles, data lists, removal calls and empty-state images.
     */
    private int type;
    /**
     * Inflated only when the category is not yet loaded and null otherwise. Being null is what
     * skips ad loading in onResume and the header hiding after cleaning.
     */
    private View headerView;
    private View emptyView;
    private CommonFileCacheAdapter adapter;
    private RobotoMediumButton cleanButton;
    private ListView listView;
    private LinearLayout progressLayout;
    /**
     * Non-null only while an ad load is in flight. Both load callbacks reset it, so loadAd runs at
     * most one load at a time and onDestroy knows whether to cancel.
     */
    private NativeAdLoader pendingAdLoader;
    private ImageView emptyImageView;

    /**
     * Every ad received across all resumes, kept so that each one can be released in onDestroy.
     */
    private List<NativeAd2> nativeAds = new ArrayList<>();

    /**
     * Logs click and view events for the header ad, tagged with the bigfile function.
     */
    private AdHelper.AdEventListener adEventListener = new AdHelper.AdEventListener() {

        @Override
        public void onAdClicked() {
            AnalyticsLogger.logEvent("MoreSpace_DetailPage_ad_Clicked", new String[]{"WhichFunc", "bigfile"});
        }

        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("MoreSpace_DetailPage_ad_Viewed", new String[]{"WhichFunc", "bigfile"});
        }
    };

    /**
     * Adapter callback fired when the selection changes; it recomputes the button label and
     * enabled state from the adapter's selected total.
     */
    private CommonFileCacheAdapter.SelectionChangedListener adapterCallback = new CommonFileCacheAdapter.SelectionChangedListener() {
        @Override
        public void onSelectionChanged() {
            updateCleanButton();
        }
    };

    /**
     * Tapping a row opens a detail dialog for that entry, with openFileListener as its action
     * handler and the current card type.
     */
    private CommonFileCacheAdapter.FileClickListener itemClickListener = new CommonFileCacheAdapter.FileClickListener() {

        @Override
        public void onFileClicked(HSCommonFileCache file) {
            BigFileDetailDialog dlg = new BigFileDetailDialog(BigFilesDetailActivity.this);
            dlg.setFileCache(file);
            dlg.setListener(openFileListener);
            dlg.setCardType(type);
            showDialog(dlg);
        }
    };

    /**
     * The dialog's delete callback is used here to open the file: it builds an ACTION_VIEW intent
     * with a file URI wrapping fileCache.b() and the MIME type the manager gives for the entry.
     */
    private BigFileDetailDialog.OnDeleteListener openFileListener = new BigFileDetailDialog.OnDeleteListener() {
        @Override
        public void onDeleteClick(HSCommonFileCache fileCache) {
            // Any exception from building or starting the intent, such as no app handling the
            // type, is caught and shown as a long toast plus an analytics event, so the activity
            // keeps running.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(fileCache.b())), BigFileCacheManager.getInstance().getMimeType(fileCache));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.ea), Toast.LENGTH_LONG).show();
                AnalyticsLogger.logEvent("BigFile_OpenFailToast_Viewed");
            }
        }
    };

    /**
     * Sums d() over the entries, and an empty list gives 0. Used for the total shown in the toast
     * after cleaning.
     */
    private long getTotalSize(List<HSCommonFileCache> list) {
        long totalSize = 0;

        for (HSCommonFileCache fileCache : list) {
            totalSize += fileCache.d();
        }

        return totalSize;
    }

    /**
     * Runs on every onResume while a header exists. The placement is activated each time, but a
     * new load starts only if the placement allows ads, ads are not removed and no earlier load is
     * pending; the placement cache is cleared before the new loader is made.
     */
    private void loadAd(View headerView) {
        AdManager.activate("BigFileDetail");

        if (AppManagerPlacement.getInstance().shouldDisplayAd() && !AdConfig2.getInstance().isAdRemoved() && pendingAdLoader == null) {
            AdManager.clearCache("BigFileDetail");

            pendingAdLoader = AdManager.createLoader("BigFileDetail");

            pendingAdLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFailed(PlacementError placementError) {
                    pendingAdLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> nativeAd) {
                    // Cleared first, on failure and on success alike, so that the next resume may
                    // start a load even if this result is empty.
                    pendingAdLoader = null;

                    if (nativeAd != null && !nativeAd.isEmpty()) {
                        // All returned ads are kept for release, though only the first one is
                        // shown in the header's container i1.
                        nativeAds.addAll(nativeAd);

                        ViewGroup adContainer = (ViewGroup) headerView.findViewById(R.id.i1);
                        AdHelper.showNativeAd(nativeAd.get(0), adContainer, adEventListener);
                    }
                }
            });
        }
    }

    /**
     * A non-zero selected total gives the label ls plus the formatted size and an enabled,
     * selected button with its tint removed. A zero total gives a disabled button tinted with
     * colour qq in SRC mode, the same as the initial state set in initViews.
     */
    private void updateCleanButton() {
        long selectedSize = adapter.getTotalSize();
        FileSizeFormatter formattedSize = new FileSizeFormatter(selectedSize);
        cleanButton.setText(getString(R.string.ls) + " " + formattedSize.formattedSize);
        if (selectedSize == 0) {
            cleanButton.setEnabled(false);
            cleanButton.setSelected(false);
            cleanButton.getBackground().setColorFilter(ColorUtils2.getColor(this, R.color.qq), PorterDuff.Mode.SRC);
        } else {
            cleanButton.setEnabled(true);
            cleanButton.setSelected(true);
            cleanButton.getBackground().setColorFilter(null);
        }
    }

    /**
     * Runs only after the user confirms in BigFileDeleteAlertDialog. The progress layout shows on
     * start and hides on success or failure; on failure the list and selection stay as they were.
     */
    private void startCleaning() {
        CacheScanManager.ScanCallback callback = new CacheScanManager.ScanCallback() {
            @Override
            public void onStarted() {
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressUpdated(int progress, int previousTotal, HSCommonFileCache fileInfo) {
            }

            // Order matters here: the toast total and the manager removal both read
            // adapter.getSelectedFiles(), so they must run before adapter.removeSelected() drops
            // those entries.
            @Override
            public void onSucceeded(List<HSCommonFileCache> allCache, long totalSize) {
                long cleanedSize = getTotalSize(adapter.getSelectedFiles());
                FileSizeFormatter formattedSize = new FileSizeFormatter(cleanedSize);

                Toast.makeText(getApplicationContext(),
                        getString(R.string.dy, formattedSize.formattedSize),
                        Toast.LENGTH_LONG).show();

                progressLayout.setVisibility(View.INVISIBLE);
                // Passes the deleted entries to the manager's removal call for the category whose
                // list onCreate loads into the adapter.
                switch (type) {
                    case 0: // pictures
                        BigFileCacheManager.getInstance().removeImageFiles(adapter.getSelectedFiles());
                        break;
                    case 1: // videos
                        BigFileCacheManager.getInstance().removeVideoFiles(adapter.getSelectedFiles());
                        break;
                    case 2: // audios
                        BigFileCacheManager.getInstance().removeAudioFiles(adapter.getSelectedFiles());
                        break;
                    case 4: // other
                        BigFileCacheManager.getInstance().removeOtherFiles(adapter.getSelectedFiles());
                        break;
                }
                adapter.removeSelected();

                // When the last row is gone, the screen switches to the same empty state onCreate
                // shows for a loaded category, and it also hides the ad header if one exists.
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    findViewById(R.id.lb).setVisibility(View.GONE);
                    if (headerView != null){
                        headerView.setVisibility(View.GONE);
                    }

                    switch (type) {
                        case 0: // pictures
                            emptyImageView.setImageDrawable(ColorUtils2.getDrawable(BigFilesDetailActivity.this, R.drawable.c8));
                            break;
                        case 1: // videos
                            emptyImageView.setImageDrawable(ColorUtils2.getDrawable(BigFilesDetailActivity.this, R.drawable.c3));
                            break;
                        case 2: // audios
                            emptyImageView.setImageDrawable(ColorUtils2.getDrawable(BigFilesDetailActivity.this, R.drawable.by));
                            break;
                        case 4: // other
                            emptyImageView.setImageDrawable(ColorUtils2.getDrawable(BigFilesDetailActivity.this, R.drawable.c_));
                            break;
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                progressLayout.setVisibility(View.INVISIBLE);
            }
        };

        // Deletion runs through CacheScanManager with the current selection, and the callbacks
        // above drive the UI.
        CacheScanManager.getInstance().deleteFiles(adapter.getSelectedFiles(), callback);
    }

    /**
     * Needs type to be set first for the title. It finds the views that the adapter callbacks
     * later use, so it must run before the adapter is created.
     */
    private void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(ColorUtils2.getColor(this, R.color.qs));

        switch (type) {
            case 0: // pictures
                toolbar.setTitle(getString(R.string.e6));
                break;
            case 1: // videos
                toolbar.setTitle(getString(R.string.e0));
                break;
            case 2: // audios
                toolbar.setTitle(getString(R.string.dw));
                break;
            case 4: // other
                toolbar.setTitle(getString(R.string.e9));
                break;
        }
        // The back arrow is a vector tinted with colour qr, and tapping it finishes the activity.
        VectorDrawableCompat mVectorDrawableCompat =
            VectorDrawableCompat.create(this.getResources(), R.drawable.ix, null);
        mVectorDrawableCompat.setColorFilter(ColorUtils2.getColor(BigFilesDetailActivity.this, R.color.qr), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(mVectorDrawableCompat);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressLayout = (LinearLayout) findViewById(R.id.i0);
        listView = (ListView) findViewById(R.id.hy);
        cleanButton = (RobotoMediumButton) findViewById(R.id.hz);
        // Starts with the label for a zero size and the same disabled, tinted look that
        // updateCleanButton uses for an empty selection.
        cleanButton.setText(getString(R.string.ls) + " " + new FileSizeFormatter(0L).formattedSize);

        cleanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deletion starts only from the confirm callback of the alert dialog, which is
                // given the card type.
                BigFileDeleteAlertDialog.DeleteListener deleteListener = new BigFileDeleteAlertDialog.DeleteListener() {
                    @Override
                    public void onDelete() {
                        startCleaning();
                    }
                };

                BigFileDeleteAlertDialog dialog = new BigFileDeleteAlertDialog(BigFilesDetailActivity.this);
                dialog.setDeleteListener(deleteListener);
                dialog.setWhichCard(type);
                showDialog(dialog);
            }
        });
        cleanButton.setEnabled(false);
        cleanButton.setSelected(false);
        cleanButton.getBackground().setColorFilter(ColorUtils2.getColor(this, R.color.qq), PorterDuff.Mode.SRC);

        emptyView = findViewById(R.id.i8);
        emptyImageView = (ImageView) findViewById(R.id.i9);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        // A missing extra defaults to 0, the pictures category.
        type = getIntent().getIntExtra("EXTRA_BIG_FILES_TYPE", 0);
        initViews();

        adapter = new CommonFileCacheAdapter(BigFilesDetailActivity.this, type, itemClickListener, adapterCallback);

        // A loaded category goes straight to the empty state below, while an unloaded one gets the
        // ad header and the manager's file list.
        boolean isCurrentTypeScanFinished = BigFileCacheManager.getInstance().isCategoryLoaded(type);

        if (!isCurrentTypeScanFinished) {
            // The header is added before setAdapter because older ListView versions reject
            // addHeaderView after an adapter is set.
            headerView = LayoutInflater.from(BigFilesDetailActivity.this).inflate(R.layout.el, null);

            listView.addHeaderView(headerView);
        }

        listView.setAdapter(adapter);

        if (isCurrentTypeScanFinished) {
            // no file cache found
            emptyView.setVisibility(View.VISIBLE);
            findViewById(R.id.lb).setVisibility(View.GONE);
            switch (type) {
                case 0: // pictures
                    emptyImageView.setImageDrawable(ColorUtils2.getDrawable(this, R.drawable.c8));
                    break;
                case 1: // videos
                    emptyImageView.setImageDrawable(ColorUtils2.getDrawable(this, R.drawable.c3));
                    break;
                case 2: // audios
                    emptyImageView.setImageDrawable(ColorUtils2.getDrawable(this, R.drawable.by));
                    break;
                case 4: // other
                    emptyImageView.setImageDrawable(ColorUtils2.getDrawable(this, R.drawable.c_));
                    break;

            }
        } else {
            switch (type) {
                case 0: // pictures
                    adapter.setFiles(BigFileCacheManager.getInstance().getImageFiles());
                    break;
                case 1: // videos
                    adapter.setFiles(BigFileCacheManager.getInstance().getVideoFiles());
                    break;
                case 2: // audios
                    adapter.setFiles(BigFileCacheManager.getInstance().getAudioFiles());
                    break;
                case 4: // other
                    adapter.setFiles(BigFileCacheManager.getInstance().getOtherFiles());
                    // Only the other category reveals view i2 in the header. headerView is
                    // non-null here because it was inflated under the same condition.
                    headerView.findViewById(R.id.i2).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still pending at destroy is cancelled and logged as a cancelled placement load.
        if (pendingAdLoader != null) {
            pendingAdLoader.cancel();

            AnalyticsLogger.logEvent("App_ManyInOne_Status",
                    new String[]{"Content", "BigFilesDetail", "Action", "Load", "Result", "Cancel"});
        }
        // Releases every ad collected in nativeAds, whether it was shown or not.
        for (NativeAd2 ad : nativeAds) {
            ad.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ads are requested and the placement view is logged only when the header exists, while
        // the page-view event is logged on every resume.
        if (headerView != null) {
            loadAd(headerView);

            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", new String[]{"Content", "BigFilesDetail"});
        }

        AnalyticsLogger.logEvent("MoreSpace_FeatureDetailPage_Viewed", new String[]{"WhichFunc", "bigfile"});
    }

}
