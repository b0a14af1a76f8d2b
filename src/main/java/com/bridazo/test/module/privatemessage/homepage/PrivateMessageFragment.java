/*
 * Shows the private-message notifications kept by BlockedNotificationProvider, grouped by app,
 * with checkboxes and a clean button that deletes the selected ones and then finishes the
 * activity. Three content observers drive refreshes. Changes to the main and settings URIs lead to
 * a full reload through loadNotifications, which queries on a background executor and hands the
 * list to showNotifications on the handler thread. Changes to the private-message URI add only the
 * newest entry through refreshNotification and addNotification. Selection is saved as comma-joined
 * postTime values in prefs after each check change and read back on each rebuild. When the
 * activity needs authorization, a select-apps view is shown and the handler polls for
 * notification-listener access.
 */
package com.bridazo.test.module.privatemessage.homepage;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.AppExecutors;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdContainerView;
import com.drabevik.max.cleaner.booster.NotificationInfo;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.PrivateMessagePrefs;
import com.drabevik.max.cleaner.booster.NotificationSwitchItem;
import com.drabevik.max.cleaner.booster.CountCheckItem2;
import com.drabevik.max.cleaner.booster.PrivateMessageAdItem;
import com.drabevik.max.cleaner.booster.AppInfoItem;
import com.drabevik.max.cleaner.booster.GroupHeaderItem;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.NotificationListenerChecker;
import com.drabevik.max.cleaner.booster.ItemRemoveAnimator;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.ChildItem;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.ViewAnimator;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.privatemessage.homepage.view.PrivateMessageSelectAppsView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateMessageFragment extends Fragment implements ItemAdapter2.OnItemClickListener {
    /**
     * In-flight native ad load shared by loadAdItem and loadAdView; each starts a load only while
     * this is null. It is reset on failure in both and on success only in loadAdView, so after
     * loadAdItem succeeds neither method starts another load while this stays set.
     */
    private NativeAdLoader adLoader;
    /**
     * Most recent native ad received by either loader; the previous one is released before it is
     * replaced, and onDestroy releases the last one.
     */
    private NativeAd2 adData;
    /**
     * Host set in onAttach; the observers, listeners and lifecycle methods all dereference it, so
     * it must be attached before onCreate runs.
     */
    private PrivateMessageActivity activity;
    private Button cleanButton;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ItemAdapter2<BaseItem2> adapter;
    private FrameLayout adContainer;
    private MMKVStorage prefs;
    private PrivateMessageSelectAppsView selectAppsView;
    /**
     * Layout resource chosen in onCreate from layoutStyle and passed to each PrivateMessageAdItem.
     */
    private int layoutId;
    private String layoutStyle;
    /**
     * Switch item built when showNotifications meets the guide notification; addNotification
     * counts it as one extra entry in the select-all total.
     */
    private NotificationSwitchItem guideItem;
    /**
     * Expanded state per group label (the package name), written by each header's toggle listener;
     * a missing key means expanded, and the map outlives list rebuilds so groups keep their state.
     */
    private Map<String, Boolean> expandedStates = new HashMap<>();
    /**
     * True from a clean click until the next onResume; while set, all three observers ignore
     * changes, so the deletions this fragment makes do not rebuild the list during the removal
     * animation.
     */
    private boolean isCleaning;
    /**
     * Makes the empty-state ad's viewed event fire at most once per fragment.
     */
    private boolean adViewed;
    /**
     * Same list instance that showNotifications hands to adapter.setItems; addNotification,
     * insertTopAd and loadAdItem later mutate it in place and notify the adapter themselves.
     */
    private List<BaseItem2> items = new ArrayList<BaseItem2>();
    /**
     * Every AppInfoItem known to the list; showNotifications rebuilds it from items and
     * addNotification appends to it, and its size feeds the select-all count.
     */
    private List<AppInfoItem> notificationItems = new ArrayList<>();//App信息汇总List
    private List<GroupHeaderItem> appGroups = new ArrayList<>();//App分组List
    /**
     * Every ad item created by loadAdItem; insertTopAd reuses the first one on later rebuilds
     * instead of loading again, and onDestroy releases them all.
     */
    private List<PrivateMessageAdItem> adItems = new ArrayList<>();
    /**
     * Ensures the detail-page viewed events are logged once, either in onCreate when already
     * authorized or in detailObserver once authorization arrives; it also gates the exit event in
     * onDestroy.
     */
    private boolean hasReportedViewed = false;
    /**
     * Handler bound to the looper of the thread that builds the fragment; it carries the
     * authorization polling (what 100 and 101), results posted from background queries, and the
     * delayed finish after cleaning.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Polls for notification-listener access; once granted, the activity is brought
                // back with a success flag and the organizer is switched on, otherwise the check
                // repeats a second later.
                case 100:
                    if (NotificationListenerChecker.isNotificationListenerEnabled(activity)) {
                        // The original entrance extra is copied forward so the relaunched activity
                        // reports the same source.
                        String eventFrom = activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME");
                        Intent intent = new Intent(HSApplication.p(), PrivateMessageActivity.class);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", eventFrom);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        // NEW_TASK is required because the start goes through the application
                        // context; CLEAR_TOP with SINGLE_TOP makes an existing instance receive
                        // the intent instead of a second copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        HSApplication.p().startActivity(intent);
                        NotificationOrganizerUtils.cancelOrganizerNotification();
                        BlockedNotificationProvider.setOrganizerEnabled(true);
                    } else {
                        // Reschedules itself, so the check runs about once a second until access
                        // is granted or message 101 removes it.
                        sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                // Posted two minutes after the settings screen opens; removing the pending 100
                // ends the polling loop for good.
                case 101:
                    this.removeMessages(100);
                    break;
            }
        }
    };
    /**
     * Any change under the provider's main URI (with descendants) triggers a full reload, unless a
     * clean is running or the activity is finishing.
     */
    private ContentObserver notificationObserver = new ContentObserver(new Handler()) {//全局数据库数据改变回调处理
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!isCleaning && !activity.isFinishing()) {
                loadNotifications();
            }
        }
    };
    /**
     * Changes under the private-message URI take the cheaper path that adds only the newest
     * message, falling back to a full load when the list is empty.
     */
    private ContentObserver privateMessageObserver = new ContentObserver(new Handler()) {//组织器数据库数据改变回调处理
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!isCleaning && !activity.isFinishing()) {
                refreshNotification();
            }
        }
    };
    /**
     * Reacts when the organizer becomes enabled while this screen still waits for authorization:
     * it hides the select-apps view, reloads, marks the activity authorized, inserts the guide row
     * once, and logs the viewed events if onCreate did not.
     */
    private ContentObserver detailObserver = new ContentObserver(new Handler()) {//Settings数据库数据改变回调处理
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!isCleaning && !activity.isFinishing()) {
                if (BlockedNotificationProvider.isOrganizerEnabled() && activity.needAuthorization && selectAppsView != null) {//打开组织器的开关
                    // Cleared first so later settings changes skip this block instead of reloading
                    // and logging again.
                    activity.needAuthorization = false;
                    selectAppsView.setVisibility(View.GONE);
                    loadNotifications();
                    activity.setAuthorized(true);
                    // The pref flag is written by insertGuideItem, so the guide row is inserted at
                    // most once per prefs store.
                    if (!prefs.getBoolean("PREF_KEY_HAS_INSERT_PRIVATE_MESSAGE_GUIDE_DATA", false) && !activity.needAuthorization) {
                        insertGuideItem();
                    }
                    if (!hasReportedViewed) {
                        AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_privatemessage_detailpage_viewed");
                        AnalyticsLogger.logEvent("PrivateMessage_DetailPage_Viewed", new String[]{"Content", "PrivateMessage",
                                "Entrance", activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"),
                                "PrivateMsg_Number", String.valueOf(BlockedNotificationProvider.getNotificationCount(false))});
                        AutopilotLogger.logTopicEvent("topic-1533104042751-510", "noticenter_detailpage_viewed");
                        hasReportedViewed = true;
                    }
                }
            }
        }
    };
    /**
     * Attached to the select-all count item; it forces every top-level app item, every group
     * header with its app children, and the guide switch to the new state, then sets the button
     * and saves the selection. Input is ignored while the adapter animates.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!adapter.isAnimating()) {
                if (isChecked) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof AppInfoItem) {
                            AppInfoItem appInfoItem = (AppInfoItem) item;
                            if (!appInfoItem.isChecked()) {
                                appInfoItem.setChecked(true);
                            }
                        }
                        if (item instanceof GroupHeaderItem) {
                            GroupHeaderItem groupHeaderItem = (GroupHeaderItem) item;
                            groupHeaderItem.setChecked(true);
                            List<ChildItem> childItems = groupHeaderItem.getSubItems();
                            for (ChildItem childItem : childItems) {
                                if (childItem instanceof AppInfoItem) {
                                    AppInfoItem appInfoItem = (AppInfoItem) childItem;
                                    if (!appInfoItem.isChecked()) {
                                        appInfoItem.setChecked(true);
                                    }
                                }
                            }
                        }
                        if (item instanceof NotificationSwitchItem) {
                            NotificationSwitchItem notificationSwitchItem = (NotificationSwitchItem) item;
                            if (!notificationSwitchItem.isChecked()) {
                                notificationSwitchItem.setChecked(true);
                            }
                        }
                    }
                    // Same background and clickability that updateCleanButton uses when at least
                    // one item is checked.
                    cleanButton.setBackgroundResource(R.drawable.y_);
                    cleanButton.setClickable(true);
                } else {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof AppInfoItem) {
                            AppInfoItem appInfoItem = (AppInfoItem) item;
                            if (appInfoItem.isChecked()) {
                                appInfoItem.setChecked(false);
                            }
                        }
                        if (item instanceof GroupHeaderItem) {
                            GroupHeaderItem groupHeaderItem = (GroupHeaderItem) item;
                            groupHeaderItem.setChecked(false);
                            List<ChildItem> childItems = groupHeaderItem.getSubItems();
                            for (ChildItem childItem : childItems) {
                                if (childItem instanceof AppInfoItem) {
                                    AppInfoItem appInfoItem = (AppInfoItem) childItem;
                                    if (appInfoItem.isChecked()) {
                                        appInfoItem.setChecked(false);
                                    }
                                }
                            }
                        }
                        if (item instanceof NotificationSwitchItem) {
                            NotificationSwitchItem notificationSwitchItem = (NotificationSwitchItem) item;
                            if (notificationSwitchItem.isChecked()) {
                                notificationSwitchItem.setChecked(false);
                            }
                        }
                    }
                    // Same background and clickability that updateCleanButton uses when nothing is
                    // checked.
                    cleanButton.setBackgroundResource(R.drawable.wp);
                    cleanButton.setClickable(false);
                }
                // Items were changed in place without per-item notifications, so a full rebind is
                // needed to redraw checkboxes; saveSelectedIds then reads the new state back from
                // the adapter.
                adapter.notifyDataSetChanged();
                saveSelectedIds();
            }
        }
    };
    /**
     * Attached to each app item and the guide switch. Unchecking clears the select-all item and
     * recomputes each header from its children. Checking recomputes the headers and ticks
     * select-all only when top-level app items, the guide switch and all group children are
     * checked. Example: group children A checked and B just checked, guide checked, so the header
     * and select-all both become checked.
     */
    private CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!adapter.isAnimating()) {
                if (!isChecked) {
                    // Only the first CountCheckItem2 found is touched, and the loop stops there
                    // even when it was already unchecked; showNotifications adds at most one.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof CountCheckItem2) {
                            CountCheckItem2 item2 = (CountCheckItem2) item;
                            if (item2.getChecked()) {
                                item2.setChecked(false);
                                ((ItemAdapter2) adapter).updateItem(item2, null);
                            }
                            break;
                        }
                    }
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItem(i) instanceof GroupHeaderItem) {
                            GroupHeaderItem groupHead = (GroupHeaderItem) adapter.getItem(i);
                            // A header is checked only when all of its AppInfoItem children are; a
                            // group with no such children stays checked.
                            boolean allChildrenChecked = true;
                            for (int j = 0; j < groupHead.getSubItemCount(); j++) {
                                if (groupHead.getSubItem(j) instanceof AppInfoItem) {
                                    AppInfoItem appInfoItem = (AppInfoItem) groupHead.getSubItem(j);
                                    if (!appInfoItem.isChecked()) {
                                        allChildrenChecked = false;
                                        break;
                                    }
                                }
                            }
                            groupHead.setChecked(allChildrenChecked);
                        }
                    }
                } else {
                    // Starts true and drops to false at the first unchecked item of any kind,
                    // including group children, which are scanned through their headers.
                    boolean allChecked = true;
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof AppInfoItem) {
                            AppInfoItem itemBean = (AppInfoItem) item;
                            if (!itemBean.isChecked()) {
                                allChecked = false;
                            }
                        }
                        if (item instanceof NotificationSwitchItem) {
                            NotificationSwitchItem itemBean = (NotificationSwitchItem) item;
                            if (!itemBean.isChecked()) {
                                allChecked = false;
                            }
                        }
                        if (item instanceof GroupHeaderItem) {
                            GroupHeaderItem groupHead = (GroupHeaderItem) item;
                            boolean allChildrenChecked = true;
                            for (int j = 0; j < groupHead.getSubItemCount(); j++) {
                                if (groupHead.getSubItem(j) instanceof AppInfoItem) {
                                    AppInfoItem appInfoItem = (AppInfoItem) groupHead.getSubItem(j);
                                    if (!appInfoItem.isChecked()) {
                                        allChildrenChecked = false;
                                        allChecked = false;
                                        break;
                                    }
                                }
                            }
                            groupHead.setChecked(allChildrenChecked);
                        }
                    }

                    // Select-all is ticked only in this branch, so unchecking any item never
                    // leaves it checked.
                    if (allChecked) {
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            BaseItem2 item = adapter.getItem(i);
                            if (item instanceof CountCheckItem2) {
                                CountCheckItem2 item2 = (CountCheckItem2) item;
                                if (!item2.getChecked()) {
                                    item2.setChecked(true);
                                    ((ItemAdapter2) adapter).updateItem(item2, null);
                                }
                                break;
                            }
                        }
                    }
                }

                //清除按钮能否高亮显示
                adapter.notifyDataSetChanged();
                // Reads the checked state just set on the items, so the button follows the same
                // change.
                updateCleanButton();
                saveSelectedIds();
            }
        }
    };

    /**
     * The host must be a PrivateMessageActivity; any other context fails the cast here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PrivateMessageActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is fixed to "default", so the switch always takes the default branch;
        // "smallfeed" and default resolve to the same layout.
        layoutStyle = "default";
        switch (layoutStyle) {
            case "smallfeed":
                layoutId = R.layout.jo;
                break;
            case "notistyle":
                layoutId = R.layout.jp;
                break;
            default:
                layoutId = R.layout.jo;
                break;
        }
        // Store that holds the saved selection string and the guide-inserted flag.
        prefs = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_activity");
        // The observers are registered with notifyForDescendants true so changes to child URIs
        // also arrive; onDestroy unregisters the same three.
        activity.getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(activity), true, notificationObserver);
        activity.getContentResolver().registerContentObserver(BlockedNotificationProvider.getPrivateMessageUri(activity), true, privateMessageObserver);
        activity.getContentResolver().registerContentObserver(BlockedNotificationProvider.getSettingsUri(activity), true, detailObserver);
        // Viewed events are logged here only when no authorization is pending; otherwise
        // detailObserver logs them once the organizer turns on.
        if (!hasReportedViewed && !activity.needAuthorization) {
            hasReportedViewed = true;
            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_privatemessage_detailpage_viewed");
            AnalyticsLogger.logEvent("PrivateMessage_DetailPage_Viewed", new String[]{"Content", "PrivateMessage",
                    "Entrance", activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"),
                    "PrivateMsg_Number", String.valueOf(BlockedNotificationProvider.getNotificationCount(false))});
            AutopilotLogger.logTopicEvent("topic-1533104042751-510", "noticenter_detailpage_viewed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    @Override
    public void onDestroy() {
        // Tears down in order: observers first so no reload starts, then the pending ad load, then
        // ad resources, then the exit analytics.
        super.onDestroy();
        activity.getContentResolver().unregisterContentObserver(notificationObserver);
        activity.getContentResolver().unregisterContentObserver(privateMessageObserver);
        activity.getContentResolver().unregisterContentObserver(detailObserver);
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        if (adData != null) {
            adData.release();
            adData = null;
        }
        // Ad items are released from both the displayed list and adItems.
        for (BaseItem2 item : items) {
            if (item instanceof PrivateMessageAdItem) {
                ((PrivateMessageAdItem) item).release();
            }
        }
        for (PrivateMessageAdItem adItem : adItems) {
            adItem.release();
        }

        // Exit report counts top-level AppInfoItems whose isBound is true and reports "all" when
        // none are unbound. Example: three app items with two bound report "2"; a list with no app
        // items reports "all".
        if (hasReportedViewed) {
            int leftNum = 0;
            boolean isViewedAll = false;
            if (items != null) {
                isViewedAll = true;
                for (BaseItem2 item : items) {
                    if (item instanceof AppInfoItem) {
                        if (((AppInfoItem) item).isBound()) {
                            leftNum++;
                        } else {
                            isViewedAll = false;
                        }
                    }
                }
            }

            if (isViewedAll) {
                AnalyticsLogger.logEvent("PrivateMessage_DetailPage_Exit_PrivateMsg", new String[]{"Read_PrivateMessage", "all"});
            } else {
                AnalyticsLogger.logEvent("PrivateMessage_DetailPage_Exit_PrivateMsg", new String[]{"Read_PrivateMessage", String.valueOf(leftNum)});
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the cleaning flag so the observers react again after returning to this screen,
        // then warms the ad placement and rebuilds the list.
        isCleaning = false;
        AdManager.preload("PrivateMessage");
        loadNotifications();
    }

    //点击事件，打开对应的应用
    @Override
    public boolean onItemClick(int position) {
        BaseItem2 baseItem = adapter.getItem(position);
        if (baseItem instanceof AppInfoItem) {
            NotificationInfo appInfo = ((AppInfoItem) baseItem).getAppInfo();
            if (appInfo != null) {
                PendingIntent contentIntent = appInfo.contentIntent;
                if (contentIntent != null) {
                    try {
                        contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        launchApp(appInfo.packageName);
                    }
                } else {
                    launchApp(appInfo.packageName);
                }
            }
        }
        return false;
    }

    /**
     * Attached to each group header and holds that header's label, the package name. Unchecking
     * the header clears select-all and unchecks the header's children; checking it checks them and
     * ticks select-all if everything else is already checked.
     */
    class AppCheckListener implements CompoundButton.OnCheckedChangeListener {
        private String groupName;

        private AppCheckListener(String name) {
            groupName = name;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!adapter.isAnimating()) {
                if (!isChecked) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof CountCheckItem2) {
                            CountCheckItem2 item2 = (CountCheckItem2) item;
                            if (item2.getChecked()) {
                                item2.setChecked(false);
                                ((ItemAdapter2) adapter).updateItem(item2, null);
                            }
                            break;
                        }
                    }
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 baseItem = adapter.getItem(i);
                        // Matches the header by label; the loop stops at the first header with
                        // that label, so only one group is changed.
                        if (baseItem instanceof GroupHeaderItem && TextUtils.equals(groupName, ((GroupHeaderItem) baseItem).getLabel())) {
                            GroupHeaderItem groupHeader = (GroupHeaderItem) baseItem;
                            for (int j = 0; j < groupHeader.getSubItemCount(); j++) {
                                if (groupHeader.getSubItem(j) instanceof AppInfoItem) {
                                    AppInfoItem childItem = (AppInfoItem) groupHeader.getSubItem(j);
                                    childItem.setChecked(false);
                                }
                            }
                            break;
                        }
                    }
                } else {
                    boolean allChecked = true;
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof AppInfoItem) {
                            AppInfoItem itemBean = (AppInfoItem) item;
                            if (!itemBean.isChecked()) {
                                allChecked = false;
                            }
                        }
                        if (item instanceof GroupHeaderItem) {
                            GroupHeaderItem groupHead = (GroupHeaderItem) item;
                            // Other groups are only read to decide select-all, while this
                            // listener's own group has its children forced to checked.
                            if (!TextUtils.equals(groupName, groupHead.getLabel())) {
                                for (int j = 0; j < groupHead.getSubItemCount(); j++) {
                                    if (groupHead.getSubItem(j) instanceof AppInfoItem) {
                                        AppInfoItem appInfoItem = (AppInfoItem) groupHead.getSubItem(j);
                                        if (!appInfoItem.isChecked()) {
                                            allChecked = false;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                for (int j = 0; j < groupHead.getSubItemCount(); j++) {
                                    if (groupHead.getSubItem(j) instanceof AppInfoItem) {
                                        AppInfoItem appInfoItem = (AppInfoItem) groupHead.getSubItem(j);
                                        appInfoItem.setChecked(true);
                                    }
                                }
                            }
                        }
                        if (item instanceof NotificationSwitchItem) {
                            NotificationSwitchItem notificationSwitchItem = (NotificationSwitchItem) item;
                            if (!notificationSwitchItem.isChecked()) {
                                allChecked = false;
                            }
                        }
                    }

                    // Example: group A checked here while group B and the guide switch are already
                    // fully checked, so select-all becomes checked.
                    if (allChecked) {
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            BaseItem2 item = adapter.getItem(i);
                            if (item instanceof CountCheckItem2) {
                                CountCheckItem2 item2 = (CountCheckItem2) item;
                                if (!item2.getChecked()) {
                                    item2.setChecked(true);
                                    ((ItemAdapter2) adapter).updateItem(item2, null);
                                }
                                break;
                            }
                        }
                    }
                }

                //清除按钮能否高亮显示
                updateCleanButton();
                adapter.notifyDataSetChanged();
                saveSelectedIds();
            }
        }
    }

    //启动应用
    private void launchApp(String appPkgName) {
        PackageManager packageManager = activity.getPackageManager();
        Intent packageIntent = packageManager.getLaunchIntentForPackage(appPkgName);
        if (packageIntent != null) {
            packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(packageIntent);
        }
    }

    //adapter数据源
    private void showNotifications(List<NotificationInfo> notifications) {
        items.clear();
        boolean allChecked = true;
        List<Long> selectedIds = loadSelectedIds();
        for (NotificationInfo notification : notifications) {
            // postTime serves as the selection ID here and in saveSelectedIds and the clean
            // handler, so two notifications with the same postTime share one checked state.
            boolean isChecked = selectedIds.contains(notification.postTime);

            //全选
            if (allChecked && !isChecked) {
                allChecked = false;
            }

            if (PrivateMessagePrefs.isNotificationGuideItem(notification)) {
                guideItem = new NotificationSwitchItem(activity, isChecked, notification);
                guideItem.setOnCheckedChangeListener(itemCheckListener);
                // The guide goes to index 0 and the count item is later prepended before it,
                // giving count, guide, then groups; a top ad inserted afterwards lands above the
                // count item.
                items.add(0, guideItem);
                continue;
            }

            //是否已有该应用的分组
            boolean containsPackageName = false;
            GroupHeaderItem groupHead = null;
            // Linear search by label over the items built so far, so notifications from one
            // package join the first header created for it.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof GroupHeaderItem && TextUtils.equals(((GroupHeaderItem) items.get(i)).getLabel(), notification.packageName)) {
                    containsPackageName = true;
                    groupHead = (GroupHeaderItem) items.get(i);
                    break;
                }
            }

            //添加分组item
            if (!containsPackageName) {
                groupHead = new GroupHeaderItem(activity, notification);
                // A new header starts checked and is unchecked below as soon as one of its
                // children is unchecked.
                groupHead.setChecked(true);
                groupHead.setCheckedListener(new AppCheckListener(groupHead.getLabel()));
                groupHead.setToggleListener(new GroupHeaderItem.GroupToggleListener() {
                    @Override
                    public void onGroupCollapsed(String grpName) {
                        expandedStates.put(grpName, false);
                    }

                    @Override
                    public void onGroupExpanded(String grpName) {
                        expandedStates.put(grpName, true);
                    }
                });
                // Restores the last toggle for this package across rebuilds; packages never
                // toggled start expanded.
                groupHead.setExpanded(expandedStates.get(notification.packageName) == null ? true : expandedStates.get(notification.packageName));

                items.add(groupHead);
            }

            AppInfoItem appInfoItem = new AppInfoItem(notification, isChecked);
            appInfoItem.setCheckedListener(itemCheckListener);

            appInfoItem.setGroup(groupHead);
            // Children hang under their header, and the header alone is what goes into items here.
            groupHead.addSubItem(appInfoItem);

            if (!isChecked) {
                groupHead.setChecked(false);
            }
        }

        // The count includes the guide notification. Example: a guide plus three messages from two
        // apps gives count 4 and items [count, guide, header A, header B].
        if (items.size() != 0) {
            int notificationSum = notifications.size();
            CountCheckItem2 countCheckItem = new CountCheckItem2(activity, notificationSum, allChecked);
            countCheckItem.setCheckedListener(selectAllListener);
            items.add(0, countCheckItem);
        }

        adapter.setItems(items);


        // Rebuilt from whatever items now holds, so appGroups matches the headers addNotification
        // will later search.
        notificationItems.clear();
        appGroups.clear();
        for (BaseItem2 item : items) {
            if (item instanceof AppInfoItem) {
                AppInfoItem i = (AppInfoItem) item;
                notificationItems.add(i);
            } else if (item instanceof GroupHeaderItem) {
                GroupHeaderItem i = (GroupHeaderItem) item;
                appGroups.add(i);
            }
        }

        updateEmptyView();
        updateCleanButton();
        // Runs after the adapter has the list, because insertTopAd and the ad callback insert into
        // that same list and notify position 0.
        insertTopAd(items);
    }

    //新增加一条通知到列表
    private void addNotification(NotificationInfo notification) {
        if (PrivateMessagePrefs.isNotificationGuideItem(notification)) {
            loadNotifications();
            return;
        }
        boolean containsPackageName = false;
        for (GroupHeaderItem groupHead : appGroups) {
            if (TextUtils.equals(groupHead.getLabel(), notification.packageName)) {
                containsPackageName = true;
                AppInfoItem appInfoItem = new AppInfoItem(notification, false);
                appInfoItem.setCheckedListener(itemCheckListener);
                appInfoItem.setGroup(groupHead);
                groupHead.addSubItem(appInfoItem);
                notificationItems.add(appInfoItem);
                // The child goes into items only for an expanded group, directly below the header,
                // so the newest message shows first in that group; a collapsed group only gains
                // the sub-item.
                if (groupHead.isExpanded()) {
                    int position = adapter.getGlobalPositionOf(groupHead) + 1;
                    items.add(position, appInfoItem);
                }
                break;
            }
        }
        if (!containsPackageName) {
            GroupHeaderItem groupHead = new GroupHeaderItem(activity, notification);
            groupHead.setCheckedListener(new AppCheckListener(groupHead.getLabel()));
            groupHead.setToggleListener(new GroupHeaderItem.GroupToggleListener() {
                @Override
                public void onGroupCollapsed(String grpName) {
                    expandedStates.put(grpName, false);
                }

                @Override
                public void onGroupExpanded(String grpName) {
                    expandedStates.put(grpName, true);
                }
            });
            // Restores the saved state for this package, defaulting to expanded as in
            // showNotifications.
            groupHead.setExpanded(expandedStates.get(notification.packageName) == null ? true : expandedStates.get(notification.packageName));

            AppInfoItem appInfoItem = new AppInfoItem(notification, false);
            appInfoItem.setCheckedListener(itemCheckListener);
            appInfoItem.setGroup(groupHead);
            groupHead.addSubItem(appInfoItem);
            notificationItems.add(appInfoItem);

            items.add(groupHead);
            items.add(appInfoItem);
            appGroups.add(groupHead);
        }

        // Counts app items plus the guide if one was built. Example: five app items and a guide
        // give six.
        int curNotificationSize = notificationItems.size() + (guideItem == null ? 0 : 1);
        for (BaseItem2 item : items) {
            // Select-all is unchecked because the new item starts unchecked, so not everything is
            // selected any more.
            if (item instanceof CountCheckItem2) {
                ((CountCheckItem2) item).setCount(curNotificationSize);
                ((CountCheckItem2) item).setChecked(false);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //创建内容视图
    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Builds the root view, wires the authorization view when needed, and sets up the
        // recycler, adapter, removal animator and clean button; the list stays empty until
        // showNotifications fills it.
        View rootView = inflater.inflate(R.layout.hj, container, false);
        if (activity.needAuthorization) {
            selectAppsView = (PrivateMessageSelectAppsView) rootView.findViewById(R.id.b2o);
            selectAppsView.setVisibility(View.VISIBLE);
            selectAppsView.setOnSelectAppsButtonClickListener(new PrivateMessageSelectAppsView.SelectAppsButtonClickListener() {
                @Override
                public void onSelectAppsButtonClick() {
                    // Without listener access the user is sent to settings and polling starts;
                    // with access the organizer is turned on, the private-app set is reset to the
                    // defaults, and the list loads.
                    if (!NotificationListenerChecker.isNotificationListenerEnabled(getContext())) {
                        openNotificationAccessSettings();
                    } else {
                        BlockedNotificationProvider.setOrganizerEnabled(true);
                        clearBlockedApps();
                        loadNotifications();
                    }
                }
            });
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.awa);
        ItemRemoveAnimator itemAnimator = new ItemRemoveAnimator() {
            @Override
            protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int index) {
                // 条目向左滑出，按位置依次延迟
                ViewAnimator.animate(holder.itemView).translationX(-holder.itemView.getRootView().getWidth()).setDuration(200).setStartDelay(index * getItemDelay()).setInterpolator(interpolator).setListener(new ItemRemoveAnimator.RemoveListener(holder)).start();
            }
        };
        itemAnimator.setRemoveDuration(200);
        itemAnimator.setAddDuration(200);
        itemAnimator.setMoveDuration(200);
        itemAnimator.setChangeDuration(200);
        itemAnimator.setItemDelay(40);
        // Sorts holders by descending Y, so the lowest rows start their slide first and the
        // stagger runs bottom to top.
        itemAnimator.setRemoveOrder(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                RecyclerView.ViewHolder vh1 = (RecyclerView.ViewHolder) o1;
                RecyclerView.ViewHolder vh2 = (RecyclerView.ViewHolder) o2;
                return Float.valueOf(vh2.itemView.getY()).compareTo(vh1.itemView.getY());
            }
        });
        cleanButton = (Button) rootView.findViewById(R.id.r6);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 去掉Button默认由Elevation提供的阴影
            cleanButton.setStateListAnimator(null);
            cleanButton.setElevation(0);
        }
        // Created with no items and this fragment as the click listener; showNotifications
        // supplies the data.
        adapter = new ItemAdapter2<>(null, this);
        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        emptyView = (LinearLayout) rootView.findViewById(R.id.zx);
        adContainer = (FrameLayout) rootView.findViewById(R.id.zy);
        adapter.setAnimationOnScrolling(true);
        adapter.setAutoCollapseOnExpand(true).setAutoScrollOnExpand(true).setAnimationOnReverseScrolling(true).expandItemsAtStartUp();
        // Deletes the checked items and animates their removal. Headers are removed when all their
        // children are checked, together with any ad sub-items; the guide switch is removed when
        // checked. The animator is installed only now, so ordinary list updates stay unanimated.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isAnimating()) {
                    return;
                }
                recyclerView.setItemAnimator(itemAnimator);
                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_privatemessage_cleanbtn_clicked");
                AutopilotLogger.logTopicEvent("topic-1533104042751-510", "noticenter_cleanbtn_click");
                cleanButton.setClickable(false);
                // Set before any deletion so the observers skip the provider changes this click
                // causes.
                isCleaning = true;
                List<Integer> positionList = new ArrayList<>();
                List<Long> idList = new ArrayList<>();
                int selectItemsNum = 0;
                int everyItemsNum = 0;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    BaseItem2 item = adapter.getItem(i);
                    if (item instanceof GroupHeaderItem) {
                        GroupHeaderItem groupHeaderItem = (GroupHeaderItem) item;
                        // everyItemsNum counts all app children and the guide switch, so selected
                        // equals every only when nothing is left unchecked.
                        for (int j = 0; j < groupHeaderItem.getSubItemCount(); j++) {
                            if (groupHeaderItem.getSubItem(j) instanceof AppInfoItem) {
                                everyItemsNum++;
                            }
                        }
                        boolean groupChecked = true;
                        for (int j = 0; j < groupHeaderItem.getSubItemCount(); j++) {
                            if (groupHeaderItem.getSubItem(j) instanceof AppInfoItem) {
                                AppInfoItem itemBean = (AppInfoItem) groupHeaderItem.getSubItem(j);
                                if (itemBean.isChecked()) {
                                    selectItemsNum++;
                                    idList.add(itemBean.getAppInfo().postTime);
                                    // Children of a collapsed group have no adapter position of
                                    // their own, so only expanded ones are added; a fully checked
                                    // group is removed through its header below.
                                    if (groupHeaderItem.isExpanded()) {
                                        positionList.add(adapter.getGlobalPositionOf(itemBean));
                                    }
                                } else {
                                    groupChecked = false;
                                }
                            }
                        }

                        if (groupChecked) {
                            positionList.add(i);
                            // Collapsed before removal so the children leave together with the
                            // header.
                            groupHeaderItem.setExpanded(false);
                            for (int j = 0; j < groupHeaderItem.getSubItemCount(); j++) {
                                if (groupHeaderItem.getSubItem(j) instanceof PrivateMessageAdItem) {
                                    positionList.add(adapter.getGlobalPositionOf(groupHeaderItem.getSubItem(j)));
                                }
                            }
                        }
                    }
                    if (item instanceof NotificationSwitchItem) {
                        NotificationSwitchItem notificationSwitchItem = (NotificationSwitchItem) item;
                        if (notificationSwitchItem.isChecked()) {
                            positionList.add(i);
                            idList.add(notificationSwitchItem.getNotification().postTime);
                            selectItemsNum++;
                        }
                        everyItemsNum++;
                    }
                }

                // Nothing checked, so nothing is deleted and no done page is shown.
                if (selectItemsNum == 0) {
                    return;
                }

                // When everything is selected the whole table is cleared and the count item is
                // removed too; otherwise only the collected postTime values are deleted. Example:
                // two groups with two and one children, all checked, and an unchecked guide give 3
                // of 4, the partial path.
                if (selectItemsNum == everyItemsNum) {
                    AnalyticsLogger.logEvent("PrivateMessage_DetailPage_BtnRemove_Clicked", new String[]{"Content", "PrivateMessage",
                            "Entrance", activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"),
                            "ClearNumber", "PrivateMessage_ClearAll"});
                    deleteAllNotifications();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BaseItem2 item = adapter.getItem(i);
                        if (item instanceof CountCheckItem2) {
                            positionList.add(0, i);
                            break;
                        }
                    }
                } else {
                    AnalyticsLogger.logEvent("PrivateMessage_DetailPage_BtnRemove_Clicked", new String[]{"Content", "PrivateMessage",
                            "Entrance", activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"),
                            "ClearNumber", "PrivateMsg_ClearSome"});
                    deleteNotifications(idList);
                }
                // The 400 ms delay lets the staggered removal run before the done page opens; the
                // message uses one string resource for more than one item and another for a single
                // item.
                adapter.removeItems(positionList);
                int finalSelectItemsNum = selectItemsNum;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            recyclerView.setItemAnimator(null);
                            String message = finalSelectItemsNum > 1 ? activity.getString(R.string.yo, finalSelectItemsNum) : activity.getString(R.string.yp, finalSelectItemsNum);
                            DialogHelper.startDonePage(activity, "NotificationOrganizer", activity.getString(R.string.yj), activity.getString(R.string.a08), message);
                            activity.finish();
                        }
                    }
                }, 400);
                // Cleared right away so the next visit starts with nothing checked.
                clearSelectedIds();
            }
        });
        return rootView;
    }

    //重置被阻止通知的APP数据
    private void clearBlockedApps() {
        // Empties the private-app set and re-adds the provider's default packages, so the
        // organizer restarts from the default selection.
        BlockedNotificationProvider.clearPrivateApps();
        for (String packageName : BlockedNotificationProvider.getDefaultPrivateApps()) {
            BlockedNotificationProvider.addPrivateMessageApp(packageName);
        }
    }

    /**
     * Every full refresh goes through here: the query runs on the background executor and the
     * result is posted to the handler, so showNotifications and the adapter work only on the
     * handler's thread.
     */
    private void loadNotifications() {
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<NotificationInfo> notifications = BlockedNotificationProvider.getPrivateMessages(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNotifications(notifications);
                    }
                });
            }
        });
    }

    //新增加一条通知
    private void refreshNotification() {
        // With no items there is nothing to append to, so a full load is used; otherwise only the
        // latest message is fetched, and a null result changes nothing.
        if (items.isEmpty()) {
            loadNotifications();
        } else {
            AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final NotificationInfo notification = BlockedNotificationProvider.getLatestPrivateMessage();
                    if (notification != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                addNotification(notification);
                            }
                        });
                    }
                }
            });
        }
    }

    //清除选中的id
    private void clearSelectedIds() {
        // An empty string parses back to an empty selection in loadSelectedIds.
        prefs.putString("PREF_KEY_SELECT_PRIVATE_MESSAGE_IDS", "");
    }

    //保存选中的数据
    private void saveSelectedIds() {
        // Scans only what the adapter exposes by position, meaning app items and the guide switch,
        // and stores their postTime values joined by commas. Example: checked items with postTime
        // 1000 and 2000 are saved as "1000,2000".
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseItem2 item = adapter.getItem(i);
            if (item instanceof AppInfoItem) {
                AppInfoItem itemBean = (AppInfoItem) item;
                if (itemBean.isChecked()) {
                    list.add(itemBean.getAppInfo().postTime);
                }
            }
            if (item instanceof NotificationSwitchItem) {
                NotificationSwitchItem notificationSwitchItem = (NotificationSwitchItem) item;
                if (notificationSwitchItem.isChecked()) {
                    list.add(notificationSwitchItem.getNotification().postTime);
                }
            }
        }
        prefs.putString("PREF_KEY_SELECT_PRIVATE_MESSAGE_IDS", TextUtils.join(",", list));
    }

    //读取选中的数据
    private List<Long> loadSelectedIds() {
        List<Long> selectedIds = new ArrayList<>();
        // Splitting the cleared empty string yields one empty entry; it fails to parse and is
        // skipped, giving an empty list.
        String[] strings = prefs.getString("PREF_KEY_SELECT_PRIVATE_MESSAGE_IDS", "").split(",");
        for (String id : strings) {
            try {
                selectedIds.add(Long.parseLong(id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectedIds;
    }

    //删除指定id的数据
    private void deleteNotifications(List<Long> ids) {
        // An empty or null list returns early, since "IN ()" would be an empty set.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Builds a parenthesised, comma-separated list from the IDs. Example: [5, 9] gives
                // "(5, 9)", used as the selection "id IN(5, 9)".
                StringBuilder idSelection = new StringBuilder("(" + ids.get(0));
                for (int i = 1; i < ids.size(); i++) {
                    idSelection.append(", ").append(ids.get(i));
                }
                idSelection.append(")");

                try {
                    activity.getContentResolver().delete(BlockedNotificationProvider.getPrivateMessageUri(activity), "id IN" + idSelection, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除全部推送通知
    private void deleteAllNotifications() {
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null selection with no arguments targets every row at the private-message
                    // URI by content-provider convention; failures are only logged.
                    activity.getContentResolver().delete(BlockedNotificationProvider.getPrivateMessageUri(activity), null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void insertTopAd(List<BaseItem2> items) {
        // Reuses the first ad item already loaded, placing it at the top of the rebuilt list;
        // otherwise a load is started and the callback inserts the ad.
        if (!adItems.isEmpty() && adItems.get(0) != null) {
            items.add(0, adItems.get(0));
            adapter.notifyItemInserted(0);
        } else {
            loadAdItem();
        }
    }

    private void loadAdItem() {
        if (adLoader == null) {
            // Activates the placement before taking its loader; nothing starts while another load
            // from either method is still running.
            AdManager.activate("PrivateMessage");
            adLoader = AdManager.getLoader("PrivateMessage");
            adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFailed(PlacementError error) {
                    adLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> nativeAds) {
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        if (adData != null) {
                            adData.release();
                        }
                        adData = nativeAds.get(0);
                        NativeAdContainerView nativeAdContainer = AdHelper.createAdView(nativeAds.get(0));
                        PrivateMessageAdItem adItem = new PrivateMessageAdItem(nativeAdContainer, adData, layoutId);
                        adItem.hideImage();
                        // The previous first ad item is released before the new one is shown at
                        // the top.
                        if (!adItems.isEmpty() && adItems.get(0) != null) {
                            adItems.get(0).release();
                        }
                        items.add(0, adItem);
                        adapter.notifyItemInserted(0);
                        adItems.add(adItem);
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Scrolls to the new ad only when the user is still at or near the top, so
                        // a scrolled list is not moved.
                        if (linearLayoutManager.findFirstVisibleItemPosition() <= 1) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }
                }
            });
        }
    }

    private void openNotificationAccessSettings() {
        // Locks the settings package and ignores launch counting for ten seconds before opening
        // the listener settings screen; a failure to start it is swallowed.
        PrivateMessagePrefs.lockApp("com.android.settings");
        AppLaunchCounter.ignoreLaunchFor(10 * 1000);
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            getContext().startActivity(intent);
        } catch (Exception e) {
        }

        NotificationOrganizerUtils.showOrganizerPromoteNotification();
        // Clears any earlier polling, then checks access after one second and stops the loop after
        // two minutes.
        handler.removeMessages(100);
        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(100, 1000);
        handler.sendEmptyMessageDelayed(101, 2 * 60 * 1000);
    }

    private void loadAdView() {
        // Loads the standalone ad shown in adContainer for the empty state, only when authorized
        // and no load is running; the loader is cleared on success here, so an ad click can start
        // a fresh load.
        if (adLoader == null && !activity.needAuthorization) {
            AdManager.activate("PrivateMessage");
            adLoader = AdManager.getLoader("PrivateMessage");
            adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFailed(PlacementError error) {
                    adLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> nativeAds) {
                    adLoader = null;
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        if (adData != null) {
                            adData.release();
                        }
                        adData = nativeAds.get(0);
                        AdHelper.showNativeAd(adData, adContainer, new AdHelper.AdEventListener() {
                            @Override
                            public void onAdViewed() {
                                if (!adViewed) {
                                    adViewed = true;
                                    AnalyticsLogger.logEvent("PrivateMessage_Private_Ads_Viewed");
                                    AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_privatemessage_ads_viewed");
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                loadAdView();
                                AnalyticsLogger.logEvent("PrivateMessage_Private_Ads_Clicked");
                                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_privatemessage_ads_clicked");
                            }
                        });
                    }
                }
            });
        }
    }

    private void insertGuideItem() {
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Placeholder row under the guide package name, which showNotifications and
                // addNotification recognise through PrivateMessagePrefs; post_time is the current
                // time.
                ContentValues values = new ContentValues();
                values.put("notification_remind_status", 0);
                values.put("package_name", "GUIDE_ITEM_PACKAGE_NAME_PRIVATE_MSG");
                values.put("title", " ");
                values.put("text", " ");
                values.put("post_time", System.currentTimeMillis());
                values.put("notification_read_status", 1);
                values.put("notification_type", 1);
                activity.getContentResolver().insert(BlockedNotificationProvider.getPrivateMessageUri(activity), values);
            }
        });
        // The flag is written on the calling thread right after scheduling, before the background
        // insert has necessarily finished.
        prefs.putBoolean("PREF_KEY_HAS_INSERT_PRIVATE_MESSAGE_GUIDE_DATA", true);
    }

    private void updateEmptyView() {
        // The empty view shows only when the adapter holds no items at all, and only then is the
        // standalone ad requested.
        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        if (emptyView.getVisibility() == View.VISIBLE) {
            loadAdView();
        }
    }

    private void updateCleanButton() {
        // The button is enabled if any top-level app item, any app child of a header, or the guide
        // switch is checked; the scan stops at the first one found.
        boolean itemChecked = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseItem2 item = adapter.getItem(i);
            if (item instanceof AppInfoItem) {
                AppInfoItem itemBean = (AppInfoItem) item;
                if (itemBean.isChecked()) {
                    itemChecked = true;
                    break;
                }
            } else if (item instanceof GroupHeaderItem) {
                GroupHeaderItem groupHead = (GroupHeaderItem) item;
                List<ChildItem> childItems = groupHead.getSubItems();
                for (ChildItem childItem : childItems) {
                    if (childItem instanceof AppInfoItem) {
                        AppInfoItem appInfoItem = (AppInfoItem) childItem;
                        if (appInfoItem.isChecked()) {
                            itemChecked = true;
                            break;
                        }
                    }
                }
                if (itemChecked) {
                    break;
                }
            }
            if (item instanceof NotificationSwitchItem) {
                NotificationSwitchItem notificationSwitchItem = (NotificationSwitchItem) item;
                if (notificationSwitchItem.isChecked()) {
                    itemChecked = true;
                    break;
                }
            }
        }
        if (itemChecked) {
            cleanButton.setBackgroundResource(R.drawable.y_);
            cleanButton.setClickable(true);
        } else {
            cleanButton.setBackgroundResource(R.drawable.wp);
            cleanButton.setClickable(false);
        }
    }

}
