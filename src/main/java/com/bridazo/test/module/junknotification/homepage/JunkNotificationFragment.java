/*
 * Shows the blocked notifications stored by BlockedNotificationProvider as a checkable list and
 * clears the checked ones. reloadNotifications reads the provider on a background executor and
 * posts the result to populateItems on the handler. populateItems keeps guide rows and rows whose
 * package is installed, then builds the rows: an ad header, a count header, toggle rows and
 * blocked rows. Unchecked rows are saved to preferences as comma-joined postTime values and
 * restored on each rebuild. The clean button deletes from the provider, animates the rows out and
 * opens a done page before finishing the activity, while a ContentObserver reloads the list on
 * provider changes except during a clean.
 */
package com.bridazo.test.module.junknotification.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.AppExecutors;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdContainerView;
import com.drabevik.max.cleaner.booster.NotificationInfo;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.NotificationOrganizerConfig;
import com.drabevik.max.cleaner.booster.NotificationToggleItem;
import com.drabevik.max.cleaner.booster.NotificationCountItem;
import com.drabevik.max.cleaner.booster.NotificationAdItem;
import com.drabevik.max.cleaner.booster.BlockedNotificationItem;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.ItemRemoveAnimator;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.ViewAnimator;
import com.drabevik.max.cleaner.booster.BezierInterpolators;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class JunkNotificationFragment extends Fragment implements ItemAdapter2.OnItemClickListener {
    /**
     * Set by casting the host in onAttach; nearly every method dereferences it, so the fragment
     * works only inside JunkNotificationActivity and only after onAttach.
     */
    private JunkNotificationActivity activity;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private TextView guideText;
    private Button cleanButton;
    private FrameLayout adContainer;
    /**
     * Blocks playGuideAnimation from restarting while the bounce loop runs; it is cleared only
     * when the loop's listener reaches its final step.
     */
    private boolean isGuideAnimating;
    /**
     * Set when the guide plays and consumed by the next clean click, so the guide-click analytics
     * event is logged at most once per showing.
     */
    private boolean isGuideShowing;
    /**
     * Set on the clean click and never reset here; it stops observer reloads from rebuilding the
     * list while rows are being removed and the provider rows deleted.
     */
    private boolean isCleaning;
    private PreferenceStore prefs;
    /**
     * Ad row kept across rebuilds: populateItems puts it back at the top instead of loading a new
     * ad each time.
     */
    private NotificationAdItem headerItem;
    /**
     * The list last built by populateItems; loadHeaderAd inserts into it and onDestroy reads it
     * for the exit event, so it is null until the first rebuild.
     */
    private List<BaseItem2> items;
    private ItemAdapter2<BaseItem2> adapter;
    /**
     * Bound to the thread that constructs the fragment; background results are posted through it
     * and the done page is delayed on it.
     */
    private Handler handler = new Handler();
    /**
     * Makes the bottom ad's viewed report and its events fire once per fragment, even when clicks
     * load replacement ads.
     */
    private boolean isAdViewed;
    /**
     * Shared by the header and bottom ad loads; while it is non-null a load is in flight, and each
     * load path refuses to start another.
     */
    private NativeAdLoader adLoader;
    private NativeAd2 nativeAd;
    private NativeAdContainerView adView;

    /**
     * Registered in onCreate on the provider URI and its descendants, and unregistered in
     * onDestroy.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Skips reloads during a clean, because the deletes fire this observer and a rebuild
            // would fight the removal animation.
            if (!isCleaning && !activity.isFinishing()) {
                reloadNotifications();
            }
        }
    };

    /**
     * Counts only non-header rows. For example, 3 adapter items with 2 headers leaves 1 row, so
     * the empty view is hidden. Showing the empty view also starts the bottom ad load.
     */
    private void updateEmptyState() {
        int count = adapter.getItemCount() - adapter.getHeaderItems().size();
        emptyView.setVisibility(count <= 0 ? View.VISIBLE : View.GONE);
        if (emptyView.getVisibility() == View.VISIBLE) {
            loadBottomAd();
        }
    }

    /**
     * A row's postTime serves as its identifier. Every unchecked row is stored so a later rebuild
     * restores it unchecked; unchecked rows with postTimes 100 and 250 are saved as "100,250".
     * Header rows are skipped by the type checks.
     */
    private void saveUnselectedIds() {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseItem2 item = adapter.getItem(i);
            if (item instanceof BlockedNotificationItem) {
                BlockedNotificationItem blockedItem = (BlockedNotificationItem) item;
                if (!blockedItem.getChecked()) {
                    ids.add(blockedItem.getItem().postTime);
                }
            }
            if (item instanceof NotificationToggleItem) {
                NotificationToggleItem toggleItem = (NotificationToggleItem) item;
                if (!toggleItem.isChecked()) {
                    ids.add(toggleItem.getNotification().postTime);
                }
            }
        }
        prefs.putString("PREF_KEY_UN_SELECT_JUNK_NOTIFICATION_IDS", TextUtils.join(",", ids));
    }

    /**
     * Enables the button when at least one row is checked, stopping at the first checked row, and
     * greys it out otherwise.
     */
    private void updateCleanButton() {
        boolean success = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseItem2 item = adapter.getItem(i);
            if (item instanceof BlockedNotificationItem) {
                BlockedNotificationItem blockedItem = (BlockedNotificationItem) item;
                if (blockedItem.getChecked()) {
                    success = true;
                    break;
                }
            }
            if (item instanceof NotificationToggleItem) {
                NotificationToggleItem toggleItem = (NotificationToggleItem) item;
                if (toggleItem.isChecked()) {
                    success = true;
                    break;
                }
            }
        }
        if (success) {
            cleanButton.setBackgroundResource(R.drawable.xa);
            cleanButton.setClickable(true);
        } else {
            cleanButton.setBackgroundResource(R.drawable.wp);
            cleanButton.setClickable(false);
        }
    }

    /**
     * A null selection deletes every row at the provider URI. The delete runs on the shared
     * executor, and any failure is only printed.
     */
    private void deleteAllBlockedNotifications() {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.getContentResolver().delete(BlockedNotificationProvider.getContentUri(activity), null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the comma-joined list written by saveUnselectedIds. Pieces that fail to parse are
     * skipped with a printed stack trace, so a blank stored value yields an empty list.
     */
    private List<Long> loadUnselectedIds() {
        String tmpIds = prefs.getString("PREF_KEY_UN_SELECT_JUNK_NOTIFICATION_IDS", "");
        List<Long> ids = new ArrayList<>();
        for (String id : tmpIds.split(",")) {
            long lId;
            try {
                lId = Long.parseLong(id);
                ids.add(lId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    /**
     * A null or empty list returns early, so the IN clause is never built without values.
     */
    private void deleteBlockedNotifications(final List<Long> idArray) {
        if (idArray == null || idArray.isEmpty()) {
            return;
        }
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Builds a parenthesised list: values 100 and 250 produce "(100, 250)", which is
                // appended to "id IN".
                StringBuilder sb = new StringBuilder("(" + idArray.get(0));
                for (int i = 1; i < idArray.size(); i++) {
                    sb.append(", ").append(idArray.get(i));
                }
                sb.append(")");
                try {
                    activity.getContentResolver().delete(BlockedNotificationProvider.getContentUri(activity), "id IN" + sb, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Releases any current header ad, then starts a load only when no load is in flight. On
     * success the ad row is inserted at position 0 of items and the adapter is told about the
     * insertion.
     */
    private void loadHeaderAd() {
        if (headerItem != null) {
            headerItem.release();
        }

        if (adLoader == null) {
            AdManager.activate("JunkNotification");
            adLoader = AdManager.createLoader("JunkNotification");
            adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFinished(PlacementError error) {
                    // Clearing the loader here lets later header or bottom ad loads start.
                    adLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> nativeAds) {
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        headerItem = new NotificationAdItem(AdHelper.createAdView(nativeAds.get(0)), nativeAds.get(0));
                        items.add(0, headerItem);
                        adapter.notifyItemInserted(0);
                        // Scrolls up only when the user is already at the top two rows, so the new
                        // ad comes into view without pulling someone away from rows further down.
                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 1) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates the layout and binds the views. The adapter starts with no items until
     * populateItems supplies them. This method also sets up the removal animation, the first-clean
     * guide trigger and the clean button.
     */
    private View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.hd, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.awa);
        emptyView = (LinearLayout) view.findViewById(R.id.zx);
        guideText = (TextView) view.findViewById(R.id.rf);
        cleanButton = (Button) view.findViewById(R.id.r6);
        adContainer = (FrameLayout) view.findViewById(R.id.zy);

        // Passing this registers onItemClick as the row click callback.
        adapter = new ItemAdapter2<>(null, this);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        ItemRemoveAnimator animator = new ItemRemoveAnimator() {
            // Slides the removed row out to the left, staggered by its position
            @Override
            protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int index) {
                // Slides the row left by the full root width over 200 ms, delayed by its removal
                // order times the item delay.
                ViewAnimator.animate(holder.itemView)
                        .translationX((float) -holder.itemView.getRootView().getWidth())
                        .setDuration(200)
                        .setStartDelay(index * getRemoveDelay())
                        .setInterpolator(interpolator)
                        .setListener(new ItemRemoveAnimator.RemoveListener(holder))
                        .start();
            }
        };
        animator.setAddDuration(200);
        animator.setRemoveDuration(200);
        animator.setMoveDuration(200);
        animator.setChangeDuration(200);
        // Gives a 40 ms stagger between the removals of consecutive rows.
        animator.setItemDelay(40);
        // Sorts holders by descending Y, so the lowest row on screen leaves first. For rows at y=0
        // and y=120, the one at 120 sorts ahead.
        animator.setRemoveOrder(new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareByY((RecyclerView.ViewHolder) o, (RecyclerView.ViewHolder) o1);
            }
            public int compareByY(RecyclerView.ViewHolder prev, RecyclerView.ViewHolder next) {
                return Float.valueOf(next.itemView.getY()).compareTo(prev.itemView.getY());
            }
        });
        recyclerView.setItemAnimator(animator);

        // The guide needs three things: this is not the first creation (the flag is cleared just
        // below), nothing has been cleaned yet, and the guide has not been shown before.
        if (!prefs.getBoolean("PREF_KEY_IS_FIRST_SHOWED", true) && BlockedNotificationProvider.getCleanedCount() == 0 && !prefs.getBoolean("PREF_KEY_HAS_CLEANED_TAB_SHOWED", false)) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    super.onScrollStateChanged(rv, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Fires when scrolling stops with the last row visible. The preference is
                        // checked again because an earlier scroll may already have played the
                        // guide.
                        if (((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() == rv.getLayoutManager().getItemCount() - 1) {
                            if (!prefs.getBoolean("PREF_KEY_HAS_CLEANED_TAB_SHOWED", false)) {
                                playGuideAnimation(guideText);
                            }
                        }
                    }
                }
            });
        }
        // Cleared after the check above, so the guide listener can be attached only from the
        // second creation onward.
        prefs.putBoolean("PREF_KEY_IS_FIRST_SHOWED", false);
        adapter.setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true).applyAnimationSettings();

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks during a running adapter animation are ignored, which also prevents a
                // second clean while rows are still leaving.
                if (!adapter.isAnimating()) {
                    AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_junknotification_cleanbtn_clicked");
                    if (isGuideShowing) {
                        isGuideShowing = false;
                        AnalyticsLogger.logEvent("NotiOrganizer_JunkBtnClickGuideAnim_BtnClicked");
                    }
                    AutopilotLogger.logTopicEvent("topic-1533104042751-510", "noticenter_cleanbtn_click");

                    // The button is disabled and isCleaning is set before any delete starts, so
                    // observer-driven reloads are already suppressed.
                    cleanButton.setClickable(false);
                    isCleaning = true;

                    List<Integer> indexes = new ArrayList<>();
                    List<Long> ids = new ArrayList<>();
                    int totalJunkCount = 0;
                    int count_guide = 0;

                    // Collects the adapter index and postTime of every checked row. count_guide
                    // counts all checkable rows, checked or not.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof BlockedNotificationItem) {
                            BlockedNotificationItem blockedItem = (BlockedNotificationItem) item;
                            if (blockedItem.getChecked()) {
                                indexes.add(i);
                                ids.add(blockedItem.getItem().postTime);
                                totalJunkCount++;
                            }
                            count_guide++;
                        }
                        if (item instanceof NotificationToggleItem) {
                            NotificationToggleItem toggleItem = (NotificationToggleItem) item;
                            if (toggleItem.isChecked()) {
                                indexes.add(i);
                                ids.add(toggleItem.getNotification().postTime);
                                totalJunkCount++;
                            }
                            count_guide++;
                        }
                    }

                    // When every checkable row is checked, the whole table is cleared and each
                    // count header's index is put at the front. For example, headers [ad, count]
                    // with rows 2 to 4 all checked gives removal indexes [1, 2, 3, 4].
                    if (indexes.size() == count_guide) {
                        AnalyticsLogger.logEvent("NotiOrganizer_DetailPage_BtnRemove_Clicked", new String[]{"Content", "JunkNotification", "Entrance", activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"), "ClearNumber", "JunkNotification_ClearAll"});
                        deleteAllBlockedNotifications();
                        // Everything is cleared, so the count header goes as well
                        for (int i = 0; i < adapter.getHeaderItems().size(); i++) {
                            if (adapter.getItem(i) instanceof NotificationCountItem) {
                                indexes.add(0, i);
                            }
                        }
                    } else {
                        AnalyticsLogger.logEvent("NotiOrganizer_DetailPage_BtnRemove_Clicked", new String[]{"Content", "JunkNotification", "Entrance", activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"), "ClearNumber", "JunkNotification_ClearSome"});
                        deleteBlockedNotifications(ids);
                    }

                    // Tells the provider a clean happened, before the rows are removed from the
                    // adapter.
                    BlockedNotificationProvider.onNotificationsCleaned();
                    adapter.removeItems(indexes);
                    // Copied into a final local so the delayed runnable can read it.
                    final int junkCount = totalJunkCount;
                    // The 400 ms delay lets the removal animation run before the done page opens.
                    // Nothing happens if the activity is already finishing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing()) {
                                // Uses the plural message when more than one row was cleared and
                                // the singular one otherwise, each formatted with the count.
                                DialogHelper.startDonePage(activity, "NotificationOrganizer", activity.getString(R.string.em), activity.getString(R.string.a08), junkCount > 1 ? activity.getString(R.string.yo, junkCount) : activity.getString(R.string.yp, junkCount));
                                activity.finish();
                            }
                        }
                    }, 400);
                    // The saved unchecked list is dropped, since the rows it referred to are being
                    // cleared.
                    clearUnselectedIds();
                }
            }
        });
        return view;
    }

    /**
     * Plays once per install because the shown flag is written first. The view scales from 0 to 1
     * over 360 ms while set1 lifts it to -8 dp in 240 ms and settles it at -4 dp in 320 ms. After
     * that, set2 bounces it from -4 to -11 dp and back, 280 ms each way.
     */
    private void playGuideAnimation(final View view) {
        if (view == null || isGuideAnimating) {
            return;
        }
        AnalyticsLogger.logEvent("NotiOrganizer_JunkBtnClickGuideAnim_Viewed");
        prefs.putBoolean("PREF_KEY_HAS_CLEANED_TAB_SHOWED", true);
        isGuideAnimating = true;
        isGuideShowing = true;
        ObjectAnimator show1 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        show1.setInterpolator(BezierInterpolators.create(0.f, 0.f, 0.2f, 1f));
        show1.setDuration(360);
        ObjectAnimator show2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        show2.setInterpolator(BezierInterpolators.create(0.f, 0.f, 0.2f, 1f));
        show2.setDuration(360);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationY", 0, DimensionUtils.dpToPx(-8));
        anim1.setDuration(240);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "translationY", DimensionUtils.dpToPx(-8), DimensionUtils.dpToPx(-4));
        anim2.setDuration(320);
        final AnimatorSet set1 = new AnimatorSet();
        set1.setInterpolator(BezierInterpolators.create(0.4f, 0f, 0.2f, 1f));
        set1.play(anim1).before(anim2);

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "translationY", DimensionUtils.dpToPx(-4), DimensionUtils.dpToPx(-11));
        anim3.setDuration(280);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "translationY", DimensionUtils.dpToPx(-11), DimensionUtils.dpToPx(-4));
        anim4.setDuration(280);
        final AnimatorSet set2 = new AnimatorSet();
        // set3 is the same object as set2, so the listener below restarts the very set it is
        // attached to.
        final AnimatorSet set3 = set2;
        set3.play(anim3).before(anim4);
        set3.setInterpolator(BezierInterpolators.create(0.4f, 0f, 0.2f, 1f));
        set3.addListener(new AnimatorListenerAdapter() {
            int stepCount = 0;

            @Override
            public void onAnimationStart(Animator animation) {
                // The guide becomes visible each time the bounce set starts.
                view.setVisibility(View.VISIBLE);
            }

            // Bounces the guide a few more times, then stops
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each end shows the activity's tip and counts a run. After run 1 the set restarts
                // at once, after run 2 it restarts with a 600 ms delay, and after run 3 the delay
                // is reset to 0 and it restarts again. After run 4 the guide is marked idle, so it
                // bounces four times in all.
                super.onAnimationEnd(animation);
                activity.setTipVisibility(View.VISIBLE);
                stepCount++;
                switch (stepCount) {
                    case 1:
                        set2.start();
                        break;
                    case 2:
                        set2.setStartDelay(600);
                        set2.start();
                        break;
                    case 3:
                        set2.setStartDelay(0);
                        set2.start();
                        break;
                    default:
                        isGuideAnimating = false;
                        break;
                }
            }
        });
        final AnimatorSet allSet = new AnimatorSet();
        allSet.play(set1).with(show1).with(show2).before(set2);
        allSet.start();
    }

    /**
     * Does nothing when the package has no launch intent. FLAG_ACTIVITY_NEW_TASK is needed because
     * the start goes through the application context, not an activity, and start failures are only
     * printed.
     */
    private void launchApp(String pkName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.getApplicationContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guide rows pass unconditionally. Other rows pass only when their key equals the packageName
     * of an installed package, found by a linear scan of the installed list for each row.
     */
    private void populateItems(List<NotificationInfo> notifications) {
        final List<NotificationInfo> notificationList = new ArrayList<>();

        List<PackageInfo> packageInfos = activity.getPackageManager().getInstalledPackages(0);
        for (NotificationInfo notificationInfo : notifications) {
            if (NotificationOrganizerConfig.isGuideItem(notificationInfo)) {
                notificationList.add(notificationInfo);
            } else {
                boolean isInstalled = false;
                for (PackageInfo packageInfo : packageInfos) {
                    if (TextUtils.equals(notificationInfo.key, packageInfo.packageName)) {
                        isInstalled = true;
                        break;
                    }
                }
                if (isInstalled) {
                    notificationList.add(notificationInfo);
                }
            }
        }

        // Keep the current list when it already shows the same notifications
        final int count = notificationList.size() + adapter.getHeaderItems().size();
        // Rebuilding is skipped when the adapter already has this many items and each blocked
        // row's postTime matches the filtered list in order. Toggle rows pass without a postTime
        // check, and any other row type at those positions forces a rebuild. When skipped, only
        // the empty state and the button are refreshed.
        if (adapter.getItemCount() == count) {
            boolean success = true;
            for (int i = 0; i < notificationList.size(); i++) {
                BaseItem2 item = adapter.getItem(adapter.getHeaderItems().size() + i);
                if (item instanceof BlockedNotificationItem || item instanceof NotificationToggleItem) {
                    if (item instanceof BlockedNotificationItem && ((BlockedNotificationItem) item).getItem().postTime != notificationList.get(i).postTime) {
                        success = false;
                        break;
                    }
                } else {
                    success = false;
                    break;
                }
            }
            if (success) {
                updateEmptyState();
                updateCleanButton();
                return;
            }
        }

        // A rebuild creates a new items list, so the previous list no longer backs what the
        // adapter shows.
        items = new ArrayList<>();
        boolean checkedAll = true;
        boolean checked = false;
        final List<Long> selectedIds = loadUnselectedIds();
        for (NotificationInfo info : notificationList) {
            // A row starts checked unless its postTime is in the saved unchecked list.
            if (!selectedIds.contains(info.postTime)) {
                checked = true;
            } else {
                checked = false;
            }
            // checkedAll latches to false at the first unchecked row and stays false. With no rows
            // it stays true, but then no count header is added.
            if (checkedAll) {
                checkedAll = checked;
            }
            if (NotificationOrganizerConfig.isGuideItem(info)) {
                NotificationToggleItem toggleItem = new NotificationToggleItem(activity, checked, info);
                toggleItem.setCheckedChangeListener(itemCheckListener);
                // Guide rows are pushed to the front, while blocked rows keep provider order after
                // them.
                items.add(0, toggleItem);
            } else {
                BlockedNotificationItem notificationItem = new BlockedNotificationItem(activity, info, checked);
                notificationItem.setOnCheckedChangeListener(itemCheckListener);
                items.add(notificationItem);
            }
        }
        // The final order is: ad header if present, then the count header, then guide rows, then
        // blocked rows. An empty list gets no headers, so the empty view shows.
        if (!items.isEmpty()) {
            NotificationCountItem countItem = new NotificationCountItem(activity, notificationList.size(), checkedAll);
            countItem.setCheckedChangeListener(groupCheckListener);
            items.add(0, countItem);
        }
        // An existing header ad is put back at the top of the rows. A new one is only loaded when
        // none exists.
        if (headerItem != null && !items.isEmpty()) {
            items.add(0, headerItem);
        }
        adapter.setItems(items);
        updateEmptyState();
        updateCleanButton();
        // A new header ad is requested only when none exists. loadHeaderAd itself still refuses to
        // start while another load is in flight.
        if (headerItem == null) {
            loadHeaderAd();
        }
    }

    /**
     * Keeps the count header consistent with the rows. Checking a row ticks the header once every
     * row is checked, and unchecking any row unticks it. updateItem redraws only the header. The
     * selection is then saved and the button refreshed. Changes that happen during an adapter
     * animation are ignored entirely.
     */
    private CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (!adapter.isAnimating()) {
                if (b) {
                    boolean isChecked = true;
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof BlockedNotificationItem) {
                            BlockedNotificationItem blockedItem = (BlockedNotificationItem) item;
                            if (!blockedItem.getChecked()) {
                                isChecked = false;
                                break;
                            }
                        }
                        if (item instanceof NotificationToggleItem) {
                            NotificationToggleItem toggleItem = (NotificationToggleItem) item;
                            if (!toggleItem.isChecked()) {
                                isChecked = false;
                                break;
                            }
                        }
                    }
                    if (isChecked) {
                        for (int i = 0; i < adapter.getHeaderItems().size(); i++) {
                            BaseItem2 item = adapter.getItem(i);
                            if (item instanceof NotificationCountItem) {
                                NotificationCountItem countItem = (NotificationCountItem) item;
                                if (!countItem.isChecked()) {
                                    countItem.setChecked(true);
                                    adapter.updateItem(countItem, null);
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < adapter.getHeaderItems().size(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof NotificationCountItem) {
                            NotificationCountItem countItem = (NotificationCountItem) item;
                            if (countItem.isChecked()) {
                                countItem.setChecked(false);
                                adapter.updateItem(countItem, null);
                            }
                        }
                    }
                }
                saveUnselectedIds();
                updateCleanButton();
            }
        }
    };

    /**
     * Applies the header's state to every row by setting the row objects directly. It then sets
     * the button state itself, because the outcome is known, and calls notifyDataSetChanged so all
     * rows redraw with their new state before the selection is saved.
     */
    private CompoundButton.OnCheckedChangeListener groupCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (!adapter.isAnimating()) {
                if (b) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof BlockedNotificationItem) {
                            BlockedNotificationItem blockedItem = (BlockedNotificationItem) item;
                            if (!blockedItem.getChecked()) {
                                blockedItem.setChecked(true);
                            }
                        }
                        if (item instanceof NotificationToggleItem) {
                            NotificationToggleItem toggleItem = (NotificationToggleItem) item;
                            if (!toggleItem.isChecked()) {
                                toggleItem.setChecked(true);
                            }
                        }
                    }
                    cleanButton.setBackgroundResource(R.drawable.xa);
                    cleanButton.setClickable(true);
                } else {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof BlockedNotificationItem) {
                            BlockedNotificationItem blockedItem = (BlockedNotificationItem) item;
                            if (blockedItem.getChecked()) {
                                blockedItem.setChecked(false);
                            }
                        }
                        if (item instanceof NotificationToggleItem) {
                            NotificationToggleItem toggleItem = (NotificationToggleItem) item;
                            if (toggleItem.isChecked()) {
                                toggleItem.setChecked(false);
                            }
                        }
                    }
                    cleanButton.setBackgroundResource(R.drawable.wp);
                    cleanButton.setClickable(false);
                }
                adapter.notifyDataSetChanged();
                saveUnselectedIds();
            }
        }
    };

    /**
     * Inserts a guide row into the provider on the executor. It uses a fixed package name, blank
     * title and text, the current time as postTime, read status 1 and type 0, then reloads the
     * list. onCreate calls it once per install, guarded by a preference flag.
     */
    private void insertGuideItem() {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("package_name", "GUIDE_ITEM_PACKAGE_NAME_JUNK_NOTIFICATION");
                values.put("title", " ");
                values.put("text", " ");
                values.put("post_time", System.currentTimeMillis());
                values.put("notification_read_status", 1);
                values.put("notification_type", 0);
                activity.getContentResolver().insert(BlockedNotificationProvider.getContentUri(activity), values);
                reloadNotifications();
            }
        });
    }

    /**
     * Loads a bottom ad only when no load is in flight and no ad is held. A received ad replaces
     * the container's content with zero margins and makes the container visible.
     */
    private void loadBottomAd() {
        if (adLoader == null && nativeAd == null) {
            AdManager.activate("JunkNotification");
            adLoader = AdManager.createLoader("JunkNotification");
            adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFinished(PlacementError placementError) {
                    adLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> nativeAds) {
                    // Cleared here as well as in onAdFinished, so a later reload can begin as soon
                    // as an ad arrives.
                    adLoader = null;
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        nativeAd = nativeAds.get(0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
                        adView = AdHelper.createAdView(nativeAd);
                        params.setMargins(0, 0, 0, 0);
                        adContainer.setLayoutParams(params);
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        // The viewed report and events fire only for the first ad this fragment
                        // shows.
                        if (!isAdViewed) {
                            adView.reportAdViewed(nativeAd);
                            isAdViewed = true;
                            AnalyticsLogger.logEvent("NotiOrganizer_Junk_Ads_Viewed");
                            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_junknotification_ads_viewed");
                        }
                        // A click releases the held ad and calls loadBottomAd again. With both
                        // nativeAd and adLoader now null, a replacement load starts.
                        nativeAd.setListener(new NativeAd2.NativeAdListener2() {
                            @Override
                            public void onAdClicked() {
                                AnalyticsLogger.logEvent("NotiOrganizer_Junk_Ads_Clicked");
                                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_junknotification_ads_clicked");
                                if (nativeAd != null) {
                                    nativeAd.release();
                                    nativeAd = null;
                                }
                                loadBottomAd();
                            }
                        });
                    }
                }
            });
        }
    }

    private void clearUnselectedIds() {
        prefs.putString("PREF_KEY_UN_SELECT_JUNK_NOTIFICATION_IDS", "");
    }

    /**
     * Reads the provider off the main thread and hands the list to populateItems on the handler's
     * thread. It is called from onResume, from the observer and after the guide insert.
     */
    public void reloadNotifications() {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<NotificationInfo> notifications = BlockedNotificationProvider.getBlockedNotifications(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        populateItems(notifications);
                    }
                });
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is any other activity type, because every other
        // method relies on this cast reference.
        activity = (JunkNotificationActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All selection and guide flags in this fragment are read from and written to this one
        // preference store.
        prefs = PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_notification_center_activity");
        // Passing true also delivers changes to URIs beneath the content URI.
        activity.getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(activity), true, observer);
        AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_junknotification_detailpage_viewed");
        AnalyticsLogger.logEvent("NotiOrganizer_DetailPage_Viewed", true, new String[]{"Content", "JunkNotification", "Entrance", activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"), "JunkNoti_Number", String.valueOf(BlockedNotificationProvider.getBlockedNotificationCount(false))});
        AutopilotLogger.logTopicEvent("topic-1533104042751-510", "noticenter_detailpage_viewed");
        // The flag is written before the insert starts, so the guide row is inserted at most once
        // even if the fragment is recreated.
        if (!prefs.getBoolean("PREF_KEY_HAS_INSERT_JUNK_NOTIFICATION_GUIDE_DATA", false)) {
            prefs.putBoolean("PREF_KEY_HAS_INSERT_JUNK_NOTIFICATION_GUIDE_DATA", true);
            insertGuideItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    /**
     * Cancels any in-flight ad load and releases both ads before logging the exit event and
     * unregistering the observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
        if (headerItem != null) {
            headerItem.release();
        }

        // Reports "all" when every blocked row in the last built list reports getBound true, and
        // otherwise the number that do. A null items list logs "0", while a list with no blocked
        // rows logs "all".
        int count = 0;
        boolean isAll = false;
        if (items != null) {
            isAll = true;
            for (int i = 0; i < items.size(); i++) {
                BaseItem2 item = items.get(i);
                if (item instanceof BlockedNotificationItem) {
                    BlockedNotificationItem blockedItem = (BlockedNotificationItem) item;
                    if (blockedItem.getBound()) {
                        count++;
                    } else {
                        isAll = false;
                    }
                }
            }
        }
        if (isAll) {
            AnalyticsLogger.logEvent("NotiOrganizer_DetailPage_Exit_JunkNotification", new String[]{"Read_JunkNotification", "all"});
        } else {
            AnalyticsLogger.logEvent("NotiOrganizer_DetailPage_Exit_JunkNotification", new String[]{"Read_JunkNotification", String.valueOf(count)});
        }

        activity.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume so the list reflects provider and install changes made while the
        // fragment was away.
        reloadNotifications();
    }

    /**
     * Returns true in every case.
     */
    public boolean hideGuideText() {
        guideText.setVisibility(View.GONE);
        return true;
    }

    /**
     * Out-of-range indexes return false at once. Only blocked rows react: their content intent is
     * sent, and if it is missing or cancelled the app is launched by its key. The method returns
     * false in every case.
     */
    @Override
    public boolean onItemClick(int index) {
        if (index < 0 || index >= adapter.getItemCount()) {
            return false;
        }
        BaseItem2 item = adapter.getItem(index);
        if (item instanceof BlockedNotificationItem) {
            NotificationInfo info = ((BlockedNotificationItem) item).getItem();
            if (info != null) {
                PendingIntent pendingIntent = info.contentIntent;
                if (pendingIntent != null) {
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        launchApp(info.key);
                    }
                } else {
                    launchApp(info.key);
                }
            }
        }
        return false;
    }
}
