/*
 * Builds its screen in code, fills a grouped list from the scan results, and keeps a count and a
 * button in step with the checked apps. Pressing the button hands the checked package names to
 * CleanerManager, whose callbacks drive a BatterySaverCleanController window and record each
 * finished package in cleanedPackages. The public refreshList and showResultAndFinish drop the
 * recorded packages from the scan results and store clean times and session flags in
 * BatterySaverContentProvider.
 */
package com.bridazo.test.module.batterysaver;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.cleaner.booster.BaseRecyclerItem;
import com.drabevik.max.cleaner.booster.BatterySaverAppFilter;
import com.drabevik.max.cleaner.booster.BatterySaverAppItem;
import com.drabevik.max.cleaner.booster.BatterySaverCleanController;
import com.drabevik.max.cleaner.booster.BatterySaverGroup;
import com.drabevik.max.cleaner.booster.BatterySaverManager;
import com.drabevik.max.cleaner.booster.CleanerManager;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Battery saver detail: the apps found by the scan (BatterySaverManager), in two groups: those to
 * stop (type 1, checked) and those BatterySaverAppFilter keeps (type 2, unchecked). The button
 * stops the checked apps one by one behind BatterySaverCleanController, then shows the done page.
 * Apps named by a notification (INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST) all go in group 1.
 */
public class BatterySaverDetailActivity extends HSAppCompatActivity {

    private ItemAdapter2<BaseRecyclerItem> adapter;
    private TextView countText;
    private Button saveButton;
    /**
     * Packages reported as done by the current clean; cleared at each start and read by
     * removeCleanedApps.
     */
    private final List<String> cleanedPackages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count text sits on top, the list takes all spare height through weight 1, and the
        // button sits at the bottom.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        countText = new TextView(this);
        root.addView(countText);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        saveButton = new Button(this);
        saveButton.setText(R.string.dn);
        root.addView(saveButton);
        setContentView(root);

