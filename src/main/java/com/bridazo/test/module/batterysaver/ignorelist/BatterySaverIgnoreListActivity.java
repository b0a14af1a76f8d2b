/*
 * Shows the battery saver ignore list as a swipeable RecyclerView sorted by name, and lets the
 * user remove entries or open BatterySaverIgnoreListAddActivity to add more. The list is rebuilt
 * from BatterySaverContentProvider in every onResume, so entries added in the add screen appear on
 * return without any result being passed back. Entries can be removed in two ways: the adapter's
 * onItemRemoved callback and each row's remove button. Both delete the package from the provider
 * before removing the row, then show the empty view once nothing is left. The adapter is created
 * empty in onCreate, and it only receives items and is attached to the RecyclerView when onResume
 * finds at least one app to show.
 */
package com.bridazo.test.module.batterysaver.ignorelist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.AppWhitelist;
import com.drabevik.max.cleaner.booster.BaseRecyclerItem;
import com.drabevik.max.cleaner.booster.BaseViewHolder;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.ItemAnimator;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BatterySaverIgnoreListActivity extends HSAppCompatActivity implements ItemAdapter2.AdapterEventListener {

    private TextView emptyView;
    private RecyclerView recyclerView;
    private ItemAdapter2<AppItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.u0));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.aa5);
        emptyView = (TextView) findViewById(R.id.aa1);

        Button addButton = (Button) findViewById(R.id.cc);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BatterySaverIgnoreListActivity.this, BatterySaverIgnoreListAddActivity.class));
            }
        });

        // Created with no items so that onResume can fill and attach it; it must exist before the
        // first onResume runs.
        adapter = new ItemAdapter2<>(null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<AppItem> appItems = new ArrayList<>();
        List<String> ignoreList = BatterySaverContentProvider.getIgnoreList();
        // Stays null unless some package fails to resolve, so the common case allocates no extra
        // list.
        List<String> invalidAppList = null;
        for (String packageName : ignoreList) {
            ApplicationInfo info = AppNameResolver.getInstance().getApplicationInfo(packageName);
            // A null ApplicationInfo means the package no longer resolves. Such names are
            // collected here rather than removed, because removing from ignoreList while iterating
            // it with for-each would throw ConcurrentModificationException.
            if (info == null) {
                if (invalidAppList == null) {
                    invalidAppList = new ArrayList<>();
                }
                invalidAppList.add(packageName);
                continue;
            }
            // Whitelisted apps stay in the ignore list but are not shown as rows.
            if (!AppWhitelist.getChecker().isWhitelisted(info)) {
                String appName = AppNameResolver.getInstance().getAppLabel(info);
                appItems.add(new AppItem(appName, packageName));
            }
        }
        // Removes the unresolvable packages from the ignoreList object obtained above, once
        // iteration has ended.
        if (invalidAppList != null) {
            for (String packageName : invalidAppList) {
                ignoreList.remove(packageName);
            }
        }

        // Sorts by label ignoring case, so "alpha" comes before "Beta".
        Collections.sort(appItems, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem o1, AppItem o2) {
                return compareByName(o1, o2);
            }

            public int compareByName(AppItem o1, AppItem o2) {
                return o1.appName.compareToIgnoreCase(o2.appName);
            }
        });

        // With nothing to show, the RecyclerView is hidden and the adapter keeps whatever it held
        // before.
        if (appItems.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(appItems);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The layout manager, adapter and animator are set again on every resume that finds
            // items.
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new ItemAnimator());
            adapter.setAnimationOnScrolling(true);
        }
    }

    @Override
    public void onItemRemoved(int position, int count) {
        // The package is read before removeItem, because afterwards the same position refers to a
        // different item or to none.
        BatterySaverContentProvider.removeAppFromIgnoreList(adapter.getItem(position).packageName);
        adapter.removeItem(position);

        // Only the empty view is switched on here; the RecyclerView's visibility is left as it
        // was.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Each row stands for one ignored app and is swipeable but not selectable. Equality compares
     * package names only, so two items with the same package and different labels are equal.
     */
    class AppItem extends BaseRecyclerItem {

        private String appName;
        private String packageName;

        public AppItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;

            setSelectable(false);
            setSwipeable(true);
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof AppItem && ((AppItem) o).packageName.equals(packageName);

        }

        @Override
        public int getLayoutId() {
            return R.layout.eg;
        }

        @Override
        public AppViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(getLayoutId(), parent, false);
            return new AppViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
            bindHolder(adapter, (AppViewHolder) viewHolder, position, payloads);
        }

        /**
         * The position is captured when the row is bound. The range check drops clicks whose index
         * is past the current item count, for example after rows were removed without a rebind.
         * notifyDataSetChanged then rebinds the visible rows, so their captured positions match
         * the list again.
         */
        public void bindHolder(final ItemAdapter2 adapter, AppViewHolder holder, final int position, List payloads) {
            holder.nameText.setText(appName);
            ImageRequestFactory.createImageRequest(BatterySaverIgnoreListActivity.this).load(packageName).into(holder.icon);
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0 && position < adapter.getItemCount()) {
                        BatterySaverContentProvider.removeAppFromIgnoreList(((AppItem) adapter.getItem(position)).packageName);
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();

                        if (adapter.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        }
    }

    /**
     * Looks up the row's icon, label and remove button once, so binding only has to set their
     * contents.
     */
    class AppViewHolder extends BaseViewHolder {

        private ImageView icon;
        private TextView nameText;
        private View removeButton;

        AppViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter, true);

            icon = (ImageView) itemView.findViewById(R.id.aa2);
            nameText = (TextView) itemView.findViewById(R.id.aa3);
            removeButton = itemView.findViewById(R.id.aws);

        }
    }
}
