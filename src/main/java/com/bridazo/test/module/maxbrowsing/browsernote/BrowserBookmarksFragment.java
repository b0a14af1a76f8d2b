/*
 * Shows the stored bookmarks in a list, with an edit mode for deleting several at once and one
 * native ad card added after the bookmarks. Database reads and deletes run on the AppExecutors
 * executor, and their results are posted to the main looper. There, dispatchBookmarks rebuilds the
 * adapter and switches between the empty view and the list. The bottom bar has two states: a
 * normal one with add and select-all visible, and an edit one with cancel and delete visible. The
 * loader field marks an ad request in flight, and every received ad is held in loadTasks until
 * cancelPendingLoads releases it.
 */
package com.bridazo.test.module.maxbrowsing.browsernote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AppExecutors;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.BrowsingDBHelper;
import com.drabevik.max.cleaner.booster.BrowsingItem;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MaxBrowsingCardItem;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SelectableHistoryItem;
import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;

import java.util.ArrayList;
import java.util.List;

public class BrowserBookmarksFragment extends Fragment {
    private static final String TAG = "BrowserBookmarksFragment";

    /**
     * Set in onAttach and used as the Context for resources and intents, and to reach the main
     * looper from worker callbacks.
     */
    private Activity activity;
    private ItemAdapter2<BaseItem2> adapter;
    private RecyclerView recyclerView;
    private View emptyView;

    private TextView addBookmarkButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private TextView cancelView;

