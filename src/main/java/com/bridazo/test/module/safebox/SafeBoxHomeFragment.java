/*
 * Shows the hidden files of one type, photo or video, as a list of folder groups, and lets the
 * user add, open, delete or unhide them. Each onResume starts a PrivateDataLoader on the shared
 * executor, and its callback fills the FileGroupAdapter. The adapter's group-count callback then
 * sets the empty image, the select button and the uninstall tip. Select mode runs in a loop: the
 * fragment asks the host through SelectionModeListener, and the host pushes the mode back through
 * setSelectMode, which swaps the select button for the delete and unhide buttons. A page-view
 * event is logged once, when data has loaded and the page is visible, whichever of the two comes
 * last.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppExecutors;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.FileGroupAdapter;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SafeBoxFileList;
import com.drabevik.max.cleaner.booster.SafeBoxHelper;
import com.drabevik.max.cleaner.booster.SafeBoxManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The host must be a SafeBoxHomeActivity, because onAttach casts the context to it. Create
 * instances with newInstance so the file type arrives in the arguments.
 */
public class SafeBoxHomeFragment extends Fragment {
    /**
     * Key under which newInstance stores the file type and onCreateView reads it back.
     */
    private static final String BUNDLE_EXTRA_KEY_FILE_TYPE = "BUNDLE_EXTRA_KEY_FILE_TYPE";

    /**
     * "Photo" selects the photo branches everywhere. Any other non-empty value takes the video
     * branches. A missing or empty value becomes "Photo" in onCreateView.
     */
    private String fileType;
    private SafeBoxHomeActivity hostActivity;
    private FileGroupAdapter adapter;

    private ProgressBar progressBar;
    AppCompatImageView emptyImageView;
    private View addButtonView;
    private View emptyStateView;
    View selectButtonView;
    View privateFilesView;
    View hiddenFilesView;
    private View firstLaunchTipView;

    private SelectionModeListener selectionModeListener;

    /**
     * Set only for the Photo page, from MMKV in onCreateView. It is true only on the very first
     * creation, which keeps the uninstall tip hidden for that run.
     */
    private boolean isFirstLaunch;
    /**
     * These three flags together make reportPageView run once per fragment instance, and only
     * after both loading and visibility have happened, in either order.
     */
    private boolean hasReportedPageView = false;
    private boolean hasDataLoaded = false;
    private boolean isUserVisible = false;

