/*
 * Adapter item for one downloaded file in the downloads clean list. It keeps no checked flag of
 * its own: isChecked and setChecked go through the owning activity's downloadsManager, keyed by
 * the file. The selection therefore outlives view recycling and is shared with anything else that
 * reads that manager. The parent group is attached later through setParent.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;
import com.bridazo.test.view.ThreeStatesCheckBox;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.util.List;

/**
 * One downloaded file in the downloads clean list: name, size and a check box that selects it in
 * the screen's scanner.
 */
public class FileItem extends BaseItem2<FileItem.FileViewHolder> implements ChildItem {
    private final DownloadsCleanActivity activity;
    private final int category;
    private final HSCommonFileCache file;
    /**
     * Null until setParent is called by the group that owns this child.
     */
    private CheckableParent parent;

    public FileItem(DownloadsCleanActivity activity, int category, HSCommonFileCache file) {
        this.activity = activity;
        this.category = category;
        this.file = file;
    }

    public HSCommonFileCache getFile() {
        return file;
    }

    public int getCategory() {
        return category;
    }

    @Override
    public CheckableParent getParent() {
        return parent;
    }

    @Override
    public void setParent(CheckableParent parent) {
        this.parent = parent;
    }

    public boolean isChecked() {
        return activity.downloadsManager.isSelected(file);
    }

    public void setChecked(boolean checked) {
        activity.downloadsManager.setSelected(file, checked);
    }

    @Override
    public int getLayoutId() {
        return R.layout.k9;
    }

    @Override
    public FileViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new FileViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ItemAdapter2 adapter, FileViewHolder holder, int position, List<Object> payloads) {
        // The texts come from the file's p() and d() values; d() is passed to FileSizeFormatter as
        // a byte count.
        holder.nameView.setText(file.p());
        holder.sizeView.setText(new FileSizeFormatter(file.d()).sizeText);
        // Only state 2 shows as checked; an unselected file gets 0.
        holder.checkBox.setCheckedState(isChecked() ? 2 : 0);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox checkBox, int state) {
                // A click that lands in state 2 selects the file; any other state deselects it.
                setChecked(state == 2);
                // Rebinds the whole list rather than this row, so every visible row, group rows
                // included, binds again against the manager's updated selection.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static class FileViewHolder extends BaseViewHolder {
        AppCompatImageView iconView;
        TextView nameView;
        TextView sizeView;
        ThreeStatesCheckBox checkBox;

        public FileViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            // The four views are looked up once per inflated row and reused across binds.
            iconView = (AppCompatImageView) itemView.findViewById(R.id.acx);
            nameView = (TextView) itemView.findViewById(R.id.acv);
            sizeView = (TextView) itemView.findViewById(R.id.acw);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.act);
        }
    }
}
