/*
 * Lets the user choose files inside one folder group, starting from a given selection, and returns
 * the folder name and the selected positions to the caller. onCreate reads the folder position and
 * the selected positions from the intent bundle, then resolves them against the manager's photo or
 * video groups. Both lists go to FileSelectAdapter. The adapter calls canAddFile before each new
 * selection and reports counts back to the count view, which also acts as the confirm button.
 * Files whose path contains the storage path from StorageInfo are refused with a dialog.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SafeBoxFileList;
import com.drabevik.max.cleaner.booster.SafeBoxManager;
import com.drabevik.max.cleaner.booster.StorageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs the INTENT_EXTRA_KEY_BUNDLE extra; without it the activity finishes at once.
 */
public class SafeBoxMoreFromAddActivity extends SafeBoxWithLockActivity {
    private TextView countView;

    private String fileType;
    private FileSelectAdapter fileAdapter;

    private void updateCount(int selectedCount) {
        // Fills a format string with the count. For example, 3 selected files show the text
        // formatted with 3.
        countView.setText(getResources().getString(R.string.a5w, selectedCount));
    }

    /**
     * Returns true only for a file with a non-empty path that does not contain the storage path.
     * Such a path triggers a dialog and returns false. A null file or empty path returns false
     * with no dialog. An empty storage path lets every file through.
     */
    private boolean canAddFile(FileInfo imageInfo) {
        if (imageInfo != null &&
                !TextUtils.isEmpty(imageInfo.path)) {
            final String addedStoragePath = StorageInfo.getStoragePath(this, true);
            // contains matches the storage path anywhere in the file path, not only as a prefix.
            if (!TextUtils.isEmpty(addedStoragePath) && imageInfo.path.contains(addedStoragePath)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.a6d);
                builder.setPositiveButton(R.string.a03, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                showDialog(builder.create());
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extraBundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        if (extraBundle == null) {
            finish();
        } else {
            setContentView(R.layout.d6);

            fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
            if (TextUtils.isEmpty(fileType)) {
                fileType = "Photo";
            }

            // setup toolbar
            setSupportActionBar((Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar));
            final ActionBar actionBar = getSupportActionBar();
            assert actionBar != null;

            final String folderName = extraBundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
            actionBar.setTitle(folderName);

            // Types other than Photo and Video get an empty list. In every case, position must
            // index a group of this list.
            List<SafeBoxFileList> groups;
            if (TextUtils.equals(fileType, "Photo")) {
                groups = SafeBoxManager.getInstance().getPhotoGroups();
            } else if (TextUtils.equals(fileType, "Video")) {
                groups = SafeBoxManager.getInstance().getVideoGroups();
            } else {
                groups = new ArrayList<>();
            }

            // getInt returns 0 when the key is absent, so the first group is used.
            final int position = extraBundle.getInt("BUNDLE_EXTRA_KEY_FOLDER_POSITION");

            final ArrayList<FileInfo> allFolderFiles = new ArrayList<>();
            allFolderFiles.addAll(groups.get(position).files);

            ArrayList<Integer> selectedFilePositionList = extraBundle.getIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST");
            if (selectedFilePositionList == null) {
                selectedFilePositionList = new ArrayList<>();
            }

            final ArrayList<FileInfo> selectedImages = new ArrayList<>();
            // Each stored position maps to the file at that index. For example, [0, 2] preselects
            // the first and third files.
            for (Integer i : selectedFilePositionList) {
                selectedImages.add(allFolderFiles.get(i));
            }

            RecyclerView selectRecyclerView = findViewById(R.id.awa);
            // Four columns per row.
            selectRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            selectRecyclerView.setHasFixedSize(true);

            fileAdapter = new FileSelectAdapter(this, allFolderFiles, selectedImages);
            fileAdapter.setSelectionListener(new SelectionListener() {
                @Override
                public void onCountChanged(int selectedCount) {
                    updateCount(selectedCount);
                }

                @Override
                public boolean allowSelect(FileInfo imageInfo) {
                    return canAddFile(imageInfo);
                }
            });
            selectRecyclerView.setAdapter(fileAdapter);

            countView = findViewById(R.id.ll);

            countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // return the folder name and the selected positions to the caller
                    final Bundle extraBundle = new Bundle();

                    extraBundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName);

                    // Positions are rebuilt with indexOf, in selection order. Tapping the fifth
                    // file and then the first gives [4, 0]. Files that are equal map to the first
                    // matching index.
                    final ArrayList<Integer> newList = new ArrayList<>();
                    final List<FileInfo> currentList = fileAdapter.getAllFiles();
                    for (FileInfo i : fileAdapter.getSelectedFiles()) {
                        newList.add(currentList.indexOf(i));
                    }

                    extraBundle.putIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST", newList);

                    // The caller reads the result under the same keys it sent,
                    // INTENT_EXTRA_KEY_BUNDLE and the folder-name and position-list keys.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("INTENT_EXTRA_KEY_BUNDLE", extraBundle));

                    finish();
                }
            });

