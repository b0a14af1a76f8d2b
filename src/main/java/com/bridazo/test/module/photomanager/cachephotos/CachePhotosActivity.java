/*
 * A screen that lists cached photos grouped per app, with every entry selected at the start, and
 * lets the user delete the selection after a confirm dialog. The adapter's selection listener
 * keeps the delete button and the select-all checkbox in sync. A data observer calls onFinish
 * after every adapter change, so the visible panel follows the adapter's contents. On resume, when
 * the list has items, a native ad is placed in the adapter header, taken from the cache or loaded
 * through adLoader. Each ad handed over is kept in loadedItems so onDestroy can release it.
 */
package com.bridazo.test.module.photomanager.cachephotos;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdError2;
import com.drabevik.max.cleaner.booster.AdLoader;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AdRemovalManager;
import com.drabevik.max.cleaner.booster.AdViewBinder;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AppCacheAdapter;
import com.drabevik.max.cleaner.booster.AppDialog;
import com.drabevik.max.cleaner.booster.AppManagerPlacement;
import com.drabevik.max.cleaner.booster.FormattedSize;
import com.drabevik.max.cleaner.booster.ItemAnimator;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.PhotoManager;
import com.drabevik.max.cleaner.booster.ProgressDialog;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class CachePhotosActivity extends HSAppCompatActivity {
    /**
     * Holds both the cache entries and the selection state; most handlers in this class read from
     * it or change it.
     */
    private AppCacheAdapter photoAdapter;
    private TextView deleteButton;
    private View loadingView;
    private View emptyView;
    private CheckBox selectAllCheckBox;
    /**
     * Non-null only while a load is in flight. Both load callbacks reset it to null so a later
     * loadAd can start again, and onDestroy cancels it if it is still set.
     */
    private AdLoader adLoader;
    /**
     * Every ad passed to the header, from the cache or from a load, is added here and released in
     * onDestroy.
     */
    private final List<NativeAd2> loadedItems = new ArrayList<>();

    /**
     * Enables the button only for a positive size and puts the formatted size in its label. With 0
     * the button is disabled and shows the label without a size.
     */
    private void updateDeleteButton(long totalSize) {
        deleteButton.setEnabled(totalSize > 0);
        if (totalSize > 0) {
            FormattedSize f = new FormattedSize(totalSize);
            deleteButton.setText(getResources().getString(R.string.a0y, f.displaySize));
        } else {
            deleteButton.setText(getResources().getString(R.string.a0z));
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.a0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        getWindow().setBackgroundDrawable(null);

        // These two views are toggled by onFinish and must be found before the observer is
        // registered below.
        emptyView = findViewById(R.id.n2);
        loadingView = findViewById(R.id.n5);
        ((TextView) loadingView.findViewById(R.id.anq)).setText(getString(R.string.a11));
        ((AppCompatImageView) loadingView.findViewById(R.id.ani)).setImageResource(R.drawable.st);

        setSupportActionBar((Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar));
        getSupportActionBar().setTitle(R.string.a1b);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View selectAll = findViewById(R.id.na);
        selectAllCheckBox = (CheckBox) findViewById(R.id.n_);
        // Toggles between selecting everything and clearing the selection, based on the adapter's
        // current state rather than the checkbox. The checkbox is then set to match.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!photoAdapter.isAllSelected()) {
                    photoAdapter.selectAll();
                    selectAllCheckBox.setChecked(true);
                } else {
                    photoAdapter.clearSelection();
                    selectAllCheckBox.setChecked(false);
                }

                Analytics.logEvent("CachePhoto_SelectAll_Clicked");
            }
        });

        deleteButton = (TextView) findViewById(R.id.n3);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for the positive button in the confirm dialog. The negative
                // button only dismisses the dialog.
                AppDialog alert = new AppDialog.AlertBuilder(CachePhotosActivity.this).setTitle(R.string.a0w).setPositiveButton(R.string.a0x, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog cannot be cancelled, so it stays up until the
                        // adapter reports through onDeleted that the deletion has finished.
                        AppDialog progress = new ProgressDialog(CachePhotosActivity.this);
                        progress.setCancelable(false);
                        showDialog(progress);

                        photoAdapter.deleteSelected(new PhotoManager.DeleteCallback() {
                            @Override
                            public void onDeleted() {
                                dismissCurrentDialog();
                            }
                        });

                    }
                }).setNegativeButton(R.string.a0v, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissCurrentDialog();
                    }
                }).create();
                showDialog(alert);

                // Runs right after the dialog is shown, before the user chooses, so the event
                // records the selection whether or not the delete is confirmed.
                int appNum = photoAdapter.getSelectedCount();
                long selectedSize = photoAdapter.getSelectedSize();
                FormattedSize f = new FormattedSize(selectedSize);
                Analytics.logEvent("CachePhoto_DeleteBtn_Clicked", new String[]{"AppNum",
                        String.valueOf(appNum), "AppSize", f.displaySize, "SelectAll",
                        String.valueOf(photoAdapter.isAllSelected())});
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.n9);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new ItemAnimator());
        // After any selection change, this listener recomputes the button label from the selected
        // byte total and re-syncs the select-all checkbox.
        photoAdapter = new AppCacheAdapter(this, new AppCacheAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                updateDeleteButton(photoAdapter.getSelectedSize());
                selectAllCheckBox.setChecked(photoAdapter.isAllSelected());
            }
        });
        // The screen opens with every entry selected. This is done before the adapter is attached
        // to the RecyclerView.
        photoAdapter.selectAll();

        recyclerView.setAdapter(photoAdapter);
        // Every kind of change notification, including moves and payload updates, reruns onFinish
        // so the panel visibility never goes stale.
        photoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onFinish();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onFinish();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                onFinish();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onFinish();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onFinish();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onFinish();
            }
        });
    }

    // Shows one of the two views depending on whether the adapter has any caches left.
    private void onFinish() {
        // When the adapter reports no caches, loadingView is shown and emptyView hidden. Otherwise
        // the two swap.
        if (photoAdapter.hasNoCaches()) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by both header paths in onResume and loadAd. Viewing an ad logs two events, while a
     * click logs one.
     */
    private AdViewBinder.AdEventListener adListener = new AdViewBinder.AdEventListener() {
        @Override
        public void onAdClicked() {
            Analytics.logEvent("MoreSpace_DetailPage_ad_Clicked", new String[]{"WhichFunc", "duplicate photos"});
        }

        @Override
        public void onAdViewed() {
            Analytics.logEvent("MoreSpace_DetailPage_ad_Viewed", new String[]{"WhichFunc", "duplicate photos"});
            Analytics.logEvent("App_ManyInOne_AdViewed", new String[] {"Content", "PhotoManagerCachePhotos"});
        }
    };

    private void loadAd() {
        // A load starts only when the placement allows ads, ads have not been removed, and no load
        // is already running. The last check keeps repeated resumes from starting parallel loads.
        if (AppManagerPlacement.getInstance().shouldDisplayAd() && !AdRemovalManager.getInstance().isAdRemoved() && adLoader == null) {
            adLoader = AdManager.createLoader("CachePhoto");
            adLoader.load(new AdLoader.NativeAdLoadListener() {
                @Override
                public void onAdLoadFailed(AdError2 error) {
                    adLoader = null;
                }

                @Override
                public void onAdLoaded(List<NativeAd2> ads) {
                    adLoader = null;
                    // A null or empty result only clears the loader. Only the first ad of a
                    // non-empty list goes into the header, but all of them are kept for release.
                    if (ads != null && !ads.isEmpty()) {
                        Analytics.logEvent("App_ManyInOne_Status", new String[] {"Content", "PhotoManagerCachePhotos", "Action", "Load", "Result", "Success"});
                        loadedItems.addAll(ads);
                        photoAdapter.updateHeader(ads.get(0), adListener);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null loader here means a load never completed, so it is cancelled and logged as
        // such.
        if (adLoader != null) {
            adLoader.cancel();
            Analytics.logEvent("App_ManyInOne_Status", new String[] {"Content", "PhotoManagerCachePhotos", "Action", "Load", "Result", "Cancel"});
        }
        for (NativeAd2 ad : loadedItems) {
            ad.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen. Any other item goes to the superclass.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list on every return to the screen. Through the observer this also reruns
        // onFinish.
        photoAdapter.notifyDataSetChanged();
        // Ads and placement events are handled only when the list has items. The page-viewed event
        // below is logged in every case.
        if (photoAdapter.getItemCount() > 0) {
            AdManager.preload("CachePhoto");
            AdManager.preload("CachePhoto");
            List<NativeAd2> cachedAds = AdManager.getCachedAds("CachePhoto");
            // A cached ad goes straight into the header and counts as viewed. If there is none, a
            // fresh load is started instead.
            if (cachedAds != null && !cachedAds.isEmpty()) {
                loadedItems.addAll(cachedAds);
                photoAdapter.updateHeader(cachedAds.get(0), adListener);
                Analytics.logEvent("App_ManyInOne_AdViewed", new String[] {"Content", "PhotoManagerCachePhotos"});
            } else {
                loadAd();
            }
            Analytics.logEvent("App_ManyInOne_PlacementViewed", new String[] {"Content", "PhotoManagerCachePhotos"});
        }
        Analytics.logEvent("MoreSpace_FeatureDetailPage_Viewed", new String[]{"WhichFunc", "duplicate photos"});
    }
}
