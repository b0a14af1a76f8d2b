/*
 * Lays out its list and button in code and loads the app list as soon as the view is built.
 * reload() scans through the shared FileScanManager and copies every returned app into apps, whose
 * order matches the list rows. uninstallSelected() collects the checked rows and hands them to an
 * AppUninstaller held in uninstaller. refresh() tells that uninstaller to move on after each
 * system uninstall screen. When the run reports it is finished, the field is dropped and the list
 * is reloaded.
 */
package com.bridazo.test.module.appmanagement.uninstaller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabevik.max.cleaner.booster.AppUninstaller;
import com.drabevik.max.cleaner.booster.FileScanManager;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App manager tab listing the installed apps, largest first; the selected apps are uninstalled
 * one after another through the system's uninstall screen.
 */
public class UninstallerFragment extends Fragment {
    /**
     * Apps from the last scan, kept in the same order as the adapter rows.
     */
    private final List<HSAppInfo> apps = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    /**
     * Set only while an uninstall run is in progress; when it is null, refresh() does nothing.
     */
    private AppUninstaller uninstaller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button uninstallButton = new Button(getContext());
        uninstallButton.setText(android.R.string.ok);
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstallSelected();
            }
        });
        root.addView(uninstallButton);
        // The first scan starts here rather than in onResume, so coming back from an uninstall
        // screen does not rescan by itself; the rescan waits for onUninstallFinished.
        reload();
        return root;
    }

    /** Back from an uninstall screen: goes on with the next selected app. */
    public void refresh() {
        if (uninstaller != null) {
            uninstaller.checkNext();
        }
    }

    public void reload() {
        // Each scan starts from a fresh ScanOptions.create() rather than whatever options the
        // shared instance last held.
        FileScanManager.getInstance().setScanOptions(ScanOptions.create());
        FileScanManager.getInstance().startScan(new FileScanManager.FileScanObserver() {
            @Override
            public void onSucceeded(List<HSAppInfo> items, long totalSize) {
                apps.clear();
                // Items are kept in the order the scanner returns them, with no filtering.
                apps.addAll(items);
                if (adapter == null) {
                    return;
                }
                adapter.clear();
                for (HSAppInfo app : apps) {
                    adapter.add(app.getAppName() + "  " + new FileSizeFormatter(app.getSize()).sizeText);
                }
                // Checks are cleared because the positions now belong to the new list.
                listView.clearChoices();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void uninstallSelected() {
        List<HSAppInfo> selected = new ArrayList<>();
        // Checked row i maps to apps.get(i).
        for (int i = 0; i < apps.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(apps.get(i));
            }
        }
        uninstaller = new AppUninstaller(getContext(), selected, new AppUninstaller.UninstallCallback() {
            // Per-app outcomes are ignored here; only the end of the run triggers anything.
            @Override
            public void onAppStillInstalled(HSAppInfo appInfo) {
            }

            @Override
            public void onUninstallFinished(int uninstalledCount) {
                // Clearing the field first stops refresh() from driving a run that has already
                // finished.
                uninstaller = null;
                reload();
            }

            @Override
            public void onAppNotInstalled(HSAppInfo appInfo) {
            }
        });
        // start() begins the run; each later step comes from a refresh() call once an uninstall
        // screen is left.
        uninstaller.start();
    }
}
