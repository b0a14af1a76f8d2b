/*
 * Lists the apps on the boost ignore list, lets the user remove them by swipe or by a per-row
 * button, and opens BoostIgnoreListAddingActivity to add more. onResume rebuilds everything from
 * NormalBoostProvider. It drops packages that no longer resolve to an app from both the local and
 * the stored list, hides whitelisted apps, sorts the rest by label and builds a new adapter. The
 * ignoredPackages field is kept parallel to the adapter items, so one row position indexes both.
 * Each removal therefore updates the adapter, the stored list and the field together.
 */
package com.bridazo.test.module.memoryboost.ignorelist;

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
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.BaseViewHolder;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.ItemAnimator;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoostIgnoreListActivity extends HSAppCompatActivity implements ItemAdapter2.AdapterEventListener {

    private RecyclerView recyclerView;
    private TextView emptyView;

    private ItemAdapter2 adapter;

    /**
     * Holds package names in the same order as the adapter's items once onResume has finished. It
     * is cleared in onPause and rebuilt on the next resume.
     */
    ArrayList<String> ignoredPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.u0));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.aa5);
        emptyView = (TextView) findViewById(R.id.aa1);

        Button addAppButton = (Button) findViewById(R.id.cc);
        addAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BoostIgnoreListActivity.this, BoostIgnoreListAddingActivity.class));
            }
        });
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
    protected void onPause() {
        super.onPause();

        // The list is only emptied here. onResume replaces it with a fresh list from the provider.
        ignoredPackages.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        List<BaseItem2> items = new ArrayList<>();

        // A fresh list is read on every resume, because the adding screen writes new entries to
        // the stored list.
        ignoredPackages = NormalBoostProvider.getIgnoreList(this);
        ArrayList<String> uninstalledPackages = null;

        for (String pkg : ignoredPackages) {
            ApplicationInfo applicationInfo = AppNameResolver.getInstance().getApplicationInfo(pkg);
            // A null ApplicationInfo is treated as an uninstalled package. Such packages are
            // collected and removed after the loop, because removing from ignoredPackages while
            // the for-each loop iterates it would throw ConcurrentModificationException.
            if (applicationInfo == null) {
                if (uninstalledPackages == null) {
                    uninstalledPackages = new ArrayList<>();
                }
                uninstalledPackages.add(pkg);

            } else if (!AppWhitelist.getChecker().isWhitelisted(applicationInfo)){
                String label = AppNameResolver.getInstance().getAppLabel(applicationInfo);
                items.add(new IgnoredAppItem(label, pkg));
            }
        }

        if (uninstalledPackages != null) {
            for (String uninstalledPackage : uninstalledPackages) {
                ignoredPackages.remove(uninstalledPackage);
                NormalBoostProvider.removeFromIgnoreList(BoostIgnoreListActivity.this, uninstalledPackage);
            }
        }

        // Labels are ordered ignoring case, giving "alpha", "Beta", "camera" instead of the
        // uppercase-first order that compareTo would give.
        Collections.sort(items, new Comparator<BaseItem2>() {
            @Override
            public int compare(BaseItem2 baseItem1, BaseItem2 baseItem2) {
                return compareByLabel((IgnoredAppItem)baseItem1, (IgnoredAppItem)baseItem2);
            }

            public int compareByLabel(IgnoredAppItem baseItem1, IgnoredAppItem baseItem2) {
                return baseItem1.label.compareToIgnoreCase(baseItem2.label);
            }
        });

        // Keep the package list in the same order as the displayed items, so positions match
        ignoredPackages.clear();
        // Only displayed items are added back, so whitelisted packages drop out of this field and
        // its indexes run from 0 to items.size() - 1.
        for (BaseItem2 item : items) {
            ignoredPackages.add(((IgnoredAppItem) item).packageName);
        }

        // When nothing is left to show, the list is hidden and the empty text is shown instead.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // A new adapter is created on each resume so that its items line up with the freshly
            // rebuilt ignoredPackages.
            adapter = new ItemAdapter2(items, this);
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new ItemAnimator());
            adapter.setSwipeEnabled(true);
        }
    }

    @Override
    public void onItemSwiped(int position, int direction) {
        // adapter stays null until some resume has found at least one item to show.
        if (adapter != null) {
            adapter.removeItem(position);
            adapter.notifyDataSetChanged();
            // The package is read by position before it is removed from ignoredPackages, which
            // keeps both lists aligned. For example, swiping row 1 of [a, b, c] removes b from the
            // store and leaves [a, c].
            NormalBoostProvider.removeFromIgnoreList(this, ignoredPackages.get(position));
            ignoredPackages.remove(position);

            // Only the empty text is made visible here; the RecyclerView stays visible with no
            // rows in it.
            if (ignoredPackages.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int state) {

    }

    /**
     * A row model holding a label and a package name. Equality uses the package name alone, so two
     * items for the same package compare equal even if their labels differ.
     */
    class IgnoredAppItem extends BaseItem2<IgnoredAppViewHolder> {

        private String label;
        private String packageName;

        public IgnoredAppItem(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            setDraggable(false);
            setSwipeable(true);
        }


        @Override
        public boolean equals(Object o) {
            return this == o
                    || (o instanceof IgnoredAppItem && ((IgnoredAppItem)o).packageName.equals(packageName));
        }

        @Override
        public int getLayoutId() {
            return R.layout.ob;
        }

        @Override
        public IgnoredAppViewHolder createViewHolder(final ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
            return new IgnoredAppViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
        }

        @Override
        public void bindViewHolder(final ItemAdapter2 adapter, IgnoredAppViewHolder holder, final int position, List payloads) {
            holder.label.setText(label);

            ImageRequestFactory.createImageRequest(BoostIgnoreListActivity.this)
                    .load(packageName)
                    .into(holder.icon);

            // The click uses the position captured at bind time. The bounds check skips the
            // removal when that position falls outside either the adapter or the package list.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0 && position < adapter.getItemCount()
                            && position < ignoredPackages.size()) {
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                        // The steps follow the same order as onItemSwiped: read the package at the
                        // position first, then remove it from the field.
                        NormalBoostProvider.removeFromIgnoreList(BoostIgnoreListActivity.this, ignoredPackages.get(position));
                        ignoredPackages.remove(position);

                        if (ignoredPackages.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the row's icon, label and remove-button views, looked up once from the row layout.
     */
    class IgnoredAppViewHolder extends BaseViewHolder {

        private ImageView icon;
        private TextView label;
        private View removeButton;

        public IgnoredAppViewHolder(View view, ItemAdapter2 adapter) {
            super(view, adapter, true);

            icon = (ImageView) view.findViewById(R.id.aa2);
            label = (TextView) view.findViewById(R.id.aa3);
            removeButton = view.findViewById(R.id.aws);
        }
    }
}
