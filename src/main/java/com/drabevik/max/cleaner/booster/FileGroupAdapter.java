/*
 * Shows groups of files in a RecyclerView, one row per group with eight thumbnail slots and a
 * "more" tile, plus an optional footer row once there are two or more groups. setGroups copies the
 * groups and creates one selection set per position in selectedFiles. Binding, click handlers,
 * selectAll, selectFilesInGroup and removeFiles read or change those sets by adapter position,
 * then report the totals to the SelectionListener. The selectionMode flag decides whether a
 * thumbnail click toggles selection or opens the file, and turning the mode off clears every set.
 * setGroups has to run before rows are bound, because binding reads the set for each position
 * without creating it.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bridazo.test.module.safebox.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileGroupAdapter extends RecyclerView.Adapter {
    /**
     * Read only by setGroups, where a file is preselected when its path occurs inside this string,
     * so it must be set before setGroups is called to have any effect.
     */
    private String searchKeyword;

    /**
     * Callbacks from the adapter to its host. The three can-select methods act as vetoes, and when
     * no listener is set every selection is allowed.
     */
    public interface SelectionListener {
        void onSelectedCountChanged(int count);

        void onGroupCountChanged(int count);

        void onItemLongClick();

        void onFileClick(FileInfo f);

        void onMoreClick(String group, int groupIndex, ArrayList<Integer> selectedIndices);

        boolean canSelectFileInGroup(String groupName, FileInfo file);

        boolean canSelectFile(FileInfo file);

        boolean canSelectGroup(String group, List<FileInfo> files);
    }

    /**
     * The adapter's own list: setGroups replaces its contents instead of keeping the caller's
     * list.
     */
    private List<SafeBoxFileList> groups = new ArrayList<>();
    /**
     * Selected files keyed by group position. setGroups creates one HashSet for each position from
     * 0 to n-1.
     */
    private SparseArray<Set<FileInfo>> selectedFiles = new SparseArray<>();
    private SelectionListener listener;
    /**
     * Compared with "Video" to decide whether video overlays and play icons are looked up and
     * shown.
     */
    private String mediaType;

    /**
     * Non-null only while the list has a footer row. It then adds one to getItemCount and makes
     * the last position view type 1.
     */
    private View footerView;

    /**
     * When true, thumbnails show checkboxes and clicks toggle selection. When false, clicks open
     * the file and long clicks are reported.
     */
    private boolean selectionMode;

    private Activity activity;

    public FileGroupAdapter(Activity activity, String mediaType, SelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.mediaType = mediaType;
    }

    private void inflateFooter() {
        // Inflated without a parent. setGroups does not call notifyDataSetChanged, so the caller
        // has to refresh the list before the footer appears.
        footerView = View.inflate(activity, R.layout.l7, null);
    }

    private void removeFooter() {
        // Dropping the reference is enough: getItemCount and getItemViewType then count only the
        // groups.
        footerView = null;
    }

    /**
     * Holds the views of one group row: a header with checkbox and count, top and bottom rows,
     * eight thumbnail slots each with an overlay and checkbox, and the more tile. For the footer
     * nothing is looked up, so every field stays null.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        AppCompatImageView groupCheckBox;
        TextView countText;
        ViewGroup topRow;
        ViewGroup bottomRow;
        ImageView thumbnails[] = new ImageView[8];
        View selectedOverlays[] = new View[8];
        AppCompatImageView[] checkBoxes = new AppCompatImageView[8];

        View videoOverlays[] = new View[8];
        AppCompatImageView[] playIcons = new AppCompatImageView[8];

        View moreView;
        TextView moreCountText;
        AppCompatImageView moreCheckBox;

        PhotoViewHolder(View itemView) {
            super(itemView);
            // The footer holder wraps footerView itself, so this identity check tells it apart
            // from group rows.
            if (itemView != footerView) {
                titleView = (TextView) itemView.findViewById(R.id.a37);
                groupCheckBox = (AppCompatImageView) itemView.findViewById(R.id.a35);
                countText = (TextView) itemView.findViewById(R.id.a34);
                topRow = (ViewGroup) itemView.findViewById(R.id.aqm);
                bottomRow = (ViewGroup) itemView.findViewById(R.id.aqn);
                thumbnails[0] = (ImageView) itemView.findViewById(R.id.apg);
                thumbnails[1] = (ImageView) itemView.findViewById(R.id.apl);
                thumbnails[2] = (ImageView) itemView.findViewById(R.id.apq);
                thumbnails[3] = (ImageView) itemView.findViewById(R.id.apv);
                thumbnails[4] = (ImageView) itemView.findViewById(R.id.aq0);
                thumbnails[5] = (ImageView) itemView.findViewById(R.id.aq5);
                thumbnails[6] = (ImageView) itemView.findViewById(R.id.aq_);
                thumbnails[7] = (ImageView) itemView.findViewById(R.id.aqe);
                selectedOverlays[0] = (View) itemView.findViewById(R.id.api);
                selectedOverlays[1] = (View) itemView.findViewById(R.id.apn);
                selectedOverlays[2] = (View) itemView.findViewById(R.id.aps);
                selectedOverlays[3] = (View) itemView.findViewById(R.id.apx);
                selectedOverlays[4] = (View) itemView.findViewById(R.id.aq2);
                selectedOverlays[5] = (View) itemView.findViewById(R.id.aq7);
                selectedOverlays[6] = (View) itemView.findViewById(R.id.aqb);
                selectedOverlays[7] = (View) itemView.findViewById(R.id.aqg);
                checkBoxes[0] = (AppCompatImageView) itemView.findViewById(R.id.aph);
                checkBoxes[1] = (AppCompatImageView) itemView.findViewById(R.id.apm);
                checkBoxes[2] = (AppCompatImageView) itemView.findViewById(R.id.apr);
                checkBoxes[3] = (AppCompatImageView) itemView.findViewById(R.id.apw);
                checkBoxes[4] = (AppCompatImageView) itemView.findViewById(R.id.aq1);
                checkBoxes[5] = (AppCompatImageView) itemView.findViewById(R.id.aq6);
                checkBoxes[6] = (AppCompatImageView) itemView.findViewById(R.id.aqa);
                checkBoxes[7] = (AppCompatImageView) itemView.findViewById(R.id.aqf);
                // The video arrays are filled only for the Video media type. For other types they
                // stay null, and every later access repeats the same check.
                if (TextUtils.equals(mediaType, "Video")) {
                    videoOverlays[0] = itemView.findViewById(R.id.apk);
                    videoOverlays[1] = itemView.findViewById(R.id.app);
                    videoOverlays[2] = itemView.findViewById(R.id.apu);
                    videoOverlays[3] = itemView.findViewById(R.id.apz);
                    videoOverlays[4] = itemView.findViewById(R.id.aq4);
                    videoOverlays[5] = itemView.findViewById(R.id.aq9);
                    videoOverlays[6] = itemView.findViewById(R.id.aqd);
                    videoOverlays[7] = itemView.findViewById(R.id.aqi);

                    playIcons[0] = (AppCompatImageView) itemView.findViewById(R.id.apj);
                    playIcons[1] = (AppCompatImageView) itemView.findViewById(R.id.apo);
                    playIcons[2] = (AppCompatImageView) itemView.findViewById(R.id.apt);
                    playIcons[3] = (AppCompatImageView) itemView.findViewById(R.id.apy);
                    playIcons[4] = (AppCompatImageView) itemView.findViewById(R.id.aq3);
                    playIcons[5] = (AppCompatImageView) itemView.findViewById(R.id.aq8);
                    playIcons[6] = (AppCompatImageView) itemView.findViewById(R.id.aqc);
                    playIcons[7] = (AppCompatImageView) itemView.findViewById(R.id.aqh);
                }
                moreView = itemView.findViewById(R.id.aqj);
                moreCountText = (TextView) itemView.findViewById(R.id.aqk);
                moreCheckBox = (AppCompatImageView) itemView.findViewById(R.id.aql);
            }
        }
    }

    public boolean isEmpty() {
        return groups == null || groups.isEmpty();
    }

    /**
     * Sums the set sizes and skips null entries; for example, sets of sizes 2, 0 and 3 give 5.
     */
    int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < selectedFiles.size(); i++) {
            Set<FileInfo> set = selectedFiles.get(i);
            if (set != null) {
                count += set.size();
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        // With a footer, 3 groups give 4 items and position 3 is the footer.
        if (footerView == null) {
            return groups.size();
        }
        return groups.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView != null && position == groups.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder_, final int position) {
        // The footer row has no group data, so nothing is bound.
        if (getItemViewType(position) == 1) {
            return;
        }
        if (!(holder_ instanceof PhotoViewHolder)) {
            return;
        }

        final PhotoViewHolder holder = (PhotoViewHolder) holder_;
        final SafeBoxFileList group = groups.get(position);
        final String title = SafeBoxHelper.getFileName(group.name);
        holder.titleView.setText(title);

        // Holders are recycled, so all eight slots and the more tile are reset first. Otherwise a
        // row with fewer files would still show thumbnails and marks from the group bound before.
        for (int i = 0; i < 8; i++) {
            holder.thumbnails[i].setVisibility(View.INVISIBLE);
            holder.thumbnails[i].setImageDrawable(null);
            holder.selectedOverlays[i].setVisibility(View.GONE);
            holder.checkBoxes[i].setVisibility(View.GONE);

            if (TextUtils.equals(mediaType, "Video")) {
                holder.videoOverlays[i].setVisibility(View.GONE);

                holder.playIcons[i].setVisibility(View.GONE);
            }
        }
        holder.moreView.setVisibility(View.GONE);
        holder.moreCountText.setVisibility(View.GONE);
        holder.moreCheckBox.setVisibility(View.GONE);

        final int count = group.files.size();
        // The top row holds four slots, so five or more files need the bottom row. For example, 5
        // files show the bottom row with a single thumbnail.
        if (count <= 4) {
            holder.bottomRow.setVisibility(View.GONE);
        } else {
            holder.bottomRow.setVisibility(View.VISIBLE);
        }
        bindThumbnails(holder, group, title, count);
        updateGroupHeader(holder, count);

        // If every file in the group is selected, the click clears the group. Otherwise it adds
        // all the files unless canSelectGroup vetoes it. The position is read at click time
        // through getAdapterPosition, so it follows the row if it moves.
        holder.groupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while changing the set ends the click without redrawing the row or
                // notifying the listener.
                try {
                    // The selection is compared with the group size: 6 of 6 selected clears the
                    // group, while 3 of 6 selects all six.
                    if (selectedFiles.get(holder.getAdapterPosition()).size() == count) {
                        selectedFiles.get(holder.getAdapterPosition()).removeAll(group.files);
                    } else {
                        if (listener == null || listener.canSelectGroup(title, group.files)) {
                            selectedFiles.get(holder.getAdapterPosition()).addAll(group.files);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                updateGroupHeader(holder, count);
                bindThumbnails(holder, group, title, count);
                if (listener != null) {
                    listener.onSelectedCountChanged(getSelectedCount());
                }
            }
        });

    }

    /**
     * In selection mode the checkbox shows one of three images (none, all or some selected) and
     * the text reads "selected/total", for example "2/9". Outside selection mode both views are
     * INVISIBLE, so the layout keeps their space.
     */
    private void updateGroupHeader(final PhotoViewHolder holder, int count) {
        if (selectionMode) {
            holder.groupCheckBox.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            int sel = holder.getAdapterPosition();
            int sc = selectedFiles.get(sel).size();
            if (sc == 0) {
                holder.groupCheckBox.setImageResource(R.drawable.in);
            } else if (sc == count) {
                holder.groupCheckBox.setImageResource(R.drawable.im);
            } else {
                holder.groupCheckBox.setImageResource(R.drawable.mq);
            }
            String scString = String.valueOf(sc) + "/" + String.valueOf(count);
            holder.countText.setText(scString);
        } else {
            holder.groupCheckBox.setVisibility(View.INVISIBLE);
            holder.countText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * With up to eight files, each file gets its own slot. With more, all eight slots load the
     * first eight files, but the eighth sits under the more tile, which shows count minus 7. For
     * example, 12 files show 7 thumbnails and "5".
     */
    private void bindThumbnails(final PhotoViewHolder holder, final SafeBoxFileList group, final String title, final int count) {
        if (count <= 8) {
            for (int i = 0; i < count; i++) {
                holder.thumbnails[i].setVisibility(View.VISIBLE);
                // DiskCacheStrategy.RESULT keeps the resized image in Glide's disk cache, so
                // rebinding avoids decoding the full file again.
                Glide.with(activity).load(group.files.get(i).path).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnails[i]);
                if (TextUtils.equals(mediaType, "Video")) {
                    holder.videoOverlays[i].setVisibility(View.VISIBLE);
                    holder.playIcons[i].setVisibility(View.VISIBLE);
                }

                if (selectionMode) {
                    holder.checkBoxes[i].setVisibility(View.VISIBLE);
                    // The checkbox image and overlay mirror whether this file is in the row's
                    // selection set.
                    if (selectedFiles.get(holder.getAdapterPosition()).contains(group.files.get(i))) {
                        holder.checkBoxes[i].setImageResource(R.drawable.a5q);
                        holder.selectedOverlays[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBoxes[i].setImageResource(R.drawable.a5v);
                        holder.selectedOverlays[i].setVisibility(View.GONE);
                    }
                }
                setThumbnailListeners(holder, group, title, i, count);
            }
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreCheckBox.setVisibility(View.VISIBLE);
            holder.moreCountText.setVisibility(View.VISIBLE);
            holder.moreCountText.setText(String.valueOf(count - 7));

            for (int i = 0; i < 8; i++) {
                holder.thumbnails[i].setVisibility(View.VISIBLE);
                Glide.with(activity).load(group.files.get(i).path).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnails[i]);
                if (TextUtils.equals(mediaType, "Video")) {
                    holder.videoOverlays[i].setVisibility(View.VISIBLE);
                    holder.playIcons[i].setVisibility(View.VISIBLE);
                }

                // When there are more than eight files, slot 7 is the more tile, so only slots 0
                // to 6 get checkboxes.
                if (i < 7 && selectionMode) {
                    holder.checkBoxes[i].setVisibility(View.VISIBLE);
                    if (selectedFiles.get(holder.getAdapterPosition()).contains(group.files.get(i))) {
                        holder.checkBoxes[i].setImageResource(R.drawable.a5q);
                        holder.selectedOverlays[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBoxes[i].setImageResource(R.drawable.a5v);
                        holder.selectedOverlays[i].setVisibility(View.GONE);
                    }
                }
                setThumbnailListeners(holder, group, title, i, count);
            }
        }
    }

    /**
     * When there are more than eight files, slot 7 opens the whole group through onMoreClick. It
     * passes the group's index and the indices of its selected files. Every other slot either
     * toggles selection in selection mode or reports onFileClick outside it.
     */
    private void setThumbnailListeners(final PhotoViewHolder holder, final SafeBoxFileList group, final String title, final int i, final int count) {
        if (count > 8 && i == 7) {
            holder.thumbnails[7].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        ArrayList<Integer> siList = new ArrayList<>();
                        // Each selected file is mapped back to its index in the group, so
                        // selecting files 0 and 9 of 12 sends 0 and 9, in the set's iteration
                        // order.
                        for (FileInfo sf : selectedFiles.get(holder.getAdapterPosition())) {
                            siList.add(group.files.indexOf(sf));
                        }
                        listener.onMoreClick(title, groups.indexOf(group), siList);
                    }
                }
            });
        } else {
            holder.thumbnails[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        Set<FileInfo> sfs = selectedFiles.get(holder.getAdapterPosition());
                        // The set is created on demand when the position has none, so the click
                        // can still record the choice.
                        if (sfs == null) {
                            sfs = new HashSet<FileInfo>();
                            selectedFiles.put(holder.getAdapterPosition(), sfs);
                        }
                        // Deselecting never asks the listener; only adding consults
                        // canSelectFileInGroup. A veto leaves the slot as it was, but the count is
                        // still reported below.
                        if (sfs.contains(group.files.get(i))) {
                            sfs.remove(group.files.get(i));
                            holder.checkBoxes[i].setImageResource(R.drawable.a5v);
                            holder.selectedOverlays[i].setVisibility(View.GONE);
                            updateGroupHeader(holder, count);
                        } else {
                            FileInfo sf = group.files.get(i);
                            if (listener == null || listener.canSelectFileInGroup(title, sf)) {
                                sfs.add(sf);
                                holder.checkBoxes[i].setImageResource(R.drawable.a5q);
                                holder.selectedOverlays[i].setVisibility(View.VISIBLE);
                                updateGroupHeader(holder, count);
                            }
                        }
                        if (listener != null) {
                            listener.onSelectedCountChanged(getSelectedCount());
                        }
                    } else {
                        if (listener != null) {
                            listener.onFileClick(group.files.get(i));
                        }
                    }
                }
            });

            // The long-click listener is attached only when the row is bound outside selection
            // mode.
            if (!selectionMode) {
                holder.thumbnails[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onItemLongClick();
                        }
                        // Returning true consumes the long press, so Android does not also deliver
                        // a click.
                        return true;
                    }
                });
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer type gets a holder around the single footerView. Other rows inflate a new
        // group layout without a parent.
        if (footerView != null && viewType == 1) {
            return new PhotoViewHolder(footerView);
        }
        return new PhotoViewHolder(View.inflate(activity, R.layout.ll, null));
    }


    /**
     * Each group is judged by canSelectFile on its first file only, and it is selected or skipped
     * as a whole. The adapter then reports the new total and rebinds every row.
     */
    public void selectAll() {
        for (int i = 0; i < groups.size(); i++) {
            FileInfo f = groups.get(i).files.get(0);
            if (listener == null || listener.canSelectFile(f)) {
                selectedFiles.get(i).addAll(groups.get(i).files);
            }
        }
        if (listener != null) {
            listener.onSelectedCountChanged(getSelectedCount());
        }
        notifyDataSetChanged();
    }

    /**
     * Merges the per-group sets into a new set, so callers can change the result without touching
     * the adapter's selection.
     */
    public Set<FileInfo> getSelectedFiles() {
        Set<FileInfo> sfs = new HashSet<>();
        for (int i = 0; i < selectedFiles.size(); i++) {
            sfs.addAll(selectedFiles.get(i));
        }
        return sfs;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Finds the first group whose display name equals the title and replaces its selection with
     * the files at the given indices. It takes the same index form that onMoreClick sends. Indices
     * outside 0 to size-1 are skipped, so [1, 7, -2] on a 5-file group selects only file 1.
     * Nothing happens if no group matches.
     */
    public void selectFilesInGroup(String title, List<Integer> sis) {
        SafeBoxFileList foundGroup = null;
        for (SafeBoxFileList g : groups) {
            if (TextUtils.equals(title, SafeBoxHelper.getFileName(g.name))) {
                foundGroup = g;
                break;
            }
        }
        int foundIndex = foundGroup == null ? -1 : groups.indexOf(foundGroup);
        if (foundIndex >= 0) {
            selectedFiles.get(foundIndex).clear();
            int l = foundGroup.files.size();
            for (Integer si : sis) {
                if (si >= l || si < 0) {
                    continue;
                }
                selectedFiles.get(foundIndex).add(foundGroup.files.get(si));
            }
            if (listener != null) {
                listener.onSelectedCountChanged(getSelectedCount());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored. Otherwise the groups are copied, the selection is reset to one empty
     * set per position and then seeded from searchKeyword. The listener hears the group count
     * before the selected count. The footer exists only with two or more groups.
     */
    public void setGroups(List<SafeBoxFileList> groups) {
        if (groups != null) {
            this.groups.clear();
            this.groups.addAll(groups);
            selectedFiles.clear();
            for (int i = 0; i < groups.size(); i++) {
                selectedFiles.put(i, new HashSet<FileInfo>());
                if (!TextUtils.isEmpty(searchKeyword)) {
                    for (int j = 0; j < groups.get(i).files.size(); j++) {
                        // Tests whether the keyword contains the path, not the reverse, so one
                        // keyword string holding two file paths preselects both files.
                        if (searchKeyword.contains(groups.get(i).files.get(j).path)) {
                            selectedFiles.get(i).add(groups.get(i).files.get(j));
                        }
                    }
                }
            }
            if (listener != null) {
                listener.onGroupCountChanged(groups.size());
                listener.onSelectedCountChanged(getSelectedCount());
            }
            if (this.groups.size() >= 2) {
                inflateFooter();
            } else {
                removeFooter();
            }
        }
    }

    /**
     * Removes the given files from every group, clears every selection, and drops groups left
     * empty. The footer can only be removed here, when fewer than two groups remain. The listener
     * hears the group count before the selected count, and then all rows are rebound.
     */
    public void removeFiles(Set<FileInfo> sfs) {
        List<SafeBoxFileList> sgs = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).files.removeAll(sfs);
            selectedFiles.get(i).clear();
            if (groups.get(i).files.size() == 0) {
                sgs.add(groups.get(i));
            }
        }
        this.groups.removeAll(sgs);
        if (this.groups.size() < 2) {
            removeFooter();
        }
        if (listener != null) {
            listener.onGroupCountChanged(this.groups.size());
            listener.onSelectedCountChanged(getSelectedCount());
        }
        notifyDataSetChanged();
    }

    /**
     * Turning the mode off clears every set and reports the new count, while turning it on keeps
     * the current selection. Both cases rebind all rows so checkboxes and click listeners match
     * the mode.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

        if (!selectionMode) {
            for (int i = 0; i < selectedFiles.size(); i++) {
                selectedFiles.get(i).clear();
            }
            if (listener != null) {
                listener.onSelectedCountChanged(getSelectedCount());
            }
        }
        notifyDataSetChanged();
    }
}