            // The first count reflects the selection passed in.
            updateCount(selectedImages.size());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.n, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up button returns a canceled result, so the caller keeps its previous
                // selection.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            case R.id.ahz:
                // Only the first file is checked. If it passes, every file is selected without
                // further checks. The folder must hold at least one file. The redraw is needed
                // because selectAll does not update the visible rows.
                if (canAddFile(fileAdapter.getAllFiles().get(0))) {
                    fileAdapter.selectAll();
                    fileAdapter.notifyDataSetChanged();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    interface SelectionListener {
        boolean allowSelect(FileInfo imageInfo);
        void onCountChanged(int selectedCount);
    }

    /**
     * An inner class, so it reads the activity's fileType to decide whether rows show the video
     * overlay.
     */
    class FileSelectAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<FileInfo> allFiles = new ArrayList<>();
        private List<FileInfo> selectedFiles = new ArrayList<>();

        private SelectionListener selectionListener;

        /**
         * Both lists are copied. Selection is later tested with contains, which relies on
         * FileInfo's equals.
         */
        FileSelectAdapter(Context context, List<FileInfo> allFiles, List<FileInfo> selectedFiles) {
            this.context = context;
            this.allFiles.addAll(allFiles);
            this.selectedFiles.addAll(selectedFiles);
        }

        List<FileInfo> getAllFiles() {
            return allFiles;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(View.inflate(context, R.layout.lj, null));
        }

        @Override
        public int getItemCount() {
            return allFiles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FileViewHolder) {
                final FileViewHolder viewHolder = (FileViewHolder) holder;

                final FileInfo fileInfo = allFiles.get(position);

                // Rows are recycled, so the image and selection views are reset before rebinding.
                // Video views are reset only for Video, the only type whose holder looks them up.
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.imageView.setImageDrawable(null);

                viewHolder.checkIcon.setVisibility(View.GONE);
                viewHolder.selectedMask.setVisibility(View.GONE);

                if (TextUtils.equals(fileType, "Video")) {
                    viewHolder.videoOverlay.setVisibility(View.GONE);
                    viewHolder.videoIcon.setVisibility(View.GONE);
                }

                // image part
                viewHolder.imageView.setVisibility(View.VISIBLE);
                // Glide loads the thumbnail from the file path. RESULT caches the resized image on
                // disk rather than the source.
                Glide.with(context)
                        .load(fileInfo.path)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageView);

                if (TextUtils.equals(fileType, "Video")) {
                    viewHolder.videoOverlay.setVisibility(View.VISIBLE);
                    viewHolder.videoIcon.setVisibility(View.VISIBLE);
                }

                // selection UI
                viewHolder.checkIcon.setVisibility(View.VISIBLE);

                if (selectedFiles.contains(fileInfo)) {
                    viewHolder.checkIcon.setImageResource(R.drawable.a5q);
                    viewHolder.selectedMask.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkIcon.setImageResource(R.drawable.a5v);
                    viewHolder.selectedMask.setVisibility(View.GONE);
                }

                // A tap toggles the file. Deselecting is always allowed; selecting needs either no
                // listener or allowSelect returning true. The row is updated directly without
                // notifying the adapter.
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedFiles.contains(fileInfo)) {
                            selectedFiles.remove(fileInfo);

                            viewHolder.checkIcon.setImageResource(R.drawable.a5v);
                            viewHolder.selectedMask.setVisibility(View.GONE);

                            if (selectionListener != null) {
                                selectionListener.onCountChanged(selectedFiles.size());
                            }
                        } else {
                            boolean isOk = (selectionListener == null || selectionListener.allowSelect(fileInfo));
                            if (isOk) {
                                selectedFiles.add(fileInfo);

                                viewHolder.checkIcon.setImageResource(R.drawable.a5q);
                                viewHolder.selectedMask.setVisibility(View.VISIBLE);

                                if (selectionListener != null) {
                                    selectionListener.onCountChanged(selectedFiles.size());
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * Replaces any earlier selection with every file and reports the new count. The caller
         * must redraw the rows.
         */
        void selectAll() {
            selectedFiles.clear();
            selectedFiles.addAll(allFiles);

            if (selectionListener != null) {
                selectionListener.onCountChanged(selectedFiles.size());
            }
        }

        /**
         * Returns the live list, so later taps change what the caller holds.
         */
        List<FileInfo> getSelectedFiles() {
            return selectedFiles;
        }

        void setSelectionListener(SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        class FileViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            View selectedMask;
            AppCompatImageView checkIcon;

            View videoOverlay;
            AppCompatImageView videoIcon;

            FileViewHolder(View itemView) {
                super(itemView);

                // image part
                imageView = itemView.findViewById(R.id.apf);
                selectedMask = itemView.findViewById(R.id.u4);
                checkIcon = itemView.findViewById(R.id.qr);

                // Video views are looked up only for Video and stay null otherwise. That is why
                // onBindViewHolder touches them only in the Video branch.
                if (TextUtils.equals(fileType, "Video")) {
                    videoOverlay = itemView.findViewById(R.id.b4g);
                    videoIcon = itemView.findViewById(R.id.aog);
                }
            }
        }
    }
}
