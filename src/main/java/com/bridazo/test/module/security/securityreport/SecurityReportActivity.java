/*
 * Shows a report of the apps whose package names arrive in the EXTRA_KEY_APP_LIST intent extra,
 * plus an ad card. Each app gets an expandable header with a single child row giving its count of
 * sensitive permissions and the size of its APK file. buildItemList turns the extra into GroupItem
 * and AppItem pairs. onCreate hands them to ItemAdapter2 and fills the headline counts from the
 * list size. After the first layout pass it inserts a SecurityReportPlaceHandlerView and caps the
 * list height. The ad view is asked to load in onCreate, started in the posted runnable and
 * released in onDestroy.
 */
package com.bridazo.test.module.security.securityreport;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AbstractGroupViewHolder;
import com.drabevik.max.cleaner.booster.AdClickCallback;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.BaseViewHolder;
import com.drabevik.max.cleaner.booster.CheckableParent;
import com.drabevik.max.cleaner.booster.ChildItem;
import com.drabevik.max.cleaner.booster.ExpandableGroup;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.Logger;
import com.bridazo.test.ExternalAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SecurityReportActivity extends ExternalAppCompatActivity {
    private ItemAdapter2<BaseItem2> adapter;

    private SecurityReportPlaceHandlerView placeHandlerView;

    private ViewGroup cardViewContainer;
    private RecyclerView recyclerView;
    private View placeHolderView;


    /**
     * Intent extra key for an ArrayList of package names; callers must supply it, since
     * buildItemList iterates the returned list directly.
     */
    public static final String EXTRA_KEY_APP_LIST = "EXTRA_KEY_APP_LIST";

    /**
     * Builds one group per package, in extra order, each holding exactly one AppItem for the same
     * package; for example ["a", "b"] gives Group(a, expanded) with App(a) and Group(b, collapsed)
     * with App(b). Only groups go into the returned list; children are reached through
     * getSubItems.
     */
    private List<BaseItem2> buildItemList() {
        List<BaseItem2> itemList = new ArrayList<>();
        ArrayList<String> appPkgList = getIntent().getStringArrayListExtra(EXTRA_KEY_APP_LIST);
        for (int index = 0; index < appPkgList.size(); ++index) {
            // Only the first group starts expanded; expandItemsAtStartUp in onCreate acts on this
            // flag.
            final GroupItem groupItem = new GroupItem(appPkgList.get(index), index == 0 ? true : false);
            groupItem.addChild(new AppItem(appPkgList.get(index), groupItem));
            itemList.add(groupItem);
        }
        return itemList;
    }

    /**
     * Child row for one package; its texts are computed once in the constructor, so later binds
     * only copy strings into views.
     */
    class AppItem extends BaseItem2 implements ChildItem {
        private String packageName;
        private String descriptionText;
        private String permissionCountText;


        private CheckableParent parent;

        class AppViewHolder extends BaseViewHolder {
            /**
             * The field names for these views do not match what is bound into them: the permission
             * text goes to permissionCountView and the size text goes to sizeView.
             */
            private TextView permissionCountView;
            private TextView sizeView;
            private View detailsButton;

            public AppViewHolder(View itemView, ItemAdapter2 adapter) {
                super(itemView, adapter);
                permissionCountView = (TextView) itemView.findViewById(R.id.ane);
                sizeView = (TextView) itemView.findViewById(R.id.b7o);
                detailsButton = itemView.findViewById(R.id.vj);
            }
        }

        /**
         * Counts the requested permissions that appear in sensitivePermissions and reads the size
         * of the APK at sourceDir; for example an app requesting CAMERA, INTERNET and READ_SMS
         * gets a count of 2. A package that cannot be found keeps count 0 and size "0B", and the
         * exception is only printed. Both lookups share one try, so the size is read only after
         * the permission lookup succeeds.
         */
        public AppItem(String packageName, CheckableParent parent) {
            this.packageName = packageName;
            this.parent = parent;

            int permissionCount = 0;
            String fileSize = "0B";
            try {
                PackageManager pm = getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions != null) {
                    for (int permissionIndex = 0; permissionIndex < permissions.length; ++permissionIndex) {
                        if (sensitivePermissions.contains(permissions[permissionIndex])) {
                            ++permissionCount;
                        }
                    }
                }

                File file = new File(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).sourceDir);
                FileSizeFormatter formatter = new FileSizeFormatter(file.length());
                fileSize = formatter.formattedSize;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The count both selects the plural form and fills the text, so 1 and 2 can use
            // different wording.
            permissionCountText = getResources().getQuantityString(R.plurals.aa, permissionCount, permissionCount);
            descriptionText = getString(R.string.a9b, fileSize);

        }

        @Override
        public int getLayoutId() {
            return R.layout.fz;
        }

        @Override
        public SecurityReportActivity.AppItem.AppViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
            return new SecurityReportActivity.AppItem.AppViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            bindAppViewHolder(adapter, (SecurityReportActivity.AppItem.AppViewHolder) holder, position, payloads);
        }

        /**
         * Equality is by identity only, so two AppItems for the same package are never equal.
         */
        @Override
        public boolean equals(Object inObject) {
            if (this == inObject) {
                return true;
            }
            if (inObject == null || getClass() != inObject.getClass()) {
                return false;
            }
            final SecurityReportActivity.AppItem item = (SecurityReportActivity.AppItem) inObject;
            return this == item;
        }


        public void bindAppViewHolder(ItemAdapter2 adapter, SecurityReportActivity.AppItem.AppViewHolder holder, int position, List payloads) {
            holder.permissionCountView.setText(permissionCountText);
            holder.sizeView.setText(descriptionText);
            // The listener is replaced on each bind, so a reused holder opens the system
            // app-details page of the package it currently shows. A failure to start that page is
            // printed. The click is logged to analytics whether or not the page starts.
            holder.detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri packageURI = Uri.parse("package:" + packageName);
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                packageURI);
                        startActivity(intent);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    AnalyticsLogger.logEvent("SecurityReport_Clicked", new String[]{"Type", "Item_Click"});

                }
            });
        }

        @Override
        public CheckableParent getParent() {
            return parent;
        }

        @Override
        public void setParent(CheckableParent parent) {
            this.parent = parent;
        }
    }

    /**
     * Header row for one package; the expanded flag is read by the adapter's expandItemsAtStartUp
     * and by bindGroupViewHolder.
     */
    class GroupItem extends BaseItem2 implements ExpandableGroup, CheckableParent {
        private List<AppItem> children = new ArrayList<>();
        private String packageName;
        private boolean expanded;

        public GroupItem(String packageName, boolean expanded) {
            this.packageName = packageName;
            this.expanded = expanded;
        }

        @Override
        public List<AppItem> getSubItems() {
            return children;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public int getLayoutId() {
            return R.layout.ht;
        }

        @Override
        public GroupViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
            return new GroupViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            bindGroupViewHolder(adapter, (GroupViewHolder) holder, position, payloads);
        }

        @Override
        public int getViewType() {
            return 0;
        }


        /**
         * Identity equality, as in AppItem.
         */
        @Override
        public boolean equals(Object inObject) {
            if (this == inObject) {
                return true;
            }
            if (inObject == null || getClass() != inObject.getClass()) {
                return false;
            }
            final GroupItem item = (GroupItem) inObject;
            return this == item;
        }
        class GroupViewHolder extends AbstractGroupViewHolder {
            private ImageView iconView;
            private ImageView expandIconView;
            private TextView titleView;
            private View containerView;

            public GroupViewHolder(View itemView, ItemAdapter2 adapter) {
                super(itemView, adapter);
                iconView = (ImageView) itemView.findViewById(R.id.icon_view);
                expandIconView = (ImageView) itemView.findViewById(R.id.a0_);
                titleView = (TextView) itemView.findViewById(R.id.fb);
                containerView = itemView.findViewById(R.id.zc);
            }

            /**
             * After the base class expands, the header is re-notified with a payload so it rebinds
             * and swaps its arrow and container visibility; bindGroupViewHolder ignores the
             * payload and redraws everything.
             */
            @Override
            protected void expandView(int position) {
                super.expandView(position);
                if (adapter.isExpanded(position)) {
                    adapter.notifyItemChanged(position, Boolean.valueOf(true));
                }
            }

            @Override
            protected void collapseView(int position) {
                super.collapseView(position);
                if (!adapter.isExpanded(position)) {
                    adapter.notifyItemChanged(position, Boolean.valueOf(true));
                }
            }
        }

        /**
         * containerView is visible only while the group is collapsed, and the arrow image follows
         * the same state; the icon is loaded by package name and the title comes from
         * AppNameResolver.
         */
        public void bindGroupViewHolder(ItemAdapter2 adapter, GroupViewHolder holder, int position, List payloads) {
            holder.containerView.setVisibility(isExpanded() ? View.GONE : View.VISIBLE);
            holder.expandIconView.setImageResource(isExpanded() ? R.drawable.kg : R.drawable.kh);
            ImageRequestFactory.createImageRequest(SecurityReportActivity.this).load(packageName).into(holder.iconView);
            holder.titleView.setText(AppNameResolver.getInstance().getAppName(packageName));
        }

        public void addChild(AppItem child) {
            children.add(child);
        }
    }

    /**
     * Eight permissions count as sensitive; built with an instance initializer on an anonymous
     * TreeSet, and shared by all AppItem instances as a static field.
     */
    private static final Set<String> sensitivePermissions = new TreeSet<String>() {
        {
            add(Manifest.permission.CAMERA);
            add(Manifest.permission.READ_CONTACTS);
            add(Manifest.permission.ACCESS_FINE_LOCATION);
            add(Manifest.permission.RECORD_AUDIO);
            add(Manifest.permission.READ_PHONE_STATE);
            add(Manifest.permission.BODY_SENSORS);
            add(Manifest.permission.READ_SMS);
            add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    };

    @Override
    public int getThemeResId() {
        return R.style.n_;
    }

    /**
     * Clearing the transition right after finish removes the closing animation for the done
     * button, the Up path and the ad click alike.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx);

        cardViewContainer = (ViewGroup) findViewById(R.id.b1j);
        placeHolderView = findViewById(R.id.zf);
        // Loading starts here, before the list is built, so the ad may already have arrived by the
        // time startAd runs in the posted runnable.
        placeHandlerView = new SecurityReportPlaceHandlerView(this);
        placeHandlerView.loadNativeAd();
        List<BaseItem2> itemList = buildItemList();
        TextView reportTextView = ((TextView) findViewById(R.id.b1f));
        // Both headline texts use the number of groups, which equals the number of packages; for
        // example 3 packages select the plural form for 3 and insert 3.
        reportTextView.setText(getResources().getQuantityString(R.plurals.a_, itemList.size(), itemList.size()));
        TextView summaryTextView = ((TextView) findViewById(R.id.b1k));
        summaryTextView.setText(getResources().getQuantityString(R.plurals.a9, itemList.size(), itemList.size()));
        View doneButton = ((View) findViewById(R.id.b1u));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnalyticsLogger.logEvent("SecurityReport_Clicked", new String[]{"Type", "Close_Click"});
            }
        });

        View bottomTextView = findViewById(R.id.cs);
        bottomTextView.setVisibility(View.GONE);

        adapter = new ItemAdapter2<>(itemList);
        // Called before setAdapter, so the first group's child row is already part of the initial
        // list.
        adapter.expandItemsAtStartUp();
        recyclerView = (RecyclerView) findViewById(R.id.b1l);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Posting defers this until after layout, so recyclerView.getHeight() below returns the
        // measured height.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (placeHandlerView != null) {
                    // An ad click closes the report.
                    placeHandlerView.setCallBack(new AdClickCallback() {
                        @Override
                        public void onAdClicked(String placementName) {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });
                    placeHolderView.setVisibility(View.VISIBLE);
                    cardViewContainer.setVisibility(View.VISIBLE);
                    // Any earlier content is cleared first, so the ad view is the only child and
                    // fills the container.
                    cardViewContainer.removeAllViews();
                    cardViewContainer.addView(placeHandlerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    placeHandlerView.startAd();

                    // Caps the list at three times the sg dimension; for example with sg at 72px
                    // and a measured list of 400px the height becomes min(400, 216) = 216px.
                    recyclerView.getLayoutParams().height = Math.min(recyclerView.getHeight(), getResources().getDimensionPixelSize(R.dimen.sg) * 3);
                    recyclerView.requestLayout();
                    Logger.log("SecurityReportActivity", "cardViewContainer.addView(handlerView) SUCCESS");

                }
            }
        });
        AnalyticsLogger.logEvent("SecurityReport_Viewed");
        // Cancel security report notification.
        sendBroadcast(new Intent("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION"));
    }

    @Override
    protected void onDestroy() {
        // Releasing marks the ad view destroyed, so an ad that arrives later is released instead
        // of shown, and a running load is cancelled.
        super.onDestroy();
        if (placeHandlerView != null) {
            placeHandlerView.releaseAd();
        }
    }
}
