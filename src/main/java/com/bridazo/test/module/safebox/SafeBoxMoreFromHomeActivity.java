/*
 * Shows the files of one hidden-media folder group in a four-column grid and lets the user open,
 * delete or unhide them. onCreate reads the file type and folder position from the launching
 * intent, and loadFiles pulls that group's list from SafeBoxManager into the nested FileAdapter. A
 * tap on a thumbnail opens SafeBoxCompleteShowActivity. A long press or the menu toggle puts both
 * the activity and the adapter into select mode, where taps build the adapter's selectedFiles list
 * that the bottom-bar buttons act on. Any change made here, or reported back by the viewer, sets
 * dataChanged, which becomes RESULT_OK when the screen is left.
 */
package com.bridazo.test.module.safebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SafeBoxFileList;
import com.drabevik.max.cleaner.booster.SafeBoxHelper;
import com.drabevik.max.cleaner.booster.SafeBoxManager;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxMoreFromHomeActivity extends SafeBoxWithLockActivity {

    private FileAdapter folderAdapter;
    /**
     * Either "Photo" or "Video" as used here; onCreate falls back to "Photo" when the extra is
     * missing or empty, and loadFiles treats any other value as an empty folder.
     */
    private String fileType;
    /**
     * Index into the manager's group list for fileType; it is read from the bundle with getInt, so
     * a missing key gives 0.
     */
    private int folderPosition;
    /**
     * Kept from onCreateOptionsMenu so the select toggle's title can be changed later; it stays
     * null until the menu is created, which is why setSelectMode checks it.
     */
    private Menu menu;
    /**
     * The adapter reads this outer field in onBindViewHolder to decide how thumbnails react to
     * clicks, so it must be set before the adapter rebinds.
     */
    private boolean selectMode;
    private View bottomBar;
    /**
     * Set once anything in this folder is deleted, unhidden or reported changed by the viewer; it
     * is never reset and is read only when leaving by back or home to pick the result code.
     */
    private boolean dataChanged;

    /**
     * Keeps the bottom bar, the menu toggle title and the adapter in step. bottomBar is assigned
     * late in onCreate, so this is only reached from user actions, not during setup.
     */
    private void setSelectMode(boolean enable) {
        selectMode = enable;
        if (selectMode) {
            bottomBar.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.findItem(R.id.ai0).setTitle(R.string.g_);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
            if (menu != null) {
                menu.findItem(R.id.ai0).setTitle(R.string.aa7);
            }
        }
        // The adapter drops any selection when leaving select mode and rebinds every row so click
        // behaviour switches.
        folderAdapter.setSelectMode(enable);
    }

    /**
     * Replaces the adapter contents with the group at folderPosition. If the position is past the
     * end, for example position 3 when the manager returns two groups, the adapter keeps whatever
     * it showed before.
     */
    private void loadFiles() {
        List<SafeBoxFileList> hiddenFiles;

        if (TextUtils.equals(fileType, "Photo")) {
            hiddenFiles = SafeBoxManager.getInstance().getHiddenPhotoGroups();
        } else if (TextUtils.equals(fileType, "Video")) {
            hiddenFiles = SafeBoxManager.getInstance().getHiddenVideoGroups();
        } else {
            // Unknown types yield no groups, so the size check below fails and nothing is loaded.
            hiddenFiles = new ArrayList<>();
        }
        if (folderPosition < hiddenFiles.size()) {
            folderAdapter.setFiles(hiddenFiles.get(folderPosition).files);
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any request that comes back with RESULT_OK, such as the viewer started with request code
     * 905, triggers a reload because the folder contents may have changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("SafeBoxLog", "SafeBoxMoreFromHomeActivity onActivityResult() requestCode = " + requestCode + "  resultCode = " + resultCode);
        if (resultCode == RESULT_OK) {
            loadFiles();
            dataChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode and stays on the screen; only a back outside select mode
        // returns the result.
        if (selectMode) {
            setSelectMode(false);
        } else {
            setResult(dataChanged ? RESULT_OK : RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the bundle there is no folder to show, so the activity closes before setting a
        // layout; the return keeps the rest of onCreate from running on missing data.
        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        if (bundle == null) {
            finish();
            return;
        }
        setContentView(R.layout.d7);
        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "Photo";
        }
        String folderName = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");

        setSupportActionBar((Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        // Java assertions are off unless enabled, so this is not a runtime null check.
        assert ab != null;
        ab.setTitle(folderName);

        folderPosition = bundle.getInt("BUNDLE_EXTRA_KEY_FOLDER_POSITION");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.awa);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        folderAdapter = new FileAdapter(this);
        folderAdapter.setClickListener(new FileClickListener() {
            @Override
            public void onItemClick(FileInfo info) {
                if (info != null) {
                    Bundle fileBundle = new Bundle();
                    fileBundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", info);
                    // The tapped file travels as a Parcelable inside a nested bundle along with
                    // the type; its outcome arrives in onActivityResult.
                    startActivityForResult(new Intent(SafeBoxMoreFromHomeActivity.this, SafeBoxCompleteShowActivity.class)
                            .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                            .putExtra("INTENT_EXTRA_KEY_BUNDLE", fileBundle), 905);
                }
            }

            @Override
            public void onEnterSelectionMode() {
                setSelectMode(true);
            }
        });

        recyclerView.setAdapter(folderAdapter);
        // Runs before bottomBar is looked up, which works because loadFiles touches only the
        // adapter.
        loadFiles();

        bottomBar = findViewById(R.id.li);

        View deleteButton = findViewById(R.id.lc);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the adapter's own selection list, not a copy, so the Runnable below acts
                // on it as it stands when confirmed.
                final List<FileInfo> selected = folderAdapter.getSelectedFiles();
                if (selected.size() > 0) {
                    SafeBoxHelper.showDeleteConfirmDialog(SafeBoxMoreFromHomeActivity.this, "USER_DELETE", new Runnable() {
                        @Override
                        public void run() {
                            // The manager call comes before removeFiles, which empties this same
                            // list.
                            SafeBoxManager.getInstance().deleteFiles(selected);
                            Toast.makeText(getApplicationContext(), R.string.a5v, Toast.LENGTH_SHORT).show();
                            folderAdapter.removeFiles(selected);
                            dataChanged = true;
                        }
                    });
                    // Logged right after the dialog is requested, outside the Runnable; any type
                    // other than Photo is reported as Video.
                    AnalyticsLogger.logEvent("SafeBox_Button_Clicked", new String[]{"Action", "Delete", "Type", TextUtils.equals(fileType, "Photo") ? "Photo" : "Video"});
                }
            }
        });

        View unhideButton = findViewById(R.id.lf);
        unhideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<FileInfo> selected = folderAdapter.getSelectedFiles();
                if (selected.size() > 0) {
                    // Uses the same confirmation helper as delete, told apart by the action key.
                    SafeBoxHelper.showDeleteConfirmDialog(SafeBoxMoreFromHomeActivity.this, "USER_UNHIDE", new Runnable() {
                        @Override
                        public void run() {
                            SafeBoxManager.getInstance().unhideFiles(selected);
                            Toast.makeText(getApplicationContext(), R.string.a73, Toast.LENGTH_SHORT).show();
                            folderAdapter.removeFiles(selected);
                            dataChanged = true;
                        }
                    });
                    AnalyticsLogger.logEvent("SafeBox_Button_Clicked", new String[]{"Action", "UnHide", "Type", TextUtils.equals(fileType, "Photo") ? "Photo" : "Video"});
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.o, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.ai0:
                setSelectMode(!selectMode);
                break;

            case android.R.id.home:
                // Up/home returns the same result as back, but finishes even while in select mode.
                setResult(dataChanged ? RESULT_OK : RESULT_CANCELED);
                finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    interface FileClickListener {

        void onItemClick(FileInfo info);

        void onEnterSelectionMode();
    }

    /**
     * Holds its own list of files plus the current selection, and reads selectMode from the outer
     * activity rather than keeping its own flag.
     */
    class FileAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<FileInfo> files;
        private List<FileInfo> selectedFiles;
        private FileClickListener clickListener;

        FileAdapter(Context context) {
            this.context = context;
            this.files = new ArrayList<>();
            this.selectedFiles = new ArrayList<>();
        }

        /**
         * removeAll runs before clear because callers pass the selection list itself; clearing
         * first would leave toRemove empty and remove nothing. Matching uses FileInfo equality.
         */
        void removeFiles(List<FileInfo> toRemove) {
            files.removeAll(toRemove);
            selectedFiles.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof FileViewHolder) {
                final FileViewHolder itemHolder = (FileViewHolder) holder;
                // Holders are recycled, so every view state and click listener is reset or rebound
                // here on each bind.
                final FileInfo info = files.get(position);
                itemHolder.thumbnail.setVisibility(View.GONE);
                itemHolder.thumbnail.setImageDrawable(null);
                itemHolder.selectIcon.setVisibility(View.GONE);
                itemHolder.checkMark.setVisibility(View.GONE);
                itemHolder.thumbnail.setVisibility(View.VISIBLE);
                // Glide loads the thumbnail from the file path and keeps the decoded result in its
                // disk cache.
                Glide.with(context)
                        .load(info.path)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(itemHolder.thumbnail);
                if (selectMode) {
                    itemHolder.selectIcon.setVisibility(View.VISIBLE);
                    // Selection is tested with contains, so it relies on FileInfo equality.
                    if (selectedFiles.contains(info)) {
                        itemHolder.selectIcon.setImageResource(R.drawable.a5q);
                        itemHolder.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.selectIcon.setImageResource(R.drawable.a5v);
                        itemHolder.checkMark.setVisibility(View.GONE);
                    }
                    // Tapping toggles the file's selection
                    itemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Updates only this holder's icons directly instead of notifying the
                            // adapter, so other rows are not rebound.
                            if (selectedFiles.contains(info)) {
                                selectedFiles.remove(info);
                                itemHolder.selectIcon.setImageResource(R.drawable.a5v);
                                itemHolder.checkMark.setVisibility(View.GONE);
                            } else {
                                selectedFiles.add(info);
                                itemHolder.selectIcon.setImageResource(R.drawable.a5q);
                                itemHolder.checkMark.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    itemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(info);
                            }
                        }
                    });
                    // Returning true consumes the long press, so no plain click follows it.
                    itemHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (clickListener != null) {
                                clickListener.onEnterSelectionMode();
                            }
                            return true;
                        }
                    });
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout params are not resolved against
            // the RecyclerView.
            FileViewHolder viewHolder = new FileViewHolder(View.inflate(context, R.layout.lk, null));

            return viewHolder;
        }

        class FileViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            View checkMark;
            AppCompatImageView selectIcon;

            FileViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.apf);
                checkMark = itemView.findViewById(R.id.u4);
                selectIcon = (AppCompatImageView) itemView.findViewById(R.id.qr);
            }
        }

        /**
         * Returns the live list, not a copy; callers share it with the adapter.
         */
        List<FileInfo> getSelectedFiles() {
            return selectedFiles;
        }

        void setClickListener(FileClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Copies the references into the adapter's own list and does not notify, so loadFiles
         * calls notifyDataSetChanged itself.
         */
        void setFiles(List<FileInfo> files) {
            this.files.clear();
            this.files.addAll(files);
        }

        /**
         * Turning select mode on keeps the current selection; turning it off empties it.
         */
        void setSelectMode(boolean enable) {
            if (!enable) {
                selectedFiles.clear();
            }
            notifyDataSetChanged();
        }
    }
}