    /**
     * 加载并显示隐藏的文件。
     */
    private void updatePrivateData() {
        Logger.d("SafeBoxLog", "SafeBoxHomeFragment updatePrivateData() fileType = " + fileType);
        // A new loader is built on every call because an AsyncTask can execute only once. Its
        // callbacks run on the main thread, so they can touch views directly.
        new PrivateDataLoader(hostActivity, fileType, new PrivateDataLoader.LoadCallback() {
            @Override
            public void onLoadStart() {
                Logger.d("SafeBoxLog", "SafeBoxHomeFragment updatePrivateData() onLoadStart()");
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void notifyResult(List<SafeBoxFileList> groups) {
                Logger.d("SafeBoxLog", "SafeBoxHomeFragment updatePrivateData() onLoadFinish()");

                progressBar.setVisibility(View.GONE);
                adapter.setGroups(groups);
                adapter.notifyDataSetChanged();
                if (groups.size() > 0) {
                    // A non-empty result marks the safe box as enabled, the same as tapping the
                    // add button.
                    SafeBoxHelper.setSafeBoxEnabled(hostActivity);
                }

                hasDataLoaded = true;

                // If the page became visible before the data arrived, setUserVisibleHint skipped
                // the report, so it is made here instead.
                if(isUserVisible && !hasReportedPageView) {
                    reportPageView();
                }
            }
        }).executeOnExecutor(AppExecutors.getInstance().getExecutor());
    }

    /**
     * The flag is set first so neither caller can repeat the report. Entrance falls back to
     * "AppTab" when the launching intent has no origin extra or reading it throws. Content reads
     * the adapter's state at call time, which is why callers wait for the data to load.
     */
    private void reportPageView() {
        hasReportedPageView = true;

        String origin = null;
        try {
            origin = hostActivity.getIntent().getStringExtra("EXTRA_ORIGIN_NAME");
        } catch(Exception e){
            e.printStackTrace();
        }
        if(origin == null) {
            origin = "AppTab";
        }

        // Every file type other than "Photo" is logged as video.
        if (TextUtils.equals(fileType, "Photo")) {
            AutopilotLogger.logTopicEvent("topic-1531814517661-438", "photo_page_view");
        } else {
            AutopilotLogger.logTopicEvent("topic-1531814517661-438", "video_page_view");
        }

        AnalyticsLogger.logEvent("SafeBox_Page_Viewed", new String[]{
                "Type", TextUtils.equals(fileType, "Photo") ? "Photo" : "Video",
                "Content", isAdapterEmpty() ? "Empty" : "Used",
                "Entrance", origin});
    }

    static SafeBoxHomeFragment newInstance(String fileType) {
        SafeBoxHomeFragment fragment = new SafeBoxHomeFragment();

        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_EXTRA_KEY_FILE_TYPE, fileType);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the fragment is attached to any other activity type.
        hostActivity = (SafeBoxHomeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            fileType = arguments.getString(BUNDLE_EXTRA_KEY_FILE_TYPE);
        }
        if (TextUtils.isEmpty(fileType)) {
            fileType = "Photo";
        }

        final View fragmentView = inflater.inflate(R.layout.hk, null);

        progressBar = fragmentView.findViewById(R.id.ar2);
        emptyImageView = fragmentView.findViewById(R.id.axu);
        if (TextUtils.equals(fileType, "Photo")) {
            emptyImageView.setImageResource(R.drawable.a5p);
        } else {
            emptyImageView.setImageResource(R.drawable.a5w);
        }

        ImageView addIconView = fragmentView.findViewById(R.id.a7f);
        TextView addTextView = fragmentView.findViewById(R.id.axv);

        addTextView.setText(R.string.a5y);

        // Every selection check returns true, so any group or file in this list can be selected.
        adapter = new FileGroupAdapter(hostActivity, fileType, new FileGroupAdapter.SelectionListener() {
            @Override
            public boolean canSelectGroup(String folder, List<FileInfo> groupOfFiles) {
                return true;
            }

            @Override
            public boolean canSelectFileInGroup(String folder, FileInfo fileInfo) {
                return true;
            }

            @Override
            public boolean canSelectFile(FileInfo fileInfo) {
                return true;
            }

            @Override
            public void onItemLongClick() {
                // enter select mode
                if (selectionModeListener != null) {
                    // A long press asks the host to enter select mode. The host is expected to
                    // call setSelectMode(true) back.
                    selectionModeListener.onSelectModeChanged(true);
                }
            }

            @Override
            public void onFileClick(FileInfo clickFileInfo) {
                // Null clicks are ignored, so the viewer never opens without a file.
                if (clickFileInfo == null) {
                    return;
                }

                final Bundle extraBundle = new Bundle();
                extraBundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", clickFileInfo);

                // Request codes 901, 902 and 903 tag the add, more and single-file screens.
                // onResume reloads the list when the user comes back, whatever the result.
                startActivityForResult(
                        new Intent(hostActivity, SafeBoxCompleteShowActivity.class)
                                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                                .putExtra("INTENT_EXTRA_KEY_BUNDLE", extraBundle),
                        903);
            }

            @Override
            public void onGroupCountChanged(int currentCount) {
                Logger.d("SafeBoxLog", "SafeBoxHomeFragment onCreateView() adapter onFolderCountChanged() currentCount = " + currentCount);

                // hide EmptyStateView when currentCount > 0
                emptyImageView.setVisibility((currentCount == 0) ? View.VISIBLE : View.GONE);

                // the select button is only shown when there are files and the action buttons are gone
                selectButtonView.setVisibility(
                        (currentCount != 0
                                && privateFilesView.getVisibility() == View.GONE
                                && hiddenFilesView.getVisibility() == View.GONE
                        ) ? View.VISIBLE : View.GONE);

                // The tip appears only on the Photo page, with at least one group, when the tip
                // has not been dismissed, and not on the first launch. For example, on the second
                // launch with 2 groups and no dismissal, it shows.
                boolean shouldShowTip = currentCount != 0 &&
                        TextUtils.equals(fileType, "Photo") &&
                        !SafeBoxHelper.hasShownUninstallTip(hostActivity) &&
                        !isFirstLaunch;
                firstLaunchTipView.setVisibility(shouldShowTip ? View.VISIBLE : View.GONE);

                // Once the last group is gone, the host is told to leave select mode, which hides
                // the delete and unhide buttons.
                if (currentCount == 0) {
                    if (selectionModeListener != null) {
                        // leave select mode
                        selectionModeListener.onSelectModeChanged(false);
                    }
                }
            }

            @Override
            public void onSelectedCountChanged(int currentCount) {

            }

            @Override
            public void onMoreClick(String folderName, int imageSize, ArrayList<Integer> selectedIndexList) {
                // The value received as imageSize is forwarded as the folder position for the more
                // screen.
                openMoreFromHome(folderName, imageSize);
            }
        });

        // The list always starts outside select mode, whatever the adapter's default is.
        adapter.setSelectionMode(false);


        RecyclerView recyclerView = fragmentView.findViewById(R.id.ay4);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        addButtonView = fragmentView.findViewById(R.id.axs);
        addButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the safe box as enabled before the add screen opens, even if the user adds
                // nothing.
                SafeBoxHelper.setSafeBoxEnabled(hostActivity);
                startActivityForResult(
                        new Intent(hostActivity, SafeBoxAddPrivateActivity.class)
                                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                                .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE",
                                        hostActivity.getString(TextUtils.equals(fileType, "Photo") ? R.string.a6o : R.string.a7_)),
                        901);

