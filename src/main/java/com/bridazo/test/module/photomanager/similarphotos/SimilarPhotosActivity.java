/*
 * Shows groups of similar photos in a three-column grid and keeps PhotoManager's shared deletion
 * selection in step with a "recommend" switch, a delete button and a native ad slot. onCreate
 * builds the grid, registers a group listener and a selection listener with the PhotoManager
 * singleton, then clears and seeds the selection. Group callbacks feed the adapter. While the
 * switch is on, they also queue images as pending selections. Selection callbacks relabel the
 * delete button. onResume shows a cached ad or starts a load, and onDestroy unregisters both
 * listeners, cancels any load still running and releases every ad collected.
 */
package com.bridazo.test.module.photomanager.similarphotos;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppManagerPlacement;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.CountdownDialog;
import com.drabevik.max.cleaner.booster.FormattedSize;
import com.drabevik.max.cleaner.booster.ImageInfoGroup;
import com.drabevik.max.cleaner.booster.PhotoGroup;
import com.drabevik.max.cleaner.booster.AdViewBinder;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PhotoManager;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.ProgressDialog;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SimilarPhotosAdapter;
import com.drabevik.max.cleaner.booster.TipsDimensions;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SimilarPhotosActivity extends HSAppCompatActivity {

    /**
     * When checked, images from newly reported groups are queued for selection, except each
     * group's best image. Toggling it either replaces the shared selection or empties it.
     */
    private SwitchCompat recommendSwitch;
    private SimilarPhotosAdapter photoAdapter;
    /**
     * Both listeners are kept in fields so onDestroy can unregister the same instances it
     * registered.
     */
    private PhotoManager.GroupListener imageListener;
    private PhotoManager.CacheSelectionListener selectionListener;
    private TextView deleteButton;
    private View emptyView, contentView;
    /**
     * Gets every ad fetched or loaded, not only the one on screen, so onDestroy can release all of
     * them.
     */
    private final List<NativeAd2> loadedAds = new ArrayList<>();
    /**
     * Non-null only while a load is in flight. loadAds checks it to avoid starting a second load,
     * both load callbacks reset it, and onDestroy cancels it only if it is still set.
     */
    private NativeAdLoader adLoader;
    private AdViewBinder.AdViewBinderListener adListener = new AdViewBinder.AdViewBinderListener() {
        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("MoreSpace_DetailPage_ad_Viewed", new String[]{"WhichFunc", "duplicate photos"});
            AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "PhotoManagerSimilar"});
        }

        @Override
        public void onAdClicked() {
            AnalyticsLogger.logEvent("MoreSpace_DetailPage_ad_Clicked", new String[]{"WhichFunc", "duplicate photos"});
        }
    };

    @Override
    public int getThemeResId() {
        return R.style.a0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493058);

        // Removes the window's background drawable, so only the views of the layout draw the
        // screen.
        getWindow().setBackgroundDrawable(null);

        contentView = findViewById(R.id.b56);
        emptyView = findViewById(R.id.b59);
        TextView textTitle = (TextView) emptyView.findViewById(R.id.anq);
        textTitle.setText(getString(R.string.a12));

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.a1d);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recommendSwitch = (SwitchCompat) findViewById(R.id.b55);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.b5_);
        // The item decoration below passes the same span count, 3, to getSpanIndex, so the two
        // must change together.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);

        photoAdapter = new SimilarPhotosAdapter(this, recyclerView);
        recyclerView.setAdapter(photoAdapter);

        // Grid cells split MARGIN_START so that outer edges and inner gaps are equal. With
        // MARGIN_START = 30, column 0 gets 30/10, column 1 gets 20/20 and column 2 gets 10/30, and
        // each inner gap is 10 + 20 = 30. Integer division keeps this for any value: with 31, the
        // sides are 31/10, 21/21 and 10/31.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(child);
                // A view being removed or animated has no adapter position. Without the cached
                // Rect it would get no offsets and jump.
                if (itemPosition < 0) {
                    // Without an adapter position, reuse the offsets cached on the view
                    Object tagObj = child.getTag(R.id.b8f);
                    if (tagObj != null && tagObj instanceof Rect) {
                        Rect cachedRect = (Rect) tagObj;
                        outRect.set(cachedRect);
                    }
                } else {
                    outRect.bottom = TipsDimensions.MARGIN_START;
                    // The span index says which column the cell sits in. It decides the left and
                    // right split in the else branch below.
                    int spanIndex = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanIndex(itemPosition, 3);
                    // Items of view type 0 get top and bottom margins only and no side margins.
                    // All other items are grid cells, with no top margin and side margins set by
                    // their column.
                    if (parent.getLayoutManager().getItemViewType(child) == 0) {
                        outRect.top = TipsDimensions.MARGIN_TOP;
                    } else {
                        outRect.top = 0;
                        if (spanIndex == 0) {
                            outRect.left = TipsDimensions.MARGIN_START;
                            outRect.right = TipsDimensions.MARGIN_START / 3;
                        } else if (spanIndex == 2) {
                            outRect.left = TipsDimensions.MARGIN_START / 3;
                            outRect.right = TipsDimensions.MARGIN_START;
                        } else {
                            outRect.left = TipsDimensions.MARGIN_START - TipsDimensions.MARGIN_START / 3;
                            outRect.right = TipsDimensions.MARGIN_START - TipsDimensions.MARGIN_START / 3;
                        }
                    }
                    // A copy is stored because RecyclerView reuses outRect. This is the Rect read
                    // back when the position is negative.
                    child.setTag(R.id.b8f, new Rect(outRect));
                }
            }
        });

        // Every kind of adapter change re-checks whether the empty view or the content view should
        // show.
        photoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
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
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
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
        });

        deleteButton = (TextView) findViewById(R.id.b57);
        // Starts disabled, with the zero-size label, until the selection reports a size.
        updateDeleteButton(0);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the countdown dialog confirms. Confirming swaps in a
                // non-cancelable progress dialog, which is dismissed only when deleteSelected
                // calls back.
                final CountdownDialog confirmDialog = new CountdownDialog(SimilarPhotosActivity.this);
                confirmDialog.setOnConfirmListener(new CountdownDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        BaseDialog progressDialog = new ProgressDialog(SimilarPhotosActivity.this);
                        progressDialog.setCancelable(false);
                        showDialog(progressDialog);

                        PhotoManager.getInstance().getCacheSelection().deleteSelected(new PhotoManager.DeleteCallback() {
                            @Override
                            public void onDeleted() {
                                dismissCurrentDialog();
                            }
                        });
                    }
                });

                showDialog(confirmDialog);

                // These values are read when the button is clicked, before any confirmation, so
                // the event logs the selection as it was at the click.
                long size = PhotoManager.getInstance().getCacheSelection().getTotalSize();
                int count = PhotoManager.getInstance().getCacheSelection().getCount();
                boolean recommend = recommendSwitch.isChecked();
                AnalyticsLogger.logEvent("BestPhoto_DeleteBtn_Clicked", new String[]{"PhotoSize", new FormattedSize(size).displaySize, "PhotoNum", String.valueOf(count), "PhotoRecommend", String.valueOf(recommend)});
            }
        });

        imageListener = new PhotoManager.GroupListener() {
            @Override
            public void onReady() {
                photoAdapter.release();
            }

            @Override
            public void onGroupUpdated(ImageInfoGroup group) {
                // For a group of four images whose best is B, the switch being on queues the other
                // three as pending selections.
                photoAdapter.addGroup((PhotoGroup) group);

                if (recommendSwitch.isChecked()) {
                    final ImageInfo bestImage = group.getBestImage();
                    for (ImageInfo imageInfo : group.getImageInfos()) {
                        if (!imageInfo.equals(bestImage)) {
                            photoAdapter.addPendingSelection(imageInfo);
                        }
                    }
                }
            }

            @Override
            public void onGroupImageAdded(ImageInfo imageInfo, ImageInfoGroup group) {
                photoAdapter.addImage((PhotoGroup) group, imageInfo);

                if (recommendSwitch.isChecked()) {
                    // Unlike onGroupUpdated, the added image is not compared with the group's best
                    // image.
                    photoAdapter.addPendingSelection(imageInfo);
                }
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> removedImageInfos) {
                Logger.d("SimilarPhotosActivity", "onRemove: size = " + removedImageInfos.size());
                // The label is recomputed from the manager's selection total before the adapter
                // drops the removed images.
                updateDeleteButton(PhotoManager.getInstance().getCacheSelection().getTotalSize());
                photoAdapter.removeImages(removedImageInfos);
            }
        };

        selectionListener = new PhotoManager.CacheSelectionListener() {
            @Override
            public void onItemSelectionChanged(ImageInfo imageInfo, boolean selected) {
                updateDeleteButton(PhotoManager.getInstance().getCacheSelection().getTotalSize());
            }

            @Override
            public void onAllSelectionChanged(boolean selected) {
                updateDeleteButton(PhotoManager.getInstance().getCacheSelection().getTotalSize());
                // A bulk change also refreshes the adapter, because individual cells are not told
                // which items changed.
                photoAdapter.refreshSelections();
            }
        };

        // Listeners are registered before the selection is cleared and seeded, so any callbacks
        // from that step reach the delete button.
        PhotoManager.getInstance().addGroupListener(imageListener);
        PhotoManager.getInstance().addCacheSelectionListener(selectionListener);

        // Clearing first stops a selection left over from elsewhere from carrying into this
        // screen. replaceAll then selects every image the adapter reports except the best ones.
        PhotoManager.getInstance().getCacheSelection().clear();
        PhotoManager.getInstance().getCacheSelection().replaceAll(photoAdapter.getImagesExceptBest());

        // The switch is checked before its listener is attached, so this initial state neither
        // reseeds the selection nor logs a switch event.
        recommendSwitch.setChecked(true);
        recommendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches drop the pending selections first. On, the selection becomes all
                // non-best images again. Off, it is emptied.
                if (isChecked) {
                    photoAdapter.clearPendingSelections();
                    PhotoManager.getInstance().getCacheSelection().replaceAll(photoAdapter.getImagesExceptBest());
                } else {
                    photoAdapter.clearPendingSelections();
                    PhotoManager.getInstance().getCacheSelection().clear();
                }

                AnalyticsLogger.logEvent("BestPhoto_Switch_Clicked");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering keeps the singleton from calling into, or holding, this destroyed
        // activity.
        PhotoManager.getInstance().removeGroupListener(imageListener);
        PhotoManager.getInstance().removeCacheSelectionListener(selectionListener);
        // A non-null loader means a load never finished, so it is cancelled and logged as a
        // cancel.
        if (adLoader != null) {
            adLoader.cancel();
            AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "PhotoManagerSimilar", "Action", "Load", "Result", "Cancel"});
        }
        // Releases every ad collected over this activity's life, including any that were fetched
        // but never displayed.
        for (NativeAd2 ad : loadedAds) {
            ad.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen. Every other item goes to the superclass.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every cell on each resume, so each cell shows the current state of the shared
        // selection, which other screens can change.
        photoAdapter.notifyDataSetChanged();
        // Ads are requested only when the list has items. A cached list is used first, and only
        // its first ad is shown. If nothing is cached, loadAds starts a load.
        if (photoAdapter.getItemCount() > 0) {
            AdManager.activate("SimilarPhotos");
            AdManager.preload("SimilarPhotos");
            // Can return null or an empty list. Both count as a failed fetch.
            List<NativeAd2> list = AdManager.fetchAds("SimilarPhotos");
            if (list != null && !list.isEmpty()) {
                AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "PhotoManagerSimilar", "Action", "Fetch", "Result", "Success"});
                loadedAds.addAll(list);
                photoAdapter.setAd(list.get(0), adListener);
                AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "PhotoManagerSimilar"});
            } else {
                AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "PhotoManagerSimilar", "Action", "Fetch", "Result", "Fail"});
                loadAds();
            }
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", new String[]{"Content", "PhotoManagerSimilar"});
        }

        AnalyticsLogger.logEvent("MoreSpace_FeatureDetailPage_Viewed", new String[]{"WhichFunc", "duplicate photos"});
    }

    /**
     * Any positive size enables the button and shows the formatted size. Zero or less disables it
     * and uses the no-size label.
     */
    private void updateDeleteButton(long size) {
        deleteButton.setEnabled(size > 0);

        if (size > 0) {
            deleteButton.setText(getResources().getString(R.string.a0y, (new FormattedSize(size)).displaySize));
        } else {
            deleteButton.setText(getResources().getString(R.string.a0z));
        }
    }

    private void loadAds() {
        // Loads only when the placement allows ads and ads are not disabled. The null check means
        // repeated resumes during a load start nothing new.
        if (AppManagerPlacement.getInstance().shouldDisplayAd() && !AdConfig2.getInstance().isAdDisabled()) {
            if(adLoader == null) {
                adLoader = AdManager.createLoader("SimilarPhotos");
                adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                    @Override
                    public void onAdFailed(PlacementError error) {
                        // Clearing the loader on failure lets a later resume try again and keeps
                        // onDestroy from cancelling a finished load.
                        adLoader = null;
                    }

                    @Override
                    public void onAdReceived(List<NativeAd2> list) {
                        adLoader = null;
                        // An empty result shows nothing and logs no success.
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "PhotoManagerSimilar", "Action", "Load", "Result", "Success"});
                        // Kept so onDestroy can release these ads too.
                        loadedAds.addAll(list);
                        // Shows the first ad of this freshly loaded list.
                        photoAdapter.setAd(list.get(0), adListener);
                    }
                });
            }
        }
    }

    /**
     * Both views use INVISIBLE rather than GONE, so the hidden one keeps its layout space.
     */
    private void updateEmptyView() {
        if (photoAdapter.hasNoImages()) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }

    }
}
