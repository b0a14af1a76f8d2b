/*
 * Fills usageInfos once in onCreate and shows each entry as a row with the app label and formatted
 * size. The data comes from the EXTRA_DETAIL_DATA list when the intent has one, and otherwise from
 * TrafficStats totals for every installed non-system app other than this one. The stop button
 * sends all listed packages to MemoryScanManager.clean and records their usage times with
 * AppUsageRecorder. When the clean succeeds, the done page opens and the screen finishes. The
 * toolbar's up arrow just finishes.
 */
package com.bridazo.test.module.whostealdata;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.AppUsageRecorder;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.MemoryScanManager;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data thieves: the installed apps that moved data, largest first (from the alert's
 * EXTRA_DETAIL_DATA when given, otherwise from the host's per-app traffic counters). The button
 * stops them all in the background and records them, then the done page follows.
 */
public class WhoStealDataActivity extends HSAppCompatActivity {

    /**
     * Filled only in onCreate and read both for the rows and by stopApps, so the apps stopped are
     * exactly the ones on screen.
     */
    private final List<AppBackgroundUsageInfo> usageInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<AppBackgroundUsageInfo> detailData = getIntent().getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
        // A list passed in is shown in its given order; only the collected list is sorted.
        if (detailData != null) {
            usageInfos.addAll(detailData);
        } else {
            usageInfos.addAll(collectDataUsage());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getString(R.string.ajb));
        root.addView(toolbar);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        PackageManager pm = getPackageManager();
        // 16 dp in pixels. Rows use the full value at the sides and half of it at the top and
        // bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (AppBackgroundUsageInfo info : usageInfos) {
            TextView row = new TextView(this);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            String name = info.packageName;
            try {
                // The app label replaces the package name when the package is found; otherwise the
                // row keeps the package name.
                name = String.valueOf(pm.getApplicationInfo(info.packageName, 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            row.setText(name + "  " + new FileSizeFormatter(info.size).sizeText);
            list.addView(row);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button stopButton = new Button(this);
        stopButton.setText(R.string.zn);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopApps();
            }
        });
        root.addView(stopButton);
        setContentView(root);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private List<AppBackgroundUsageInfo> collectDataUsage() {
        List<AppBackgroundUsageInfo> infos = new ArrayList<>();
        PackageManager pm = getPackageManager();
        // One timestamp is taken for the whole scan, so every collected entry has the same usage
        // time.
        long now = System.currentTimeMillis();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // System apps and this app itself are skipped.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || app.packageName.equals(getPackageName())) {
                continue;
            }
            long rx = TrafficStats.getUidRxBytes(app.uid);
            long tx = TrafficStats.getUidTxBytes(app.uid);
            // TrafficStats returns a negative value when a count is unsupported. Clamping at 0
            // keeps such a value from lowering the sum: for example, rx 5000 and tx -1 give 5000.
            long bytes = Math.max(rx, 0) + Math.max(tx, 0);
            // Apps with no counted bytes are left out.
            if (bytes > 0) {
                infos.add(new AppBackgroundUsageInfo(app.packageName, now, bytes));
            }
        }
        Collections.sort(infos, new Comparator<AppBackgroundUsageInfo>() {
            @Override
            public int compare(AppBackgroundUsageInfo lhs, AppBackgroundUsageInfo rhs) {
                // The swapped arguments sort by size, largest first.
                return Long.compare(rhs.size, lhs.size);
            }
        });
        return infos;
    }

    private void stopApps() {
        List<HSAppMemory> apps = new ArrayList<>();
        Map<String, Long> usageMap = new HashMap<>();
        for (AppBackgroundUsageInfo info : usageInfos) {
            apps.add(new HSAppMemory(info.packageName));
            // The map is keyed by package, so a package listed twice keeps the time of its last
            // entry.
            usageMap.put(info.packageName, info.usageTime);
        }
        // The count is captured here for the done page text. More than one app picks the string
        // formatted with the number; otherwise the single-app string is used.
        final int count = usageInfos.size();
        MemoryScanManager.getInstance().clean(apps, new MemoryScanManager.Listener() {
            @Override
            public void onSucceeded(List<HSAppMemory> boostAppList, long boostMemorySize) {
                DialogHelper.startDonePage(WhoStealDataActivity.this, "DataThieves", getString(R.string.ajb),
                        getString(R.string.a08), count > 1 ? getString(R.string.ln, count) : getString(R.string.lm));
                finish();
            }
        });
        // This runs after the clean call returns, not inside onSucceeded, so recording does not
        // wait for the success callback.
        AppUsageRecorder.record(usageMap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