    /**
     * The ad card currently in the adapter, or null; kept so a newer ad replaces this card instead
     * of adding a second one.
     */
    private MaxBrowsingCardItem adItem;
    /**
     * Non-null only while an ad request is in flight; requestAd starts nothing while it is set,
     * and both load callbacks clear it.
     */
    private NativeAdLoader loader;
    /**
     * Every native ad received so far, including ones never shown; all are released in
     * cancelPendingLoads.
     */
    private List<NativeAd2> loadTasks = new ArrayList<>();
    /**
     * Given to each ad card; a refresh request from the card just starts another load through
     * requestAd.
     */
    private AdHelper.AdEventListener adListener = new AdHelper.AdEventListener() {
        @Override
        public void onRefreshRequested() {
            requestAd();
        }

        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "BrowserBookmarks"});
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(TAG, "onAttach()");
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView()");

        View rootView = inflater.inflate(R.layout.h8, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an in-flight load and releases held ads once the fragment is destroyed.
        cancelPendingLoads();
    }

    /**
     * The ad card is skipped because every other item this fragment puts in the adapter is a
     * SelectableHistoryItem, so the cast holds. The checked items are copied into a list on the UI
     * thread before the worker runs.
     */
    private void removeSelectedBookmarks() {
        final List<BrowsingItem> checkedItems = new ArrayList<>();

        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof MaxBrowsingCardItem) {
                continue;
            }
            SelectableHistoryItem historyItem = (SelectableHistoryItem) adapter.getItem(i);

            if (historyItem.isChecked()) {
                checkedItems.add(historyItem.getData());
            }
        }
        // The delete and the re-read run on the worker to keep database work off the UI thread;
        // the worker reads the list built above, not the adapter.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BrowsingDBHelper.getInstance().deleteBookmarks(checkedItems);
                // Re-reading after the delete makes the database the source of the new list,
                // instead of removing rows from the adapter one by one.
                final List<BrowsingItem> bookmarkList = BrowsingDBHelper.getInstance().getBookmarks();

                // Views may only be touched on the main thread, so the result is posted to the
                // activity's main looper.
                Handler handler = new Handler(activity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HSApplication.p(), activity.getResources().getString(R.string.et),
                                Toast.LENGTH_SHORT).show();
                        // The bar goes back to the normal state, then dispatchBookmarks replaces
                        // every item with newly built ones.
                        resetBottomBar();
                        dispatchBookmarks(bookmarkList);
                    }
                });
            }
        });
    }

    /**
     * Returns true only when the fragment is visible to the user, the cancel button is missing or
     * shown, and the adapter exists. In that case it resets the bar and clears edit mode and the
     * check on every bookmark item. A false result means nothing was changed.
     */
    public boolean resetEditMode() {
        if (getUserVisibleHint() && (null == cancelView || cancelView.isShown())) {
            resetBottomBar();
            if (null != adapter) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i) instanceof MaxBrowsingCardItem) {
                        continue;
                    }
                    SelectableHistoryItem historyItem = (SelectableHistoryItem) adapter.getItem(i);
                    historyItem.setEditMode(false);
                    historyItem.setChecked(false);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the bar back in the normal state. The delete label is reformatted for a count of 0 and
     * made unclickable. It returns early when the activity is null or finishing, because every
     * step reads resources from it.
     */
    private void resetBottomBar() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        deleteButton.setTextColor(activity.getResources().getColor(R.color.cz));
        String removeButtonText = String.format(activity.getResources().getString(R.string.eu), 0);
        deleteButton.setText(removeButtonText);
        deleteButton.setClickable(false);

        addBookmarkButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Checks no item. It swaps the bar to cancel and delete and turns on edit mode for each
     * bookmark item, so the rows can then be checked one by one.
     */
    private void selectAllItems() {
        addBookmarkButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);

        cancelView.setVisibility(View.VISIBLE);
        cancelView.setClickable(true);
        deleteButton.setVisibility(View.VISIBLE);

        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof MaxBrowsingCardItem) {
                continue;
            }
            SelectableHistoryItem historyItem = (SelectableHistoryItem) adapter.getItem(i);
            historyItem.setEditMode(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves edit mode from the cancel button. It does the same work as resetEditMode, but without
     * the visibility and null checks.
     */
    private void deselectAllItems() {
        resetBottomBar();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof MaxBrowsingCardItem) {
                continue;
            }
            SelectableHistoryItem historyItem = (SelectableHistoryItem) adapter.getItem(i);
            historyItem.setEditMode(false);
            historyItem.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Can run when nothing is pending. The cancel event is logged only if a load was in flight,
     * and loader is nulled so requestAd can start again.
     */
    private void cancelPendingLoads() {
        if (loader != null) {
            loader.cancel();
            loader = null;
            AnalyticsLogger.logEvent("App_ManyInOne_Status",
                    new String[]{"Content", "BrowserBookmarks", "Action", "Load", "Result", "Cancel"});
        }
        // Releases every received ad, including the one still shown in adItem. The list is then
        // cleared so no ad is released twice.
        for (NativeAd2 nativeAd : loadTasks) {
            nativeAd.release();
        }
        loadTasks.clear();
    }

    /**
     * Reads on the worker and renders on the main thread. It is called from initViews and after
     * the add or edit screen reports a change.
     */
    private void reloadBookmarks() {
        Logger.d(TAG, "updateBookmarkData()");
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "updateBookmarkData() start query");
                final List<BrowsingItem> bookmarkList = BrowsingDBHelper.getInstance().getBookmarks();
                Logger.d(TAG, "updateBookmarkData()  query finish");

                Handler handler = new Handler(activity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchBookmarks(bookmarkList);
                    }
                });
            }
        });
    }

    /**
     * Does nothing while a load is in flight. On success the first ad of the batch becomes the
     * card, replacing any earlier one, and the whole batch goes into loadTasks. On failure or an
     * empty batch, only the loader is cleared.
     */
    private void requestAd() {
        if (loader == null) {
            AdManager.activate("BrowserBookmarks");
            loader = AdManager.createLoader("BrowserBookmarks");
            loader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFailed(PlacementError error) {
                    // Clearing loader lets the next dispatch or card refresh retry.
                    loader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> nativeAds) {
                    loader = null;
                    if (nativeAds == null || nativeAds.isEmpty()) {
                        return;
                    }
                    AnalyticsLogger.logEvent("App_ManyInOne_Status",
                            new String[]{"Content", "BrowserBookmarks", "Action", "Load", "Result", "Success"});
                    loadTasks.addAll(nativeAds);

                    if (adItem != null) {
                        adapter.removeItem(adItem);
                    }

                    // Only the first ad is shown; any others in the batch are kept only so they
                    // can be released later.
                    adItem = new MaxBrowsingCardItem(nativeAds.get(0), adListener);
                    adapter.addItem(adItem);
                }
            });
        }
    }

    private void initViews(View rootView) {
        Logger.d(TAG, "initViews()");
        // Starts with no items; they are filled in when the first reloadBookmarks result arrives.
        adapter = new ItemAdapter2<>(null);

        selectAllButton = (TextView) rootView.findViewById(R.id.ky);
        addBookmarkButton = (TextView) rootView.findViewById(R.id.l2);
        cancelView = (TextView) rootView.findViewById(R.id.kv);
        deleteButton = (TextView) rootView.findViewById(R.id.kx);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.l4);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        emptyView = rootView.findViewById(R.id.l3);
        // The list is shown and the empty view hidden until the first query result decides between
        // them.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        addBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntend = new Intent(activity, BrowsingAddBookmarkActivity.class);
                // Request code 1; onActivityResult reloads the list when this screen returns
                // result code 2.
                startActivityForResult(resultIntend, 1);
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllItems();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectAllItems();
            }
        });

        // The delete label starts with a count of 0 before any row is checked.
        String removeButtonText = String.format(activity.getResources().getString(R.string.eu), 0);
        deleteButton.setText(removeButtonText);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelectedBookmarks();
            }
        });


        // The first load starts last, because dispatchBookmarks uses every view and listener set
        // up above.
        reloadBookmarks();
    }

    /**
     * Rebuilds the whole list from a database result. When it is empty, select-all is disabled,
     * the empty view is shown, the bar is forced to the normal state, ads are cancelled and the ad
     * card is removed. Otherwise each bookmark is wrapped in a SelectableHistoryItem, the adapter
     * items are replaced, and an ad is requested unless ads are disabled.
     */
    private void dispatchBookmarks(final List<BrowsingItem> bookmarkList) {
        Logger.d(TAG, "dispatchBookmark() start");

        List<BaseItem2> workingDataSet = new ArrayList<>();
        if (bookmarkList.isEmpty()) {
            Logger.d(TAG, "dispatchBookmark() bookmarkList.isEmpty() ");

            selectAllButton.setTextColor(activity.getResources().getColor(R.color.cz));
            selectAllButton.setClickable(false);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);

            addBookmarkButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            cancelView.setClickable(false);
            deleteButton.setVisibility(View.GONE);
            // With nothing to show, pending loads are cancelled and the card dropped, so no ad
            // sits in an empty list.
            cancelPendingLoads();

            if (adItem != null) {
                adapter.removeItem(adItem);
                adItem = null;
            }
        } else {
            Logger.d(TAG, "dispatchBookmark() bookmarkList.is not Empty ");
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            selectAllButton.setTextColor(activity.getResources().getColor(R.color.da));
            selectAllButton.setClickable(true);

            // One listener is shared by every row; it reads state from the whole adapter, not from
            // the row that fired.
            SelectableHistoryItem.ActionListener listener = new SelectableHistoryItem.ActionListener() {
                @Override
                public void onEditClicked(int id) {
                    Intent editIntent = new Intent(activity, BrowsingEditBookmarkActivity.class);
                    editIntent.putExtra("EDIT_BOOKMARK_ID", id);
                    // Request code 3; result code 4 from the edit screen resets the bar and
                    // reloads.
                    startActivityForResult(editIntent, 3);
                }

                @Override
                public void onOpenUrl(String url) {
                    openBookmarkPage(url);
                }

                // Recounts the checked rows across the adapter after each change. For example, 3
                // checked rows put 3 into the delete label and make it clickable; 0 returns it to
                // the same disabled state that resetBottomBar sets.
                @Override
                public void onCheckedChanged() {
                    int selectedCount = 0;

                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItem(i) instanceof MaxBrowsingCardItem) {
                            continue;
                        }
                        SelectableHistoryItem selectableHistoryItem = (SelectableHistoryItem) adapter.getItem(i);
                        if (selectableHistoryItem.isChecked()) {
                            selectedCount++;
                        }
                    }

                    if (selectedCount > 0) {
                        final String removeButtonText = String.format(activity.getResources().getString(R.string.eu),
                                selectedCount);
                        deleteButton.setTextColor(activity.getResources().getColor(R.color.da));

                        deleteButton.setText(removeButtonText);
                        deleteButton.setClickable(true);
                    } else {
                        deleteButton.setTextColor(activity.getResources().getColor(R.color.cz));
                        String removeButtonText = String.format(activity.getResources().getString(R.string.eu), 0);
                        deleteButton.setText(removeButtonText);
                        deleteButton.setClickable(false);
                    }
                }
            };


            for (BrowsingItem item : bookmarkList) {
                SelectableHistoryItem selectableHistoryItem = new SelectableHistoryItem(item);
                workingDataSet.add(selectableHistoryItem);
                selectableHistoryItem.setActionListener(listener);
            }
            adapter.setItems(workingDataSet);
            Logger.d(TAG, "dispatchBookmark() bookmarkList.is not Empty  adapter.updateDataSet ");

            // A chance is recorded on every non-empty dispatch, even when ads are disabled; only
            // the request and the placement event depend on the config.
            AdManager.recordAdChance("BrowserBookmarks");
            if (!AdConfig2.getInstance().isAdDisabled()) {
                requestAd();
                AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", new String[]{"Content", "BrowserBookmarks"});
            }
        }
    }

    /**
     * Passes the URL to the main browsing page as an extra, then finishes the host activity. With
     * CLEAR_TOP and SINGLE_TOP, an instance of that page already at the top of its task gets the
     * intent in onNewIntent instead of being recreated.
     */
    private void openBookmarkPage(String url) {
        Intent resultIntend = new Intent(activity, BrowsingMainPageActivity.class);
        resultIntend.putExtra("MAX_BROWSING_MAIN_PAGE_FROM_BOOKMARK", url);
        resultIntend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntend.setAction(Intent.ACTION_MAIN);
        startActivity(resultIntend);
        activity.finish();
    }

    /**
     * The codes pair with the startActivityForResult calls: 1 and 2 after adding, 3 and 4 after
     * editing. Any other result leaves the list as it is. After an edit the bar is also reset,
     * because the list is rebuilt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 2) {
                reloadBookmarks();
            }
        } else if (requestCode == 3) {
            if (resultCode == 4) {
                resetBottomBar();
                reloadBookmarks();
            }
        }
    }
}
