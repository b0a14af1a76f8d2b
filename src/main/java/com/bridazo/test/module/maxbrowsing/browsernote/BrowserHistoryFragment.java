/*
 * Shows browsing history under today, within-a-week and older headers, with one native ad card and
 * a button that clears all history. History is read on the AppExecutors worker and posted to the
 * main looper. There, updateViews chooses the empty or list state and dispatchHistory builds the
 * headers and link rows. Tapping a row reopens its URL in the main browsing page and finishes the
 * host. The clear button queues the delete, starts a done page and finishes the host. Ad loading
 * uses the same loader and loadTasks pairing as the bookmarks list.
 */
package com.bridazo.test.module.maxbrowsing.browsernote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AppExecutors;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.BrowsingDBHelper;
import com.drabevik.max.cleaner.booster.BrowsingItem;
import com.drabevik.max.cleaner.booster.DateUtils;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.LinkItem;
import com.drabevik.max.cleaner.booster.MaxBrowsingCardItem;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.TitleItem;
import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;

import java.util.ArrayList;
import java.util.List;

public class BrowserHistoryFragment extends Fragment {
    private Activity activity;
    private ItemAdapter2<BaseItem2> adapter;
    private Button clearHistoryButton;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * The ad card currently in the adapter, or null, so a new ad replaces it instead of adding
     * another.
     */
    private MaxBrowsingCardItem adItem;
    /**
     * Non-null while an ad request is in flight; requestAd starts nothing while it is set.
     */
    private NativeAdLoader loader;
    private List<NativeAd2> loadTasks = new ArrayList<>();
    /**
     * Each flag is cleared once its header is added, so each header appears at most once. Being
     * fields, they stay cleared for later dispatchHistory calls on this instance.
     */
    private boolean showTodayHeader = true;
    private boolean showWeekHeader = true;
    private boolean showOlderHeader = true;

