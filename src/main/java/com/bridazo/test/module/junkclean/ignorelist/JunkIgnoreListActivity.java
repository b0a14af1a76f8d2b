/*
 * Rebuilds one list of rows on each resume from four CleanPrefs sources, always in the same order:
 * system junk, residual junk, app cache and ad junk. The list is shared with an ItemAdapter2. Each
 * row keeps its kind, so its remove button calls the matching CleanPrefs update, drops the row and
 * refreshes the adapter. The empty text shows whenever there are no rows, both after loading and
 * after each removal. The toolbar's up arrow finishes the screen.
 */
package com.bridazo.test.module.junkclean.ignorelist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.CleanTarget;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.PackageKey;
import com.drabevik.max.cleaner.booster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the junk the user chose to ignore (system cache and residual junk by package, app cache
 * groups, ad junk by name). Removing an entry takes it off the stored ignore list, so the next
 * scan finds that junk again.
 */
public class JunkIgnoreListActivity extends HSAppCompatActivity {
    /**
     * Held by the activity and given to the adapter; onResume and remove both change it and then
     * pass it to setItems again.
     */
    private final List<BaseItem2> items = new ArrayList<>();
    private ItemAdapter2<BaseItem2> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout de must contain the toolbar, the empty text b0t and the RecyclerView awb that are
        // looked up below.
        setContentView(R.layout.de);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.u0);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar exists here; the up arrow is handled
        // in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = (TextView) findViewById(R.id.b0t);
        RecyclerView listView = (RecyclerView) findViewById(R.id.awb);
        adapter = new ItemAdapter2<>(items);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps rows from doubling when the screen resumes again.
        items.clear();
        for (String packageName : CleanPrefs.getSystemJunkIgnoreList()) {
            items.add(new IgnoredJunkItem(packageName, IgnoredJunkItem.SYSTEM, null));
        }
        for (PackageKey key : CleanPrefs.getResidualJunkIgnoreItems()) {
            // Residual rows keep only the package name from each key, and removal passes that name
            // back.
            items.add(new IgnoredJunkItem(key.getPackageName(), IgnoredJunkItem.RESIDUAL, null));
        }
        for (CleanTarget target : CleanPrefs.getCacheJunkIgnoreItems()) {
            // Cache rows show the target's label and keep the target itself for removal.
            items.add(new IgnoredJunkItem(target.getLabel(), IgnoredJunkItem.CACHE, target));
        }
        for (String name : CleanPrefs.getAdJunkIgnoreList()) {
            items.add(new IgnoredJunkItem(name, IgnoredJunkItem.AD, null));
        }
        adapter.setItems(items);
        updateEmptyView();
    }

    private void updateEmptyView() {
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void remove(IgnoredJunkItem item) {
        // Any kind other than SYSTEM, RESIDUAL or CACHE falls through to the default and is
        // removed as ad junk.
        switch (item.kind) {
            case IgnoredJunkItem.SYSTEM:
                CleanPrefs.removeSystemJunkIgnore(item.name);
                break;
            case IgnoredJunkItem.RESIDUAL:
                CleanPrefs.removeResidualJunkIgnore(item.name);
                break;
            case IgnoredJunkItem.CACHE:
                // Cache entries are removed by handing back the stored target rather than a name.
                CleanPrefs.updateCacheIgnoreItem(item.target);
                break;
            default:
                CleanPrefs.removeAdJunkIgnore(item.name);
                break;
        }
        // The row leaves the shared list before the adapter and the empty view are refreshed.
        items.remove(item);
        adapter.setItems(items);
        updateEmptyView();
    }

    /** One ignored entry: its name and a button that stops ignoring it. */
    private class IgnoredJunkItem extends BaseItem2<IgnoredJunkItem.ViewHolder> {
        /**
         * Kind codes; remove uses them to choose the CleanPrefs call.
         */
        static final int SYSTEM = 0;
        static final int RESIDUAL = 1;
        static final int CACHE = 2;
        static final int AD = 3;

        final String name;
        final int kind;
        /**
         * Set only for CACHE rows; null for the other kinds.
         */
        final CleanTarget target;

        IgnoredJunkItem(String name, int kind, CleanTarget target) {
            this.name = name;
            this.kind = kind;
            this.target = target;
        }

        @Override
        public ViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
            // 12 dp converted to pixels with the activity's display metrics.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView nameView = new TextView(parent.getContext());
            // A zero width with weight 1 makes the name fill the space left of the button.
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button removeButton = new Button(parent.getContext());
            removeButton.setText(android.R.string.cancel);
            row.addView(removeButton);
            return new ViewHolder(row, nameView, removeButton);
        }

        @Override
        public void bindViewHolder(ItemAdapter2 adapter, ViewHolder holder, int position, List<Object> payloads) {
            holder.nameView.setText(name);
            // Each bind sets a new listener, so a recycled holder removes the item it now shows
            // rather than the one it showed before.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(IgnoredJunkItem.this);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final Button removeButton;

            ViewHolder(View itemView, TextView nameView, Button removeButton) {
                super(itemView);
                this.nameView = nameView;
                this.removeButton = removeButton;
            }
        }
    }
}
