/*
 * Backs a checkable list of big files, largest first. setFiles copies the given list, resets every
 * file to unchecked and sorts it. getView inflates one of two row layouts by layoutStyle and binds
 * icon, name, size and checkbox. Checkbox changes are stored in a map keyed by each file's b()
 * value. getSelectedFiles, getTotalSize and removeSelected read that map, and the selection
 * listener is told of every change.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonFileCacheAdapter extends BaseAdapter {
    /**
     * Keyed by b(), not by position, so a selection survives sorting and removal. Files sharing a
     * b() value share one state.
     */
    private Map<String, Boolean> checkedStates = new HashMap<>();
    private Context context;
    private FileClickListener itemClickListener;
    private List<HSCommonFileCache> files = new ArrayList<>();
    /**
     * 0 uses the first row layout and loads a picture thumbnail; any other value uses the second
     * layout. Styles 1, 2 and 4 set a fixed icon; other values keep whatever icon the reused row
     * had.
     */
    private int layoutStyle;
    private SelectionChangedListener selectionChangedListener;

    class ViewHolder {
        CheckBox checkBox;
        ImageView iconView;
        TextView nameView;
        /**
         * Rewritten on every bind, so the listeners, created once per row view, always act on the
         * file the row now shows.
         */
        int position;
        TextView sizeView;

        private ViewHolder() {
        }
    }

    public interface FileClickListener {
        void onFileClicked(HSCommonFileCache fileCache);
    }

    public interface SelectionChangedListener {
        void onSelectionChanged();
    }

    /**
     * Sums the sizes of the checked files only; with nothing checked the total is 0.
     */
    public long getTotalSize() {
        long fileSize = 0;
        for (HSCommonFileCache file : getSelectedFiles()) {
            fileSize += file.d();
        }
        return fileSize;
    }

    public CommonFileCacheAdapter(Context context, int layoutStyle, FileClickListener itemClickListener, SelectionChangedListener selectionChangedListener) {
        this.itemClickListener = itemClickListener;
        this.selectionChangedListener = selectionChangedListener;
        this.context = context;
        this.layoutStyle = layoutStyle;
    }

    @Override
    public int getCount() {
        return this.files.size();
    }

    @Override
    public Object getItem(int position) {
        return this.files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row gets its views and listeners once; a reused row gets its holder back from the
        // tag.
        if (contentView == null) {
            holder = new ViewHolder();
            if (this.layoutStyle == 0) {
                contentView = LayoutInflater.from(this.context).inflate(R.layout.eo, null);
                holder.iconView = (ImageView) contentView.findViewById(R.id.acg);
                holder.sizeView = (TextView) contentView.findViewById(R.id.acs);
                holder.nameView = (TextView) contentView.findViewById(R.id.ach);
                holder.checkBox = (CheckBox) contentView.findViewById(R.id.ac6);
            } else {
                contentView = LayoutInflater.from(this.context).inflate(R.layout.em, null);
                holder.iconView = (ImageView) contentView.findViewById(R.id.acf);
                holder.sizeView = (TextView) contentView.findViewById(R.id.ad8);
                holder.nameView = (TextView) contentView.findViewById(R.id.aci);
                holder.checkBox = (CheckBox) contentView.findViewById(R.id.ac5);
            }
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Also fires when setChecked below changes a reused row's state, so it writes
                    // that row's own state back and notifies the listener.
                    CommonFileCacheAdapter.this.checkedStates.put(CommonFileCacheAdapter.this.files.get(holder.position).b(), isChecked);
                    if (CommonFileCacheAdapter.this.selectionChangedListener != null) {
                        CommonFileCacheAdapter.this.selectionChangedListener.onSelectionChanged();
                    }
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonFileCacheAdapter.this.itemClickListener != null) {
                        CommonFileCacheAdapter.this.itemClickListener.onFileClicked(CommonFileCacheAdapter.this.files.get(holder.position));
                    }
                }
            });
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Must come before setChecked, or a change fired by setChecked would be stored under the
        // previous file's key.
        holder.position = position;
        HSCommonFileCache fileCache = this.files.get(position);
        switch (this.layoutStyle) {
            case 0:
                Glide.with(this.context).load(fileCache.b()).error(R.drawable.ab3).transform(new BitmapTransformation[]{new CenterCrop(this.context)}).into(holder.iconView);
                break;
            case 1:
                holder.iconView.setImageDrawable(ColorUtils2.getDrawable(this.context, R.drawable.c0));
                break;
            case 2:
                holder.iconView.setImageDrawable(ColorUtils2.getDrawable(this.context, R.drawable.bz));
                break;
            case 4:
                holder.iconView.setImageDrawable(ColorUtils2.getDrawable(this.context, R.drawable.c1));
                break;
        }
        holder.nameView.setText(fileCache.p());
        SizeFormatter sizeFormatter = new SizeFormatter(fileCache.d());
        holder.sizeView.setText(String.valueOf(sizeFormatter.value));
        // Unboxing needs a map entry for this file; setFiles adds one for every file, so listed
        // files always have one.
        holder.checkBox.setChecked(this.checkedStates.get(fileCache.b()).booleanValue());
        return contentView;
    }

    public void removeSelected() {
        // Removes files by equals; their map entries stay until the next setFiles clears them.
        this.files.removeAll(getSelectedFiles());
        notifyDataSetChanged();
    }

    public List<HSCommonFileCache> getSelectedFiles() {
        List<HSCommonFileCache> selectedFiles = new ArrayList<>();
        for (HSCommonFileCache cache : this.files) {
            // Null entries are skipped here; a non-null file without a map entry would throw on
            // unboxing.
            if (cache != null && this.checkedStates.get(cache.b()).booleanValue()) {
                selectedFiles.add(cache);
            }
        }
        return selectedFiles;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen until
     * setFiles is called again.
     */
    public void setFiles(List<HSCommonFileCache> files) {
        this.files.clear();
        this.files.addAll(files);
        this.checkedStates.clear();
        for (HSCommonFileCache file : files) {
            this.checkedStates.put(file.b(), false);
        }
        // Largest files first
        Collections.sort(this.files, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareCaches((HSCommonFileCache) arg0, (HSCommonFileCache) arg1);
            }

            public int compareCaches(HSCommonFileCache lhs, HSCommonFileCache rhs) {
                // A null on either side compares as equal, so nulls stay wherever the sort leaves
                // them.
                if (lhs == null || rhs == null) {
                    return 0;
                }
                // Uses the sign of the long difference instead of casting it to int, which could
                // wrap for gaps over 2 GB. Example: rhs 5 GB and lhs 1 GB gives 1, so lhs sorts
                // after rhs.
                return (rhs.d() - lhs.d() == 0 ? 0 : rhs.d() - lhs.d() > 0 ? 1 : -1);
            }
        });
        notifyDataSetChanged();
    }
}
