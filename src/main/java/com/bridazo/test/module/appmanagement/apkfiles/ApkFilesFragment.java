/*
 * Lists APK files found by a CacheScanManager scan limited to the "apk" type, and lets the user
 * install or delete the selected ones. Each resume starts a scan. cacheListener collects the found
 * files and, on success, fills the expandable adapter, expands the non-empty groups and updates
 * the empty view and the buttons. Install hands the selection to ApkInstaller, whose finish
 * callback reloads the host activity's fragments. Delete asks for confirmation and removes the
 * deleted files from the adapter. onDestroyView stops the scan and detaches the listener.
 */
package com.bridazo.test.module.appmanagement.apkfiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.ApkInstaller;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.CacheScanManager;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.JunkFileExpandableAdapter;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApkFilesFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreate, where the installer is built with it.
     */
    private HSAppCompatActivity activity;
    private ExpandableListView listView;
    private ViewGroup emptyView;
    private JunkFileExpandableAdapter adapter;
    private ApkInstaller apkInstaller;
    private ViewGroup progressView;

    private TextView deleteLabel;
    private TextView installLabel;
    private ViewGroup deleteButton;
    private ViewGroup installButton;

    /**
     * Scan callbacks go here. foundCaches carries results from onCacheFound to onSucceeded.
     */
    private CacheScanManager.CacheScanListener cacheListener = new CacheScanManager.CacheScanListener() {

        private List<HSCommonFileCache> foundCaches = new ArrayList<>();

        @Override
        public void onStarted() {
            // The view fields stay null until onCreateView, so a scan that starts earlier neither
            // shows progress nor clears the list.
            if (adapter != null && progressView != null) {
                // Progress only shows when the list is empty, so a rescan doesn't hide items
                // already shown.
                if (adapter.getGroupCount() <= 0) {
                    progressView.setVisibility(View.VISIBLE);
                }
                foundCaches.clear();
            }
        }

        @Override
        public void onCacheFound(int progress, int scanType, HSCommonFileCache result) {
            // Results whose d() is zero or less are not kept.
            if (result.d() > 0) {
                foundCaches.add(result);
            }
        }

        @Override
        public void onSucceeded(Map<String, List<HSCommonFileCache>> results, long size) {
            if (adapter != null && progressView != null && listView != null) {
                // The adapter is filled from foundCaches, not from the results map. The size
                // argument is unused.
                adapter.setItems(foundCaches);
                // Only groups with children are expanded. Empty groups stay collapsed.
                for (int pos = 0; pos < adapter.getGroupCount(); pos++) {
                    if (adapter.getChildrenCount(pos) != 0) {
                        listView.expandGroup(pos);
                    }
                }
                updateEmptyView();
                updateButtonStates();
                progressView.setVisibility(View.GONE);
                Logger.d("ApkFilesFragment", "onSucceeded()");
            }
        }

        @Override
        public void onFailed(int progress, String errMsg) {
            // On failure only the spinner is hidden, and the list keeps its earlier items.
            if(progressView!=null){
                progressView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Install and delete are enabled together only when the adapter has a selection. When
     * disabled, the delete background is tinted gray and both labels are dimmed. This needs the
     * views from onCreateView.
     */
    private void updateButtonStates() {
        if (adapter.hasSelection()) {
            installButton.setEnabled(true);
            installLabel.setTextColor(ColorUtils2.getColor(activity, R.color.cp));
            deleteButton.setEnabled(true);
            deleteButton.getBackground().setColorFilter(null);
            deleteLabel.setTextColor(ColorUtils2.getColor(activity, R.color.pz));
        } else {
            installButton.setEnabled(false);
            installLabel.setTextColor(ColorUtils2.getColor(activity, R.color.cn));
            deleteButton.setEnabled(false);
            deleteButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            deleteLabel.setTextColor(ColorUtils2.getColor(activity, R.color.q0));
        }
    }

    /**
     * Each call starts a new scan through the shared manager with this fragment's listener.
     */
    private void scanApkFiles() {
        List<String> types = new ArrayList<>();
        types.add("apk");
        CacheScanManager.getInstance().startScan(types, cacheListener);
    }

    private void updateEmptyView() {
        // The empty view follows the adapter's contents and is called after every fill or removal.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by AppManagerActivity on resume. It rescans the same way as reload.
     */
    public void refresh() {
        scanApkFiles();
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // The cast requires the host to be an HSAppCompatActivity.
        activity = (HSAppCompatActivity) a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apkInstaller = new ApkInstaller(activity, new ApkInstaller.Listener() {
            @Override
            public void onInstalled(HSCommonFileCache file) {

            }

            @Override
            public void onReplaced(HSCommonFileCache file) {
            }

            @Override
            public void onFinished(int result) {
                // Only an AppManagerActivity host reloads, and it rebuilds both the uninstaller
                // and the APK lists.
                if(activity instanceof AppManagerActivity) {
                    ((AppManagerActivity)activity).reloadFragments();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.h7, container, false);

        emptyView = (ViewGroup) root.findViewById(R.id.a3p);

        installLabel = (TextView) root.findViewById(R.id.a3u);
        // The buttons start in the same disabled look that updateButtonStates gives when nothing
        // is selected.
        installLabel.setTextColor(ColorUtils2.getColor(activity, R.color.cn));
        installButton = (ViewGroup) root.findViewById(R.id.a3v);
        installButton.setEnabled(false);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the selected files to the installer, and its onFinished callback triggers
                // the reload.
                apkInstaller.install(adapter.getSelectedItems());
                adapter.clearSelection();
                AnalyticsLogger.logEvent("AppManager_InstallBtn_Clicked", new String[] {"Replace", String.valueOf(adapter.getSelectedPrimaryCount()),
                        "Install", String.valueOf(((adapter.getSelectedSecondaryCount())))});

            }
        });

        deleteLabel = (TextView) root.findViewById(R.id.a3q);
        deleteLabel.setTextColor(ColorUtils2.getColor(activity, R.color.q0));
        deleteButton = (ViewGroup) root.findViewById(R.id.a3r);
        deleteButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured once, so the confirmed deletion acts on the selection that was present
                // when the button was pressed.
                final List<HSCommonFileCache> selectedItems = adapter.getSelectedItems();

                BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(activity);
                // The title uses the plural form that fits the number of selected files.
                builder.setTitle(activity.getResources().getQuantityString(
                        R.plurals.a, selectedItems.size(), selectedItems.size()))
                        .setMessage(activity.getString(R.string.aw))
                        .setCancelable(false);
                builder.setPositiveButton(activity.getString(R.string.ls), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the files reported back in onSucceeded are removed from the
                        // adapter, followed by the empty view and button updates.
                        CacheScanManager.getInstance().deleteFiles(selectedItems, new CacheScanManager.ScanCallback() {
                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onProgressUpdated(int progress, int scanType, HSCommonFileCache result) {

                            }

                            @Override
                            public void onSucceeded(List<HSCommonFileCache> results, long size) {
                                adapter.removeItems(results);
                                updateEmptyView();
                                updateButtonStates();
                            }

                            @Override
                            public void onFailed(int progress, String errMsg) {

                            }
                        });
                        int totalInstalledApks = adapter.getPrimaryCount();
                        int totalUninstalledApks = adapter.getSecondaryCount();
                        int selectedPri = adapter.getSelectedPrimaryCount();
                        int selectedSec = adapter.getSelectedSecondaryCount();

                        AnalyticsLogger.logEvent("AppManager_DeleteBtn_Clicked",
                                new String[]{"Total_Installed_Apks", String.valueOf(totalInstalledApks), "Total_Uninstalled_Apks", String.valueOf(totalUninstalledApks),
                                "Selected_Installed_Apks", String.valueOf(selectedPri), "Selected_Uninstalled", String.valueOf(selectedSec)});

                    }
                });
                // Cancelling only closes the dialog, and the selection stays as it was.
                builder.setNegativeButton(activity.getString(R.string.g_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dialog deleteConfirmDialog = builder.create();
                // The dialog buttons exist only once it is shown, so their colors are set in
                // onShow.
                deleteConfirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(DimensionUtils.getColor(R.color.cp));
                        ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(ThemeUtils.getAccentColor());
                    }
                });
                activity.showDialog(deleteConfirmDialog);
            }
        });

        progressView = (ViewGroup) root.findViewById(R.id.a3w);
        listView = (ExpandableListView) root.findViewById(R.id.a3t);

        adapter = new JunkFileExpandableAdapter(getContext());
        listView.setAdapter(adapter);
        // Both selection changes and data changes bring the button states back in sync.
        adapter.setSelectionListener(new JunkFileExpandableAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                updateButtonStates();
            }

            @Override
            public void onDataChanged() {
                updateButtonStates();
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // Stopping the scan and removing the listener keeps later scan callbacks from reaching
        // this fragment's views.
        CacheScanManager.getInstance().stopScan();
        CacheScanManager.getInstance().removeListener(cacheListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rescans and checks the results of installs started earlier.
        scanApkFiles();
        apkInstaller.checkInstallResults();
    }

    /**
     * Called from AppManagerActivity.reloadFragments after an install finishes.
     */
    public void reload() {
        scanApkFiles();
    }
}