                AnalyticsLogger.logEvent("SafeBox_Page_AddButton_Clicked", new String[]{
                        "Type", TextUtils.equals(fileType, "Photo") ? "Photo" : "Video"
                });

                // An extra event is logged only when this screen was opened with
                // INTENT_EXTRA_TO_SAFE_BOX set.
                if(hostActivity.getIntent().getBooleanExtra("INTENT_EXTRA_TO_SAFE_BOX", false)) {
                    AnalyticsLogger.logEvent("sc_security_center_photo_vault_finished");
                }
            }
        });

        emptyStateView = fragmentView.findViewById(R.id.axt);

        selectButtonView = fragmentView.findViewById(R.id.bu9);
        selectButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionModeListener != null) {
                    // enter select mode
                    selectionModeListener.onSelectModeChanged(true);
                }

                AnalyticsLogger.logEvent("PhotoVault_SelectButton_Clicked");
            }
        });

        privateFilesView = fragmentView.findViewById(R.id.lc);
        privateFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete
                final Set<FileInfo> selectedFiles = adapter.getSelectedFiles();
                if (selectedFiles.size() > 0) {
                    AnalyticsLogger.logEvent("SafeBox_Button_Clicked", new String[]{
                            "Action", "Delete",
                            "Type", TextUtils.equals(fileType, "Photo") ? "Photo" : "Video"
                    });

                    SafeBoxHelper.showDeleteConfirmDialog(
                            hostActivity,
                            "USER_DELETE",
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (selectedFiles.size() > 0) {
                                        // The files are copied into a new ArrayList for the
                                        // manager. Removing them from the adapter afterwards
                                        // updates the list without waiting for a reload.
                                        SafeBoxManager.getInstance().deleteFiles(new ArrayList<FileInfo>(selectedFiles));

                                        Toast.makeText(HSApplication.getContext(), R.string.a5v, Toast.LENGTH_SHORT).show();

                                        adapter.removeFiles(selectedFiles);
                                    }
                                }
                            });

                    // This is logged right after the dialog helper returns, separately from the
                    // Runnable.
                    AnalyticsLogger.logEvent("PhotoVault_DeleteButton_Clicked");
                }
            }
        });

        hiddenFilesView = fragmentView.findViewById(R.id.lf);
        hiddenFilesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unhide
                final Set<FileInfo> selectedFiles = adapter.getSelectedFiles();
                if (selectedFiles.size() > 0) {
                    AnalyticsLogger.logEvent("SafeBox_Button_Clicked", new String[]{
                            "Action", "UnHide",
                            "Type", TextUtils.equals(fileType, "Photo") ? "Photo" : "Video"
                    });

                    // Unhide uses the same confirm-dialog helper, told apart by the "USER_UNHIDE"
                    // tag. On confirmation the files are unhidden and dropped from the list.
                    SafeBoxHelper.showDeleteConfirmDialog(
                            hostActivity,
                            "USER_UNHIDE",
                            new Runnable() {
                                @Override
                                public void run() {
                                    SafeBoxManager.getInstance().unhideFiles(new ArrayList<FileInfo>(selectedFiles));

                                    Toast.makeText(HSApplication.getContext(), R.string.a73, Toast.LENGTH_SHORT).show();

                                    adapter.removeFiles(selectedFiles);
                                }
                            });

                    AnalyticsLogger.logEvent("PhotoVault_UnhideButton_Clicked");
                }
            }
        });

        firstLaunchTipView = fragmentView.findViewById(R.id.axw);

        // first launch tip for Photo
        if (TextUtils.equals(fileType, "Photo")) {
            TextView messageView = fragmentView.findViewById(R.id.axx);
            // The tip text is a format string filled with the string resource co.
            messageView.setText(hostActivity.getResources().getString(
                    R.string.a6g,
                    getString(R.string.co)));

            View okView = fragmentView.findViewById(R.id.ba5);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstLaunchTipView.setVisibility(View.GONE);

                    // Recording the dismissal makes hasShownUninstallTip true, so
                    // onGroupCountChanged keeps the tip hidden from then on.
                    SafeBoxHelper.markUninstallTipShown(hostActivity);
                }
            });

            // 若是第一次启动该Fragment，在下一次同步显示出来
            final MMKVStorage storage = MMKVStorage.getSingleProcess(hostActivity, "optimizer_safe_box");
            // The flag defaults to true when absent. It is flipped to false right after being read
            // true, so only the first creation ever sees true.
            isFirstLaunch = storage.getBoolean("PREF_KEY_IS_FIRST_LAUNCH_SAFE_BOX", true);
            if (isFirstLaunch) {
                storage.putBoolean("PREF_KEY_IS_FIRST_LAUNCH_SAFE_BOX", false);
            }
        }

        return fragmentView;
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up changes made in the add, more or viewer screens.
        super.onResume();

        Logger.d("SafeBoxLog", "SafeBoxHomeFragment onResume() fileType = " + fileType);

        // update private files
        updatePrivateData();
    }

    /**
     * The host registers here to hear select-mode requests from long presses, the select button
     * and an emptied list.
     */
    public void setSelectionModeListener(SelectionModeListener selectionModeListener) {
        this.selectionModeListener = selectionModeListener;
    }

    interface SelectionModeListener {
        void onSelectModeChanged(boolean isInSelectMode);
    }

    // SAFE 进入more from
    void openMoreFromHome(final String folderName, final int selectedPosition) {

        final Bundle extraBundle = new Bundle();
        extraBundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName);
        extraBundle.putInt("BUNDLE_EXTRA_KEY_FOLDER_POSITION", selectedPosition);

        // The folder name and position let the more screen find its group.
        startActivityForResult(
                new Intent(hostActivity, SafeBoxMoreFromHomeActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", extraBundle),
                902);
    }

    /**
     * Callable at any time. The adapter null check covers calls before onCreateView. The check on
     * addButtonView and emptyStateView means the views, including the three buttons, have been
     * bound.
     */
    void setSelectMode(boolean isInSelectMode) {
        if (adapter != null) {
            adapter.setSelectionMode(isInSelectMode);
        }

        if (addButtonView != null && emptyStateView != null) {

            if (isInSelectMode) {
                privateFilesView.setVisibility(View.VISIBLE);
                hiddenFilesView.setVisibility(View.VISIBLE);
                selectButtonView.setVisibility(View.GONE);
            } else {
                privateFilesView.setVisibility(View.GONE);
                hiddenFilesView.setVisibility(View.GONE);

                // When leaving select mode, the select button is shown only if the empty image is
                // hidden, meaning at least one group exists.
                selectButtonView.setVisibility(
                        (emptyImageView.getVisibility() == View.VISIBLE)
                                ? View.GONE
                                : View.VISIBLE
                );
            }
        }
    }

    boolean isAdapterEmpty() {
        // A fragment whose view was never created counts as empty.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Holds only a weak reference to the activity, so a slow query does not keep a closed activity
     * alive. The result is dropped if that activity is gone or finishing.
     */
    static class PrivateDataLoader extends AsyncTask<Void, Void, List<SafeBoxFileList>> {
        private final WeakReference<Activity> activityRef;

        private String fileType;
        private LoadCallback callback;

        PrivateDataLoader(Activity activity, String fileType, LoadCallback callback) {
            activityRef = new WeakReference<>(activity);

            this.fileType = fileType;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onLoadStart();
            }
        }

        @Override
        protected List<SafeBoxFileList> doInBackground(Void... params) {
            // Runs on the executor thread passed to executeOnExecutor. Only the query happens
            // here; no views are touched.
            return queryFiles(params);
        }

        @Override
        protected void onPostExecute(List<SafeBoxFileList> result) {
            notifyResult(result);
        }

        protected List<SafeBoxFileList> queryFiles(Void[] params) {
            // "Photo" loads hidden photos; every other type loads hidden videos.
            return TextUtils.equals(fileType, "Photo") ? SafeBoxManager.getInstance().loadHiddenPhotos() : SafeBoxManager.getInstance().loadHiddenVideos();
        }

        protected void notifyResult(List<SafeBoxFileList> files) {
            Activity hostActivity = activityRef.get();
            // Skipping the callback here keeps it from updating views of an activity that has gone
            // away.
            if (hostActivity == null || hostActivity.isFinishing()) {
                return;
            }

            if (callback != null) {
                callback.notifyResult(files);
            }
        }

        interface LoadCallback {
            void onLoadStart();

            void notifyResult(List<SafeBoxFileList> files);
        }
    }

    /**
     * Called with the page's visibility, for example by a pager. This covers the case where data
     * loaded before the page became visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isUserVisible = isVisibleToUser;
        if(isUserVisible && !hasReportedPageView && hasDataLoaded) {
            reportPageView();
        }
    }
}