        // The adapter must exist before updateCheckedCount, which reads its items.
        adapter = new ItemAdapter2<>(buildGroups());
        recyclerView.setAdapter(adapter);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startClean(v);
            }
        });
        updateCheckedCount();
    }

    private List<BaseRecyclerItem> buildGroups() {
        List<HSAppUsageInfo> usageInfos = BatterySaverManager.getInstance().getUsageInfos();
        // Only the presence of the extra matters: any list, even an empty one, puts every app in
        // the clean group.
        boolean named = getIntent().getStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST") != null;
        BatterySaverGroup cleanGroup = new BatterySaverGroup(this, 1, true);
        BatterySaverGroup keepGroup = new BatterySaverGroup(this, 2, false);
        BatterySaverAppFilter filter = new BatterySaverAppFilter();
        if (usageInfos != null) {
            for (HSAppUsageInfo info : usageInfos) {
                // An app goes to the keep group only when the extra is absent and the filter says
                // to keep it; the item type, 2 or 1, follows that choice.
                boolean keep = !named && filter.shouldKeepApp(info, true);
                BatterySaverGroup group = keep ? keepGroup : cleanGroup;
                BatterySaverAppItem item = new BatterySaverAppItem(this, keep ? 2 : 1, info);
                item.setParentGroup(group);
                group.addChild(item);
            }
        }
        List<BaseRecyclerItem> groups = new ArrayList<>();
        // Empty groups are left out, so with no scan results the adapter gets an empty list.
        if (cleanGroup.getChildCount() > 0) {
            groups.add(cleanGroup);
        }
        if (keepGroup.getChildCount() > 0) {
            groups.add(keepGroup);
        }
        return groups;
    }

    private List<String> getCheckedPackages() {
        List<String> packages = new ArrayList<>();
        // Only group items are walked, reading each group's children, so the count covers checked
        // apps in every group, whether listed under stop or keep.
        for (BaseRecyclerItem item : adapter.getCurrentItems()) {
            if (item instanceof BatterySaverGroup) {
                for (BatterySaverAppItem appItem : ((BatterySaverGroup) item).getSubItems()) {
                    if (appItem.isChecked()) {
                        packages.add(appItem.usageInfo.getPackageName());
                    }
                }
            }
        }
        return packages;
    }

    /** Shows the number of apps checked; the button works only when there is one. */
    public void updateCheckedCount() {
        int count = getCheckedPackages().size();
        countText.setText(String.valueOf(count));
        saveButton.setEnabled(count > 0);
    }

    private void startClean(View anchor) {
        // The packages are read once here; the callbacks below index this same list.
        final List<String> packages = getCheckedPackages();
        if (packages.isEmpty()) {
            return;
        }
        final BatterySaverCleanController controller = new BatterySaverCleanController(this);
        controller.showWindow(anchor, 1);
        // Cleared after the window opens and before CleanerManager starts, so only this run's
        // packages are recorded.
        cleanedPackages.clear();
        CleanerManager.getInstance().clean(packages, new CleanerManager.CleanCallback() {
            @Override
            public void onStarted() {
                // The index is in range because packages is not empty past the check above; the
                // first package is marked with icon state 0.
                controller.updateItemIcon(packages.get(0), 0);
            }

            @Override
            public void onProgressUpdate(int index, int max, String packageName) {
                // Each reported package is recorded. Then, while index is below max, the item at
                // that index in packages gets icon state 1. Example: with three packages, index 1
                // marks the second; index 3 marks none, which keeps get in range.
                cleanedPackages.add(packageName);
                if (index < max) {
                    controller.updateItemIcon(packages.get(index), 1);
                }
            }

            @Override
            public void onSucceeded() {
                controller.onItemCleaned(1);
            }

            @Override
            public void onFailed(int error, String packageName) {
                // A failure goes to the controller's delayed finish; packages reported before it
                // stay in cleanedPackages.
                controller.finishAfterDelay();
            }
        });
    }

    private void removeCleanedApps() {
        List<HSAppUsageInfo> usageInfos = BatterySaverManager.getInstance().getUsageInfos();
        if (usageInfos != null) {
            // Removal goes through the iterator so the list can change while it is walked without
            // ConcurrentModificationException; it edits the list that getUsageInfos returned.
            Iterator<HSAppUsageInfo> iterator = usageInfos.iterator();
            while (iterator.hasNext()) {
                if (cleanedPackages.contains(iterator.next().getPackageName())) {
                    iterator.remove();
                }
            }
        }
    }

    /** After a stopped clean: the list without the apps already stopped. */
    public void refreshList(int cleanedCount) {
        // Removal runs before buildGroups so the rebuild reads the usage list after removal. The
        // clean time is recorded only when at least one app was stopped, and unlike
        // showResultAndFinish the session is not marked valid.
        removeCleanedApps();
        if (cleanedCount > 0) {
            BatterySaverContentProvider.setRealCleanTime(System.currentTimeMillis());
            BatterySaverContentProvider.setRealCleanInCurrentSession(true);
        }
        adapter.setItems(buildGroups());
        updateCheckedCount();
    }

    /** All checked apps stopped: the clean counts for this session and the done page opens. */
    public void showResultAndFinish(int cleanedCount) {
        // Records the time and all three session flags unconditionally, even for a count of 0,
        // before opening the done page; finish then closes this screen.
        BatterySaverContentProvider.setRealCleanTime(System.currentTimeMillis());
        BatterySaverContentProvider.setRealCleanInCurrentSession(true);
        BatterySaverContentProvider.setCleanValidInCurrentSession(true);
        removeCleanedApps();
        DialogHelper.startDonePage(this, "BatterySaver", getString(R.string.dn), String.valueOf(cleanedCount), getString(R.string.xk));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Time the detail screen went away, recorded on every destroy.
        BatterySaverContentProvider.setDetailDisappearTime(System.currentTimeMillis());
    }
}
