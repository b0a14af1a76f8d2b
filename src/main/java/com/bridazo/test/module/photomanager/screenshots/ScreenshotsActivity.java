/*
 * Shows the screenshots held by the shared PhotoManager in a three-column grid. The user selects
 * screenshots there and deletes them, and a native ad sits in the grid's privacy header.
 * PhotoManager holds all the state: its scan listener adds and removes grid items, and its
 * selection listener keeps the size button and the select-all box in step. An adapter observer
 * switches between the grid and the empty view after any change. onCreate wires the views and
 * listeners and then clears the selection; onResume redraws the grid and tries a cached ad before
 * loading one; onDestroy unregisters the listeners and releases each ad kept in adList.
 */
package com.bridazo.test.module.photomanager.screenshots;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppManagerPlacement;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.CountdownDialog;
import com.drabevik.max.cleaner.booster.FormattedSize;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PhotoManager;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.ProgressDialog;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ScreenshotsGridAdapter;
import com.drabevik.max.cleaner.booster.TipsDimensions;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScreenshotsActivity extends HSAppCompatActivity {

    private View contentView;
    private ScreenshotsGridAdapter adapter;
    private CheckBox selectAllCheckBox;
    private View selectAllView;
    private TextView sizeText;
    /**
     * Kept in fields so that onDestroy can remove these same listener objects from the
     * PhotoManager singleton.
     */
    private PhotoManager.ScanListener dataListener;
    private PhotoManager.ImageSelectionListener selectionListener;

    private View emptyView;
    private RecyclerView photoGrid;

    /**
     * Non-null only while a load is running; loadAd uses it to avoid starting a second load, and
     * onDestroy cancels it.
     */
    private NativeAdLoader adLoader;
    /**
     * Every ad handed to the adapter, from both the fetch path in onResume and the load path in
     * loadAd, so that onDestroy can release them all.
     */
    private final List<NativeAd2> adList = new ArrayList<>();
    /**
     * Logs the view and click events reported for the ad passed to the adapter's privacy header.
     */
    private AdHelper.AdEventListener adListener = new AdHelper.AdEventListener() {

        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("MoreSpace_DetailPage_ad_Viewed", new String[]{"WhichFunc", "duplicate photos"});
            AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "PhotoManagerScreenshots"});
        }

        @Override
        public void onAdClicked() {
            AnalyticsLogger.logEvent("MoreSpace_DetailPage_ad_Clicked", new String[]{"WhichFunc", "duplicate photos"});
        }
    };

    /**
     * Starts a fresh native ad load unless the placement is off, ads are removed, or a load is
     * already running. On success the ads are added to adList and the first one becomes the grid's
     * privacy header; a null or empty result is dropped without logging.
     */
    private void loadAd() {
        if (!AppManagerPlacement.getInstance().shouldDisplayAd()) {
            return;
        }
        if (AdConfig2.getInstance().isAdRemoved()) {
            return;
        }
        if (adLoader != null) {
            return;
        }

        adLoader = AdManager.createLoader("ScreenShot");
        adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
            @Override
            public void onAdReceived(List<NativeAd2> ads) {
                // Cleared before anything else in both outcomes, so a later onResume can start a
                // new load.
                adLoader = null;
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "PhotoManagerScreenshots", "Action", "Load", "Result", "Success"});
                adList.addAll(ads);
                adapter.setPrivacyHeader(ads.get(0), adListener);
            }

            @Override
            public void onAdFailed(PlacementError nativeAdError) {
                adLoader = null;
            }
        });

    }


    /**
     * Disables the delete button when nothing is selected. A positive total is formatted by
     * FormattedSize into the label; zero uses the other string.
     */
    private void updateSizeText(long size) {
        sizeText.setEnabled(size > 0);
        if (size > 0) {
            sizeText.setText(getResources().getString(R.string.a0y,
                    new FormattedSize(size).displaySize));
        } else {
            sizeText.setText(getResources().getString(R.string.a0z));
        }
    }

    // Shows the empty view when the grid has no screenshots left.
    private void updateEmptyView() {
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.a0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc);
        // Clears the window background so that only the layout's own backgrounds are drawn under
        // the content.
        getWindow().setBackgroundDrawable(null);

        contentView = findViewById(R.id.azc);
        emptyView = findViewById(R.id.azf);
        ((TextView)emptyView.findViewById(R.id.anq)).setText(getString(R.string.a14));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.a1c);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selectAllView = findViewById(R.id.azk);
        // The listener reads selectAllCheckBox only when clicked, so assigning the field a few
        // lines later works. The box's current state picks the action: when checked, the whole
        // selection is cleared; when unchecked, the selection is replaced with every image in the
        // grid.
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllCheckBox.isChecked()) {
                    PhotoManager.getInstance().getImageSelection().clear();
                    selectAllCheckBox.setChecked(false);
                } else {
                    PhotoManager.getInstance().getImageSelection().replaceAll(adapter.getImages());
                    selectAllCheckBox.setChecked(true);
                }
                AnalyticsLogger.logEvent("DuplicatePhotos_ScreenshotDetail_BtnSelectAll_Clicked");
            }
        });
        selectAllCheckBox = findViewById(R.id.azj);

        photoGrid = findViewById(R.id.azi);
        // Three columns; the decoration below assumes the same span count.
        photoGrid.setLayoutManager(new GridLayoutManager(this, 3));

        adapter = new ScreenshotsGridAdapter(this, photoGrid);
        photoGrid.setAdapter(adapter);
        // Gives each cell a bottom gap of MARGIN_START and splits the side gaps so that the outer
        // edges and the gutters match. With MARGIN_START 12, column 0 gets left 12 and right 4,
        // column 1 gets 8 and 8, and column 2 gets 4 and 12. Each gutter is then 4 + 8 = 12, and
        // every cell gives up 16 of its width.
        photoGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // A negative position means the view has no adapter position, as while it is being
                // removed. The offsets cached on the view during its last positioned pass are
                // reused once and then cleared.
                if (position < 0) {
                    Object tag = view.getTag(R.id.b8f);
                    if (tag != null && tag instanceof Rect) {
                        outRect.set((Rect) tag);
                    }
                    view.setTag(R.id.b8f, null);

                } else {
                    // The span index comes from the layout manager's SpanSizeLookup, using the
                    // same count of 3.
                    int spanIndex = ((GridLayoutManager)parent.getLayoutManager()).getSpanSizeLookup().getSpanIndex(position, 3);
                    outRect.top = 0;
                    outRect.bottom = (TipsDimensions.MARGIN_START);
                    switch (spanIndex % 3) {
                        case 0:
                            outRect.left = (TipsDimensions.MARGIN_START);
                            outRect.right = (TipsDimensions.MARGIN_START / 3);
                            break;
                        case 2:
                            outRect.left = (TipsDimensions.MARGIN_START / 3);
                            outRect.right = (TipsDimensions.MARGIN_START);
                            break;
                        case 1:
                            outRect.left = (TipsDimensions.MARGIN_START - TipsDimensions.MARGIN_START / 3);
                            outRect.right = (TipsDimensions.MARGIN_START - TipsDimensions.MARGIN_START / 3);
                            break;
                    }

                    // Remembered for calls where the adapter position is not known.
                    view.setTag(R.id.b8f, new Rect(outRect));
                }
            }
        });
        // Every kind of adapter change re-checks whether the empty view should show.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }
        });

        sizeText = findViewById(R.id.azd);
        // Shows whatever total the selection holds at this point, before it is cleared at the end
        // of onCreate.
        updateSizeText(PhotoManager.getInstance().getImageSelection().getTotalSize());
        sizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion takes two steps. Confirming the countdown dialog opens a progress
                // dialog the user cannot cancel, and it stays open until PhotoManager's delete
                // callback fires.
                final CountdownDialog dialog = new CountdownDialog(ScreenshotsActivity.this);
                dialog.setOnConfirmListener(new CountdownDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        final BaseDialog progressDialog = new ProgressDialog(ScreenshotsActivity.this);
                        progressDialog.setCancelable(false);
                        showDialog(progressDialog);
                        PhotoManager.getInstance().getImageSelection().deleteSelected(new PhotoManager.DeleteCallback() {
                            @Override
                            public void onDeleted() {
                                dismissCurrentDialog();
                            }
                        });
                    }
                });
                showDialog(dialog);
                // These analytics values are read right after the dialog is shown, before any
                // confirmation. SelectAll is true when the selected count equals the grid's image
                // count.
                long selectedSize = PhotoManager.getInstance().getImageSelection().getTotalSize();
                int selectedNum = PhotoManager.getInstance().getImageSelection().getCount();
                boolean isAllSelected = (PhotoManager.getInstance().getImageSelection().getCount() == adapter.getImages().size());
                AnalyticsLogger.logEvent("DuplicatePhotos_ScreenshotDetail_BtnDelete_Clicked", new String[]{"PhotoSize", new FormattedSize(selectedSize).displaySize, "PhotoNum", String.valueOf(selectedNum), "SelectAll", String.valueOf(isAllSelected)});
            }
        });

        // Scan events drive the grid: added images are appended one at a time, and a finished scan
        // redraws the whole adapter.
        dataListener = new PhotoManager.ScanListener() {
            @Override
            public void onScanDone() {
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onScanImageAdded(ImageInfo image) {
                adapter.addImage(image);
            }

            // A removal also unchecks select-all and recomputes the size label from the
            // selection's current total.
            @Override
            public void onScanImagesRemoved(Set<ImageInfo> images) {
                Logger.d("ScreenshotsActivity", "onRemove: size = " + images.size());
                updateSizeText(PhotoManager.getInstance().getImageSelection().getTotalSize());
                selectAllCheckBox.setChecked(false);
                adapter.removeImages(images);
            }
        };
        selectionListener = new PhotoManager.ImageSelectionListener() {
            @Override
            public void onItemSelectionChanged(ImageInfo item, boolean selected) {
                updateSizeText(PhotoManager.getInstance().getImageSelection().getTotalSize());
                selectAllCheckBox.setChecked(selected && (adapter.getImages().size() ==
                        PhotoManager.getInstance().getImageSelection().getCount()));
            }

            @Override
            public void onAllSelectionChanged(boolean clean) {
                updateSizeText(PhotoManager.getInstance().getImageSelection().getTotalSize());
                selectAllCheckBox.setChecked(clean);
                adapter.refreshSelection();
            }
        };
        // The listeners are registered before the selection is cleared, so any notification the
        // clear sends reaches this activity.
        PhotoManager.getInstance().addScanListener(dataListener);
        PhotoManager.getInstance().addImageSelectionListener(selectionListener);
        PhotoManager.getInstance().getImageSelection().clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listeners stops the singleton from calling into this destroyed activity's
        // views.
        PhotoManager.getInstance().removeScanListener(dataListener);
        PhotoManager.getInstance().removeImageSelectionListener(selectionListener);

        // A load that is still running is cancelled and logged as cancelled.
        if (adLoader != null) {
            adLoader.cancel();
            AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "PhotoManagerScreenshots", "Action", "Load", "Result", "Cancel"});
        }

        for (NativeAd2 ad : adList) {
            ad.release();
        }
        adapter.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on each resume, so selection changes made while another screen was open
        // are shown.
        adapter.notifyDataSetChanged();
        // Ads are only tried when the grid has images. The placement cache is cleared and
        // preloaded before fetchAds runs. If the fetch returns nothing, loadAd starts a direct
        // load; otherwise the first fetched ad fills the header.
        if (adapter.getImages().size() > 0) {
            AdManager.clearCache("ScreenShot");
            AdManager.preload("ScreenShot");
            List<NativeAd2> ads = AdManager.fetchAds("ScreenShot");
            if (ads == null || ads.isEmpty()) {
                AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "PhotoManagerScreenshots", "Action", "Fetch", "Result", "Fail"});
                loadAd();
            } else {
                AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "PhotoManagerScreenshots", "Action", "Fetch", "Result", "Success"});
                adList.addAll(ads);
                adapter.setPrivacyHeader(ads.get(0), adListener);
                AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "PhotoManagerScreenshots"});
            }
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", new String[]{"Content", "PhotoManagerScreenshots"});
        }
        AnalyticsLogger.logEvent("MoreSpace_FeatureDetailPage_Viewed", new String[]{"WhichFunc", "duplicate photos"});
    }
}
