/*
 * RecyclerView adapter for recycle-bin entries, each row with a thumbnail, a count and a check
 * mark. Selection is kept in two places: checkedStates maps positions to check marks for drawing,
 * and selectedFiles holds the chosen files for the caller. The row check handler and selectAll
 * update both together. setItems resets only the check marks, while deleteSelectedFiles and
 * clearSelection empty only selectedFiles. FileCacheCleaner.getJunkType decides how each thumbnail
 * is drawn, and tapping a thumbnail reports its file to the listener.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bridazo.test.module.whatsappclean.recyclebin.RecycleBinActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleBinAdapter2 extends RecyclerView.Adapter {
    private RecycleBinActivity activity;
    private List<File> selectedFiles = new ArrayList<>();
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    private List<RecycleBinItem> items;
    private OnFileClickListener listener;

    public RecycleBinAdapter2(RecycleBinActivity activity, List<RecycleBinItem> items) {
        this.activity = activity;
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * Deletes files on disk only. Items and check marks are left unchanged, so the caller has to
     * supply fresh items, for example through setItems, before the list matches the disk.
     */
    public void deleteSelectedFiles() {
        for (File file : selectedFiles) {
            if (file != null) {
                file.delete();
            }
        }
        selectedFiles.clear();
    }

    /**
     * Check marks stay set, so rows can still look checked while nothing is selected.
     */
    public void clearSelection() {
        selectedFiles.clear();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public void selectAll() {
        // Clearing first stops files that were already selected from being added twice; afterwards
        // the list holds every item's file in item order.
        selectedFiles.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
            selectedFiles.add(items.get(i).file);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.k_, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        return holder;
    }

    public List<File> getSelectedFiles() {
        // Returns the live list, so a caller that changes it also changes the adapter's selection.
        return selectedFiles;
    }

    public void setListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final ItemViewHolder holder, final int position) {
        if (checkedStates.get(position)) {
            holder.checkIcon.setImageResource(ThemeColors.getThemeResourceId(activity, R.attr.cf));
        } else {
            holder.checkIcon.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.q0, null));
        }
        // Rows are recycled, so the video badge is hidden and Glide.clear cancels any pending load
        // first; otherwise an earlier item's image or badge could show on this row.
        holder.videoIcon.setVisibility(View.INVISIBLE);
        Glide.clear(holder.thumbnail);
        // Documents, voice notes and audio get fixed icons. Videos and images are loaded
        // center-cropped by Glide, and videos also show the badge. OTHER matches no case, so no
        // thumbnail is set.
        switch (FileCacheCleaner.getInstance().getJunkType(items.get(position).file)) {
            case "WHATS_APP_JUNK_DOCUMENT":
                holder.thumbnail.setImageResource(R.drawable.py);
                break;
            case "WHATS_APP_JUNK_VOICE":
                holder.thumbnail.setImageResource(R.drawable.pz);
                break;
            case "WHATS_APP_JUNK_AUDIO":
                holder.thumbnail.setImageResource(R.drawable.px);
                break;
            case "WHATS_APP_JUNK_VIDEO":
                Glide.with(activity)
                        .load(items.get(position).file.getPath())
                        .transform(new BitmapTransformation[]{new CenterCrop(activity)})
                        .into(holder.thumbnail);
                holder.videoIcon.setVisibility(View.VISIBLE);
                break;
            case "WHATS_APP_JUNK_IMAGE":
                Glide.with(activity)
                        .load(items.get(position).file.getPath())
                        .transform(new BitmapTransformation[]{new CenterCrop(activity)})
                        .into(holder.thumbnail);
                break;
        }
        int count = items.get(position).count;
        // getQuantityString picks the plural form that fits count, and String.format inserts the
        // number; a count of 1 selects the singular form.
        holder.countText.setText(String.format(activity.getResources().getQuantityString(R.plurals.ae, count), count));

        // The handlers read holder.getAdapterPosition() when clicked instead of the bound
        // position, so they act on the item the row shows at that moment.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileClick(items.get(holder.getAdapterPosition()).file);
                }
            }
        });

        holder.checkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the check mark and the selection together: unchecking removes the item's
                // file from selectedFiles, and checking appends it.
                if (checkedStates.get(holder.getAdapterPosition())) {
                    holder.checkIcon.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.q0, null));
                    checkedStates.put(holder.getAdapterPosition(), false);
                    selectedFiles.remove(items.get(holder.getAdapterPosition()).file);
                } else {
                    checkedStates.put(holder.getAdapterPosition(), true);
                    holder.checkIcon.setImageResource(ThemeColors.getThemeResourceId(activity, R.attr.cf));
                    selectedFiles.add(items.get(holder.getAdapterPosition()).file);
                }
            }
        });
    }

    public void setItems(List<RecycleBinItem> items) {
        this.items = items;
        // Only positions below the new size are reset to false. Entries left over from a longer
        // list, and selectedFiles, are not cleared.
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
        }
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        AppCompatImageView checkIcon;
        TextView countText;
        AppCompatImageView videoIcon;
        FrameLayout checkArea;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.ad0);
            checkIcon = (AppCompatImageView) itemView.findViewById(R.id.acy);
            countText = (TextView) itemView.findViewById(R.id.acz);
            videoIcon = (AppCompatImageView) itemView.findViewById(R.id.ad1);
            checkArea = (FrameLayout) itemView.findViewById(R.id.ac8);
        }
    }

    public static class RecycleBinItem {
        public int count;
        public File file;
    }

    public interface OnFileClickListener {
        void onFileClick(File file);
    }
}
