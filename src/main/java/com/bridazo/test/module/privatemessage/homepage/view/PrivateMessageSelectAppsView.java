/*
 * Shows a checkable list of installed apps each time this view is made visible, and saves the
 * checked packages as private-message apps. buildAppItems lists every labelled app except this
 * one. Apps that are installed and in the default private-message set start out checked. They are
 * sorted so checked apps come first, and a summary row is placed on top. A running count of
 * checked rows drives the button text and background. A button click with a count above zero
 * stores the checked package names, calls the registered SelectAppsButtonClickListener and logs
 * analytics events.
 */
package com.bridazo.test.module.privatemessage.homepage.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.BigFileInfo;
import com.drabevik.max.cleaner.booster.SummaryItem2;
import com.drabevik.max.cleaner.booster.ImageCheckItem;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrivateMessageSelectAppsView extends RelativeLayout {

    private Context context;

    /**
     * Shared by every show. It starts with no items, and each VISIBLE call replaces its contents
     * through setItems.
     */
    private ItemAdapter2<BaseItem2> adapter = new ItemAdapter2<>(null, this);

    /**
     * Holds the SummaryItem2 at index 0 followed by one ImageCheckItem per app. It is rebuilt on
     * each show and read again by the button click handler.
     */
    private List<BaseItem2> appItems = new ArrayList<>();

    /**
     * Number of checked ImageCheckItems. It is reset and recounted on each show, then moved up or
     * down by one in each selection callback.
     */
    private int selectedCount;

    public interface SelectAppsButtonClickListener {
        void onSelectAppsButtonClick();
    }

    public PrivateMessageSelectAppsView(Context context) {
        super(context);
        initView(context);
    }

    public PrivateMessageSelectAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrivateMessageSelectAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors end here. The stored context is later used for string lookups and for
     * building the app list, and the layout is inflated directly into this view.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mr, this);
    }

    private SelectAppsButtonClickListener selectAppsListener;

    public void setOnSelectAppsButtonClickListener(SelectAppsButtonClickListener selectAppsListener) {
        this.selectAppsListener = selectAppsListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // RecyclerView
            RecyclerView itemList = (RecyclerView) findViewById(R.id.b2n);
            itemList.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
            itemList.setAdapter(adapter);
            itemList.setHasFixedSize(true);

            // Button
            final Button button = (Button) findViewById(R.id.b2m);

            // Clearing the list and zeroing the count first keeps repeated shows from stacking
            // duplicate rows or inflating the count.
            appItems.clear();
            selectedCount = 0;
            List<BigFileInfo> appInfoList = buildAppItems(context);
            for (BigFileInfo appInfo : appInfoList) {
                ImageCheckItem item = new ImageCheckItem(this.context, appInfo, appInfo.selected);
                item.setSelectionListener(new ImageCheckItem.SelectionListener() {
                    @Override
                    public void onSelectionChanged(boolean selected) {
                        // Example: with 3 checked, unchecking one gives 2 and updates the label.
                        // Once the count reaches 0, the background switches to R.drawable.wp, and
                        // any positive count uses R.drawable.xa.
                        if (selected) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                        button.setText(context.getString(R.string.a1z, selectedCount));
                        if (selectedCount <= 0) {
                            button.setBackgroundResource(R.drawable.wp);
                        } else {
                            button.setBackgroundResource(R.drawable.xa);
                        }
                    }
                });
                appItems.add(item);
            }
            // Inserted only after all app rows are added, so the summary row sits above the sorted
            // apps.
            appItems.add(0, new SummaryItem2(context));
            adapter.setItems(appItems);

            // The initial count comes from each row's own selected state. For example, if three
            // default apps are installed and pre-checked, the label starts at 3.
            for (BaseItem2 item : appItems) {
                if (item instanceof ImageCheckItem && ((ImageCheckItem) item).getSelected()) {
                    selectedCount++;
                }
            }
            button.setText(context.getString(R.string.a1z, selectedCount));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click while nothing is checked does nothing. Otherwise the package names,
                    // which buildAppItems stores in item.name, are collected in list order.
                    if (selectedCount > 0) {
                        ArrayList<String> addAppList = new ArrayList<>();
                        for (BaseItem2 item : appItems) {
                            if (item instanceof ImageCheckItem && ((ImageCheckItem) item).getSelected()) {
                                addAppList.add(((ImageCheckItem) item).item.name);
                            }
                        }

                        BlockedNotificationProvider.addPrivateMessageApps(addAppList);

                        selectAppsListener.onSelectAppsButtonClick();

                        AnalyticsLogger.logEvent("PrivateMessage_GuidePageBtn_Clicked", new String[]{"AppNumber", String.valueOf(selectedCount)});
                        AutopilotLogger.logTopicEvent("topic-1531308913490-415", "notiorganizer_privatemsg_guidepagebtn_clicked");
                    }
                }
            });
            // On API 21 and above, the press animator and elevation are removed so the button
            // draws flat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button.setStateListAnimator(null);
                button.setElevation(0f);
            }
            AnalyticsLogger.logEvent("PrivateMessage_GuidePage_Viewed", new String[]{"LockNumber", String.valueOf(selectedCount)});
            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "notiorganizer_privatemsg_guidepage_viewed");
        }
    }

    /**
     * Skips this app's own package and any app whose label is empty. The label goes in path and
     * the package name in name, and an app is marked selected when its package is in the default
     * list. The sort puts selected apps first, then orders by label ignoring case; for example, an
     * unselected "alpha" sorts after a selected "Zeta".
     */
    private List<BigFileInfo> buildAppItems(Context context) {
        List<String> selectedAppList = getDefaultBlockPrivateMessageAppList();
        List<BigFileInfo> result = new ArrayList<>();
        List<ApplicationInfo> appInfos = AppNameResolver.getInstance().getInstalledApplications();
        for (ApplicationInfo appInfo : appInfos) {
            if (TextUtils.equals(appInfo.packageName, context.getPackageName())) {
                continue;
            }
            String friendlyName = AppNameResolver.getInstance().getAppLabel(appInfo);
            if (!TextUtils.isEmpty(friendlyName)) {
                BigFileInfo info = new BigFileInfo();
                info.path = friendlyName;
                info.name = appInfo.packageName; // 包名
                info.selected = selectedAppList.contains(appInfo.packageName);
                result.add(info);
            }
        }
        Collections.sort(result, new Comparator<BigFileInfo>() {
            @Override
            public int compare(BigFileInfo lhs, BigFileInfo rhs) {
                if (lhs.selected && !rhs.selected) {
                    return -1;
                } else if (!lhs.selected && rhs.selected) {
                    return 1;
                } else {
                    int delta = lhs.path.compareToIgnoreCase(rhs.path); // 应用名称字典序
                    return delta;
                }
            }
        });
        return result;
    }

    /**
     * Joins getDefaultPrivateApps with DEFAULT_PRIVATE_MESSAGE_APPS, then keeps only packages
     * returned by getInstalledPackages, adding one entry for each installed match.
     */
    private ArrayList<String> getDefaultBlockPrivateMessageAppList() {
        ArrayList<String> selectedAppList = new ArrayList<>();
        List<PackageInfo> packageInfos = HSApplication.p().getPackageManager().getInstalledPackages(0);

        List<String> gpPrivateApps = BlockedNotificationProvider.getDefaultPrivateApps();
        gpPrivateApps.addAll(BlockedNotificationProvider.DEFAULT_PRIVATE_MESSAGE_APPS);

        for (PackageInfo packageInfo : packageInfos) {
            if (gpPrivateApps.contains(packageInfo.packageName)) {
                selectedAppList.add(packageInfo.packageName);
            }
        }
        return selectedAppList;
    }

}
