/*
 * Lets the user pick installed apps to add to the boost ignore list. loadAppList builds one
 * checkable row for each installed app that is neither already ignored nor whitelisted, sorted by
 * label ignoring case. The done button passes the adapter's selection to NormalBoostProvider and
 * then finishes. The up button finishes without adding anything.
 */
package com.bridazo.test.module.memoryboost.ignorelist;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.AppWhitelist;
import com.drabevik.max.cleaner.booster.CheckableItemAdapter;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoostIgnoreListAddingActivity extends HSAppCompatActivity {

    private ListView listView;
    /**
     * loadAppList assigns this, and onCreate calls it before the done button's listener is set, so
     * it is set by the time that button is clicked.
     */
    private CheckableItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.aax));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.cw);

        // The list is loaded once in onCreate and is not refreshed when the activity resumes
        // later.
        loadAppList();

        Button doneButton = (Button) findViewById(R.id.sy);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalBoostProvider.addToIgnoreList(BoostIgnoreListAddingActivity.this,
                        adapter.getSelectedPaths());
                BoostIgnoreListAddingActivity.this.finish();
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

    private void loadAppList() {
        // ArrayList.contains is a linear scan, so the filter below costs one pass over the ignore
        // list for each installed app.
        ArrayList<String> ignoreList = NormalBoostProvider.getIgnoreList(this);

        List<CheckableItemAdapter.Item> items = new ArrayList<>();

        List<ApplicationInfo> applicationInfos = AppNameResolver.getInstance().getInstalledApplications();
        AppWhitelist.Checker appWhitelist = AppWhitelist.getChecker();
        for (ApplicationInfo applicationInfo: applicationInfos) {
            // Excluding apps that are already ignored keeps a package from being offered twice.
            // Whitelisted apps are left out here, just as the ignore list screen hides them.
            if (!ignoreList.contains(applicationInfo.packageName)
                    && !appWhitelist.isWhitelisted(applicationInfo)) {
                String label = AppNameResolver.getInstance().getAppLabel(applicationInfo);
                items.add(new CheckableItemAdapter.Item(label, applicationInfo.packageName));
            }
        }

        // Rows are sorted the same way as on the ignore list screen, by title ignoring case, so
        // "maps" comes before "Notes".
        Collections.sort(items, new Comparator<CheckableItemAdapter.Item>() {
            @Override
            public int compare(CheckableItemAdapter.Item item1, CheckableItemAdapter.Item item2) {
                return compareByTitle((CheckableItemAdapter.Item)item1, (CheckableItemAdapter.Item)item2);
            }

            public int compareByTitle(CheckableItemAdapter.Item item1, CheckableItemAdapter.Item item2) {
                return item1.title.compareToIgnoreCase(item2.title);
            }
        });

        adapter = new CheckableItemAdapter(this, items);
        listView.setAdapter(adapter);
    }
}
