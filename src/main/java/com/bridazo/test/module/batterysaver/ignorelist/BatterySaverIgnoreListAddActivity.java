/*
 * Lists installed apps that are neither whitelisted nor already ignored, sorted by label ignoring
 * case, and adds the ones the user selects to the battery saver ignore list. loadAppList builds
 * the adapter once in onCreate. The button writes the selection through
 * BatterySaverContentProvider and finishes. The list screen rebuilds from the provider when it
 * resumes, so no result is passed back.
 */
package com.bridazo.test.module.batterysaver.ignorelist;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.drabevik.max.cleaner.booster.AppListAdapter;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.AppWhitelist;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BatterySaverIgnoreListAddActivity extends HSAppCompatActivity {

    private ListView appList;
    private AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.aax));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appList = (ListView) findViewById(R.id.cw);
        // Must run before the button can be clicked, because the click handler reads adapter.
        loadAppList();

        ((Button) findViewById(R.id.sy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection skips the provider call, and finish runs either way, so the
                // same button both confirms and closes.
                if (!adapter.getSelectedPackages().isEmpty()) {
                    BatterySaverContentProvider.addIgnoreList(adapter.getSelectedPackages());
                }

                finish();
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
        ArrayList<String> ignoreList = BatterySaverContentProvider.getIgnoreList();
        List<AppListAdapter.AppItem> appItems = new ArrayList<>();
        List<ApplicationInfo> installedApps = AppNameResolver.getInstance().getInstalledApplications();
        AppWhitelist.Checker checker = AppWhitelist.getChecker();

        for (ApplicationInfo info : installedApps) {
            // Leaves out packages that are already ignored, so none is added twice, and
            // whitelisted apps, which the list screen does not display.
            if (!ignoreList.contains(info.packageName) && !checker.isWhitelisted(info)) {
                String appName = AppNameResolver.getInstance().getAppLabel(info);
                appItems.add(new AppListAdapter.AppItem(appName, info.packageName));
            }
        }

        // Uses the same case-insensitive label order as the ignore list screen.
        Collections.sort(appItems, new Comparator<AppListAdapter.AppItem>() {
            @Override
            public int compare(final AppListAdapter.AppItem a1, final AppListAdapter.AppItem a2) {
                return compareByName(a1, a2);
            }

            public int compareByName(AppListAdapter.AppItem o1, AppListAdapter.AppItem o2) {
                return o1.appName.compareToIgnoreCase(o2.appName);
            }
        });

        adapter = new AppListAdapter(this, appItems);
        appList.setAdapter(adapter);
    }

}
