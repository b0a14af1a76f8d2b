/*
 * Shows a three-column grid of photos from the shared PhotoManager, lets the user select some or
 * all of them, and deletes the selection, with one native ad in the grid header. onCreate wires
 * the views, a spacing decoration and listeners on PhotoManager's data and selection, while an
 * adapter data observer keeps the empty view in step with the list. The selection lives in
 * PhotoManager's unused selection, so the delete button label, the select-all box and the adapter
 * all read it back after each change. onResume tries cached ads first and falls back to loadAd,
 * and onDestroy unregisters the listeners and releases every ad it collected.
 */
package com.bridazo.test.module.photomanager.blurryphotos;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AdRemovalManager;
import com.drabevik.max.cleaner.booster.AdViewBinder;
import com.drabevik.max.cleaner.booster.AppDialog;
import com.drabevik.max.cleaner.booster.AppManagerPlacement;
import com.drabevik.max.cleaner.booster.CountdownDialog;
import com.drabevik.max.cleaner.booster.FormattedSize;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PhotoGroupAdapter;
import com.drabevik.max.cleaner.booster.PhotoManager;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.ProgressDialog;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.TipsDimensions;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BlurryPhotosActivity extends HSAppCompatActivity {

    /**
     * Receives image ready, added and removed events from PhotoManager; kept in a field so
     * onDestroy can unregister the same instance.
     */
    private PhotoManager.ChangeListener dataListener;
    private PhotoGroupAdapter photoAdapter;
    private TextView deleteButton;
    private CheckBox selectAllBox;
    private View emptyView;
    private View contentView;

    /**
     * Receives selection changes from the shared unused selection; kept in a field for removal in
     * onDestroy.
     */
    private PhotoManager.UnusedSelectionListener selectionListener;
    /**
     * Non-null only while a load is in flight; loadAd checks it to avoid starting a second load,
     * and onDestroy cancels it.
     */
    private NativeAdLoader adLoader;
    /**
     * Every ad handed to the header, whether it came from the cache or from a fresh load, is kept
     * here so onDestroy can release each one.
     */
    private final List<NativeAd2> loadedPhotos = new ArrayList<>();

    /**
     * The delete button is enabled only for a positive size. A positive size puts the formatted
     * size into the label; zero or less shows the plain label.
     */
    private void updateSizeText(long size) {
        deleteButton.setEnabled(size > 0);
        if (size > 0) {
            deleteButton.setText(getResources().getString(R.string.a0y, new FormattedSize(size).displaySize));
        } else {
            deleteButton.setText(getResources().getString(R.string.a0z));
        }
    }

    /**
     * Starts a native ad load only when the placement allows ads, ads are not removed and no load
     * is running. Both callbacks clear adLoader, so a later onResume can try again. A null or
     * empty result leaves the header unchanged.
     */
    private void loadAd() {
        if (AppManagerPlacement.getInstance().shouldDisplayAd() && !AdRemovalManager.getInstance().isAdRemoved() && adLoader == null) {
            adLoader = AdManager.createLoader("BlurryPhoto");
            adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdReceived(List<NativeAd2> result) {
                    adLoader = null;
                    if (result != null && !result.isEmpty()) {
                        Analytics.logEvent("App_ManyInOne_Status", new String[]{
                                "Content", "PhotoManagerBlurryPhotos",
                                "Action", "Load",
                                "Result", "Success"
                        });

                        loadedPhotos.addAll(result);
                        // Only the first ad goes into the header, but all of them were added above
                        // so every one gets released.
                        NativeAd2 resultToShow = result.get(0);
                        photoAdapter.updateHeader(resultToShow, adListener);
                    }
                }

                @Override
                public void onAdFailed(PlacementError error) {
                    adLoader = null;
                }
            });
        }
    }


    /**
     * Runs for every kind of adapter change, so any insert, removal or refresh flips between the
     * empty view and the grid. INVISIBLE rather than GONE keeps both views in the layout.
     */
    private void updateEmptyView() {
        if (photoAdapter.hasNoPhotos()) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the cache path in onResume and the load path in loadAd to log clicks and
     * impressions of the header ad.
     */
    private AdViewBinder.AdViewBinderListener adListener = new AdViewBinder.AdViewBinderListener() {
        @Override
        public void onAdClicked() {
            Analytics.logEvent("MoreSpace_DetailPage_ad_Clicked", new String[]{"WhichFunc", "duplicate photos"});
        }

        @Override
        public void onAdViewed() {
            Analytics.logEvent("MoreSpace_DetailPage_ad_Viewed", new String[]{"WhichFunc", "duplicate photos"});
            Analytics.logEvent("App_ManyInOne_AdViewed", new String[]{
                    "Content", "PhotoManagerBlurryPhotos"
            });
        }
    };

    @Override
    public int getThemeResId() {
        return R.style.a0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ar);
        getWindow().setBackgroundDrawable(null);

        contentView = findViewById(R.id.km);
        emptyView = findViewById(R.id.kp);
        ((TextView) emptyView.findViewById(R.id.anq)).setText(getString(R.string.a10));

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.a1a);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Select-all acts on the checkbox's current state. When checked, it clears the shared
        // selection. When unchecked, it replaces the selection with every image in the adapter.
        // The box is then set directly, and the selection listener may set it again.
        findViewById(R.id.ks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllBox.isChecked()) {
                    PhotoManager.getInstance().getUnusedSelection().clear();
                    selectAllBox.setChecked(false);
                } else {
                    PhotoManager.getInstance().getUnusedSelection().replaceAll(photoAdapter.getImageInfos());
                    selectAllBox.setChecked(true);
                }
                Analytics.logEvent("DuplicatePhotos_BlurryPhotoDetail_BtnSelectAll_Clicked");
            }
        });
        selectAllBox = (CheckBox) findViewById(R.id.kr);
        RecyclerView imageRecycle = (RecyclerView) findViewById(R.id.kq);
        // Three spans; the item decoration below assumes the same span count.
        imageRecycle.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoGroupAdapter(this, imageRecycle);
        imageRecycle.setAdapter(photoAdapter);

        imageRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A negative position means the view has no adapter position, which RecyclerView
                // reports for items being removed.
                int position = parent.getChildAdapterPosition(view);
                if (position < 0) {
                    // Without an adapter position, reuse the offsets last cached on the view
                    Object object = view.getTag(R.id.b8f);
                    if (object != null && object instanceof Rect) {
                        outRect.set((Rect) object);
                    }
                    // The cached Rect is used only once, so a stale value is not applied after the
                    // view is bound again.
                    view.setTag(R.id.b8f, null);
                } else {
                    // Spread the spacing so all three columns get equal widths
                    GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                    GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
                    // Column index runs from 0 to 2. Each column's left plus right offset totals M
                    // + M/3, which keeps cell widths equal. With M = 12: the left column gets 12
                    // and 4, the middle 8 and 8, the right 4 and 12. Each totals 16, and each
                    // inner gap is 4 + 8 = 12, matching the outer edges.
                    int col = spanSizeLookup.getSpanIndex(position, 3);
                    outRect.top = 0;
                    outRect.bottom = TipsDimensions.MARGIN_START;
                    if (col % 3 == 0) {
                        outRect.left = TipsDimensions.MARGIN_START;
                        outRect.right = TipsDimensions.MARGIN_START / 3;
                    } else {
                        // After the increment, col % 3 is zero only for the last column (index 2);
                        // index 1 falls to the middle case.
                        col++;
                        if (col % 3 == 0) {
                            outRect.left = TipsDimensions.MARGIN_START / 3;
                            outRect.right = TipsDimensions.MARGIN_START;
                        } else {
                            outRect.left = TipsDimensions.MARGIN_START - TipsDimensions.MARGIN_START / 3;
                            outRect.right = TipsDimensions.MARGIN_START - TipsDimensions.MARGIN_START / 3;
                        }
                    }
                    // Stores a copy of the offsets for the no-position branch above, since outRect
                    // itself is reused by the caller.
                    view.setTag(R.id.b8f, new Rect(outRect));
                }
            }
        });

        photoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                updateEmptyView();
            }

            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateEmptyView();
            }
        });
        deleteButton = (TextView) findViewById(R.id.kn);
        // The label is first set from whatever the shared selection holds at this point, before
        // any listener is registered.
        updateSizeText(PhotoManager.getInstance().getUnusedSelection().getTotalSize());
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting takes two steps. The countdown dialog must be confirmed first. Then a
                // progress dialog that cannot be cancelled stays up until deleteSelected calls
                // back and the current dialog is dismissed.
                CountdownDialog confirmDialog = new CountdownDialog(BlurryPhotosActivity.this);
                confirmDialog.setOnConfirmListener(new CountdownDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppDialog progressDialog = new ProgressDialog(BlurryPhotosActivity.this);
                        progressDialog.setCancelable(false);
                        showDialog(progressDialog);

                        PhotoManager.getInstance().getUnusedSelection().deleteSelected(new PhotoManager.DeleteCallback() {
                            @Override
                            public void onDeleted() {
                                dismissCurrentDialog();
                            }
                        });
                    }
                });
                showDialog(confirmDialog);


                // This event is logged as soon as the confirmation dialog is shown, before the
                // user confirms. Select-all is inferred by comparing counts; for example, 5
                // selected out of 5 images logs true.
                long selectSize = PhotoManager.getInstance().getUnusedSelection().getTotalSize();
                int selectedCount = PhotoManager.getInstance().getUnusedSelection().getCount();
                boolean isSelectAll = PhotoManager.getInstance().getUnusedSelection().getCount() == photoAdapter.getImageInfos().size();
                Analytics.logEvent("DuplicatePhotos_BlurryPhotoDetail_BtnDelete_Clicked", new String[]{
                        "PhotoSize", new FormattedSize(selectSize).displaySize,
                        "PhotoNum", String.valueOf(selectedCount),
                        "SelectAll", String.valueOf(isSelectAll),
                });
            }
        });

        // onReady redraws the whole grid, while additions arrive one image at a time.
        dataListener = new PhotoManager.ChangeListener() {
            @Override
            public void onReady() {
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onImageAdded(ImageInfo image) {
                photoAdapter.addImageInfo(image);
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> images) {
                Logger.debug("BlurryPhotosActivity", "onRemove: size = " + images.size());
                // A removal recomputes the size label and unchecks select-all before the adapter
                // drops the images. That removal in turn updates the empty view through the data
                // observer.
                updateSizeText(PhotoManager.getInstance().getUnusedSelection().getTotalSize());
                selectAllBox.setChecked(false);
                photoAdapter.removeImageInfos(images);
            }
        };
        selectionListener = new PhotoManager.UnusedSelectionListener() {
            @Override
            public void onItemSelectionChanged(ImageInfo item, boolean isSelected) {
                updateSizeText(PhotoManager.getInstance().getUnusedSelection().getTotalSize());
                // Select-all is checked only when this change was a selection and the selected
                // count now equals the image count. Selecting the 8th of 8 images checks it; any
                // deselection unchecks it.
                selectAllBox.setChecked(isSelected && photoAdapter.getImageInfos().size() == PhotoManager.getInstance().getUnusedSelection().getCount());
            }

            @Override
            public void onAllSelectionChanged(boolean isAllSelected) {
                updateSizeText(PhotoManager.getInstance().getUnusedSelection().getTotalSize());
                selectAllBox.setChecked(isAllSelected);
                // The per-item checkboxes are redrawn because the whole selection changed at once.
                photoAdapter.refreshCheckBoxes();
            }
        };
        PhotoManager.getInstance().addChangeListener(dataListener);
        PhotoManager.getInstance().addUnusedSelectionListener(selectionListener);
        // Each creation of this screen starts with nothing selected, even if the shared selection
        // held items before. This runs after both listeners are registered.
        PhotoManager.getInstance().getUnusedSelection().clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners added in onCreate so PhotoManager's callbacks no longer reach
        // this activity after it is destroyed.
        PhotoManager.getInstance().removeChangeListener(dataListener);
        PhotoManager.getInstance().removeUnusedSelectionListener(selectionListener);
        // A load still in flight is cancelled and logged as a cancel. The loop below releases both
        // cached and freshly loaded ads.
        if (adLoader != null) {
            adLoader.cancel();
            Analytics.logEvent("App_ManyInOne_Status", new String[]{
                    "Content", "PhotoManagerBlurryPhotos",
                    "Action", "Load",
                    "Result", "Cancel"
            });
        }
        for (NativeAd2 ad : loadedPhotos) {
            ad.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on every resume because the shared selection can change while this
        // screen is in the background.
        photoAdapter.notifyDataSetChanged();
        // Ads are considered only when there are images to show. A cached ad is used directly;
        // otherwise loadAd fetches one.
        if (photoAdapter.getImageInfos().size() > 0) {
            AdManager.preload("BlurryPhoto");
            List<NativeAd2> ads = AdManager.getCachedAds("BlurryPhoto");
            if (ads != null && !ads.isEmpty()) {
                Analytics.logEvent("App_ManyInOne_Status", new String[]{
                        "Content", "PhotoManagerBlurryPhotos",
                        "Action", "Fetch",
                        "Result", "Success"
                });
                loadedPhotos.addAll(ads);
                NativeAd2 ad = ads.get(0);
                photoAdapter.updateHeader(ad, adListener);
            } else {
                Analytics.logEvent("App_ManyInOne_Status", new String[]{
                        "Content", "PhotoManagerBlurryPhotos",
                        "Action", "Fetch",
                        "Result", "Fail"
                });
                loadAd();
            }
            Analytics.logEvent("App_ManyInOne_PlacementViewed", new String[]{
                    "Content", "PhotoManagerBlurryPhotos"
            });
        }
        Analytics.logEvent("MoreSpace_FeatureDetailPage_Viewed", new String[]{"WhichFunc", "duplicate photos"});
    }
}
