/*
 * Settings screen where the user checks which installed apps count as private-message apps.
 * onCreate reads the stored list, keeps a snapshot in initialPackages, and builds one ContentItem
 * per labelled app other than this one. Items are sorted checked-first and then by label, and
 * handed to AppListAdapter, which puts a header row in front. Each tap writes through to
 * BlockedNotificationProvider at once. selectedPackages tracks the packages newly checked during
 * this visit, and onDestroy reports each of them as added.
 */
package com.bridazo.test.module.privatemessage.settingpage;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.HeaderItem;
import com.drabevik.max.cleaner.booster.BaseItem;
import com.drabevik.max.cleaner.booster.ItemViewHolder;
import com.drabevik.max.cleaner.booster.ContentItem;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrivateMessageAppListSettingActivity extends HSAppCompatActivity {

    /**
     * Holds only packages checked during this visit that were not stored at open. Example: open
     * with [a]. Checking b gives [b], and unchecking b gives []. Unchecking a and checking it
     * again leaves the list unchanged, because a is in initialPackages.
     */
    private List<String> selectedPackages = new ArrayList<>();

    /** Packages already stored as private-message apps when this screen opened. */
    private List<String> initialPackages = new ArrayList<>();

    @Override
    protected void applyToolbarColor() {
        // The base toolbar coloring runs first, and on Android M and above the status bar is then
        // made transparent.
        super.applyToolbarColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setTransparent(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl);

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        toolbar.setTitle(R.string.y6);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.l6, null));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        List<String> allowedAppList = BlockedNotificationProvider.getPrivateMessageApps();
        // Copied into a separate list so later add/remove taps do not change which packages count
        // as new.
        initialPackages.addAll(allowedAppList);

        List<BaseItem> items = new ArrayList<>();
        List<ApplicationInfo> appInfos = AppNameResolver.getInstance().getInstalledApplications();
        for (ApplicationInfo appInfo : appInfos) {
            if (TextUtils.equals(appInfo.packageName, getPackageName())) {
                continue;
            }
            String friendlyName = AppNameResolver.getInstance().getAppLabel(appInfo);
            if (!TextUtils.isEmpty(friendlyName)) {
                // title holds the package name, used for icon loading and provider calls. summary
                // holds the label, which is shown and used for sorting.
                ContentItem info = new ContentItem();
                info.summary = friendlyName;
                info.title = appInfo.packageName; // 包名
                info.selected = allowedAppList.contains(appInfo.packageName);
                items.add(info);
            }
        }

        // Checked apps come first, then apps are ordered by label ignoring case. The casts hold
        // because only ContentItems are in this list; the header is added later by the adapter.
        Collections.sort(items, new Comparator<BaseItem>() {
            @Override
            public int compare(BaseItem lhs, BaseItem rhs) {
                if (!((ContentItem) lhs).selected && ((ContentItem) rhs).selected) {
                    return 1;
                } else if (((ContentItem) lhs).selected && !((ContentItem) rhs).selected) {
                    return -1;
                } else {
                    int delta = ((ContentItem) lhs).summary.compareToIgnoreCase(((ContentItem) rhs).summary); // 应用名称字典序
                    return delta;
                }
            }
        });

        // The adapter prepends a HeaderItem, so each app sits one position lower in the adapter
        // than in the sorted list.
        AppListAdapter adapter = new AppListAdapter(items);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.al0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each package newly checked during this visit is reported as added when the screen closes. This
        // comes on top of the addPrivateMessageApp call already made on each tap.
        for (String packageName : selectedPackages) {
            BlockedNotificationProvider.onPrivateMessageAppAdded(packageName);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the call still falls through to super for its
        // return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<BaseItem> items = new ArrayList<>();

        AppListAdapter(List<BaseItem> items) {
            this.items.add(new HeaderItem());
            this.items.addAll(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 inflates the header layout k0 as a plain holder, and type 1 inflates iq
            // into an ItemViewHolder.
            return items.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                // The header row has no per-position data to bind.
                case 0:
                    break;
                default:
                    final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                    final ContentItem item = (ContentItem) items.get(position);
                    // The icon is requested by package name.
                    ImageRequestFactory.createImageRequest(PrivateMessageAppListSettingActivity.this).load(item.title).into(itemViewHolder.iconView);
                    itemViewHolder.titleView.setText(item.summary);
                    // The subtitle is shown only while the row is checked, both here and after
                    // each tap.
                    itemViewHolder.subtitleView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                    itemViewHolder.checkBox.setChecked(item.selected);
                    // The listener is rebound on every bind and captures this position's item, so
                    // a recycled view always toggles the item it currently shows.
                    itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The model is flipped first, then the views are updated to match it,
                            // then the change is persisted.
                            item.selected = !item.selected;

                            itemViewHolder.subtitleView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                            itemViewHolder.checkBox.setChecked(item.selected);
                            if (item.selected) {
                                BlockedNotificationProvider.addPrivateMessageApp(item.title);
                                // Re-checking a package that was stored at open is not tracked, so
                                // onDestroy does not report it as newly added.
                                if (!initialPackages.contains(item.title)) {
                                    selectedPackages.add(item.title);
                                }
                            } else {
                                BlockedNotificationProvider.removePrivateMessageApp(item.title);
                                // Has no effect if the package was not tracked, for example when
                                // it was stored at open.
                                selectedPackages.remove(item.title);
                            }
                        }
                    });
                    break;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.k0, parent, false)) {
                    };
                    break;
                case 1:
                    holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.iq, parent, false));
                    break;
                default:
                    break;
            }
            return holder;
        }
    }
}