    private AdHelper.AdEventListener adListener = new AdHelper.AdEventListener() {
        @Override
        public void onRefreshRequested() {
            requestAd();
        }

        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "BrowserHistory"});
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ha, null);
        initViews(rootView);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an in-flight load and releases held ads on destroy.
        cancelPendingLoads();
    }

    private void initViews(View rootView) {
        adapter = new ItemAdapter2<>(null);
        clearHistoryButton = (Button) rootView.findViewById(R.id.r3);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.a98);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        emptyView = rootView.findViewById(R.id.a97);

        // clearHistoryData only queues the delete on the worker. The done page is started and the
        // activity finished without waiting for the delete to complete.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistoryData();
                showClearHistoryDialog();
            }
        });
        loadHistory();
    }


    /**
     * Passes the URL to the main browsing page as an extra, reusing an instance at the top of its
     * task through CLEAR_TOP and SINGLE_TOP, then finishes the host.
     */
    private void openHistoryPage(String url) {
        Intent resultIntend = new Intent(activity, BrowsingMainPageActivity.class);
        resultIntend.putExtra("MAX_BROWSING_MAIN_PAGE_FROM_HISTORY", url);
        resultIntend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntend.setAction(Intent.ACTION_MAIN);
        startActivity(resultIntend);
        activity.finish();
    }


    /**
     * Uses Looper.getMainLooper, so posting the result needs no activity reference.
     */
    private void loadHistory() {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<BrowsingItem> historyList = BrowsingDBHelper.getInstance().getHistoryList();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateViews(historyList);
                    }
                });
            }
        });
    }

    /**
     * Shows no dialog here: it starts a done page with three string resources and finishes the
     * host activity.
     */
    private void showClearHistoryDialog() {
        DialogHelper.startDonePage(activity, "MaxBrowsing", activity.getString(R.string.wc),
                activity.getString(R.string.a08), activity.getString(R.string.tg));
        activity.finish();
    }

    /**
     * A null list leaves the views unchanged. An empty list makes the clear button unclickable,
     * shows the empty view, removes the ad card and releases ads. A non-empty list is passed to
     * dispatchHistory.
     */
    private void updateViews(List<BrowsingItem> historyList) {
        if (historyList != null) {
            if (historyList.isEmpty()) {
                clearHistoryButton.setBackgroundColor(activity.getResources().getColor(R.color.hl));
                clearHistoryButton.setClickable(false);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (adItem != null) {
                    adapter.removeItem(adItem);
                    adItem = null;
                }
                cancelPendingLoads();
            } else {
                clearHistoryButton.setBackgroundColor(activity.getResources().getColor(R.color.hm));
                clearHistoryButton.setClickable(true);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                dispatchHistory(historyList);
            }
        }
    }

    /**
     * Releases every received ad and empties loadTasks; the cancel event is logged only while a
     * load is in flight.
     */
    private void cancelPendingLoads() {
        if (loader != null) {
            loader.cancel();
            AnalyticsLogger.logEvent("App_ManyInOne_Status",
                    new String[]{"Content", "BrowserHistory", "Action", "Load", "Result", "Cancel"});
        }
        for (NativeAd2 nativeAd : loadTasks) {
            nativeAd.release();
        }
        loadTasks.clear();
    }


    /**
     * A header is inserted just before the first entry that falls in its time band. Each entry
     * then follows as a LinkItem that shares one click listener.
     */
    private void dispatchHistory(List<BrowsingItem> historyList) {
        List<BaseItem2> workingDataSet = new ArrayList<>();
        LinkItem.ClickListener listener = new LinkItem.ClickListener() {
            @Override
            public void onLinkClicked(String url) {
                openHistoryPage(url);
            }
        };
        long currentTimeStamp = System.currentTimeMillis();
        for (BrowsingItem historyDateTimeItem : historyList) {
            // An unparsable summary leaves the timestamp at 0. dateTimeDiff then exceeds a week,
            // so unless DateUtils.isToday(0) holds, the entry goes under the older header.
            long historyTimeStamp = 0;
            try {
                historyTimeStamp = Long.valueOf(historyDateTimeItem.summary);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            long dateTimeDiff = currentTimeStamp - historyTimeStamp;
            if (DateUtils.isToday(historyTimeStamp)) {
                if (showTodayHeader) {
                    String todayText = activity.getResources().getString(R.string.th);
                    workingDataSet.add(new TitleItem(todayText));
                    showTodayHeader = false;
                }
            } else if (dateTimeDiff <= 7 * 24 * 60 * 60 * 1000L) {
                if (showWeekHeader) {
                    String weekText = activity.getResources().getString(R.string.tj);
                    workingDataSet.add(new TitleItem(weekText));
                    showWeekHeader = false;
                }
            } else {
                if (showOlderHeader && dateTimeDiff > 7 * 24 * 60 * 60 * 1000L) {
                    String olderText = activity.getResources().getString(R.string.ti);
                    workingDataSet.add(new TitleItem(olderText));
                    showOlderHeader = false;
                }
            }

            LinkItem historyItem = new LinkItem(historyDateTimeItem);
            historyItem.setListener(listener);

            workingDataSet.add(historyItem);
        }

        // setItems replaces the adapter contents with the rebuilt headers and rows.
        adapter.setItems(workingDataSet);


        // A chance is recorded for every non-empty list, even when ads are disabled; only the
        // request and the placement event depend on the config.
        AdManager.recordAdChance("BrowserHistory");
        if (!AdConfig2.getInstance().isAdDisabled()) {
            requestAd();
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", new String[]{"Content", "BrowserHistory"});
        }
    }

    private void clearHistoryData() {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BrowsingDBHelper.getInstance().clearHistory();
            }
        });
    }

    /**
     * Does nothing while a load is in flight. On success the first ad replaces any current card
     * and the whole batch is kept for release. Failure or an empty batch only clears the loader,
     * so a later call can retry.
     */
    private void requestAd() {
        if (loader == null) {
            AdManager.activate("BrowserHistory");
            loader = AdManager.createLoader("BrowserHistory");
            loader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFailed(PlacementError error) {
                    loader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> nativeAds) {
                    loader = null;
                    if (nativeAds == null || nativeAds.isEmpty()) {
                        return;
                    }
                    AnalyticsLogger.logEvent("App_ManyInOne_Status",
                            new String[]{"Content", "BrowserHistory", "Action", "Load", "Result", "Success"});
                    loadTasks.addAll(nativeAds);

                    if (adItem != null) {
                        adapter.removeItem(adItem);
                    }

                    // Only the first ad is shown; the rest of the batch is held in loadTasks just
                    // so it can be released.
                    adItem = new MaxBrowsingCardItem(nativeAds.get(0), adListener);
                    adapter.addItem(adItem);
                }
            });
        }
    }


}
