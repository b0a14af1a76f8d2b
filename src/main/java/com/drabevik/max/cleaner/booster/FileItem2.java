/*
 * Represents one file as a child row of a FileGroup, showing a type icon, the file name, its
 * formatted size and a two-state checkbox. Checking or unchecking adds the file to, or removes it
 * from, the owning activity's selection and makes the parent group recompute its three-state box.
 * A tap elsewhere on the row hands the file to an optional click listener.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.whatsappclean.detail.WhatsAppSortDetailActivity;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.io.File;
import java.util.List;

public class FileItem2 extends BaseItem2 implements ChildItem {
    private WhatsAppSortDetailActivity activity;
    private File file;
    private String junkType;
    /**
     * Used for recomputing the group's check state; it is separate from parent, which only backs
     * getParent.
     */
    private FileGroup parentGroup;
    private CheckableParent parent;
    private boolean checked;
    // 0 = unchecked, 2 = checked
    private int checkState = 0;
    private FileClickListener listener;

    public FileItem2(WhatsAppSortDetailActivity activity, File file, String junkType) {
        this.activity = activity;
        this.file = file;
        this.junkType = junkType;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getLayoutId() {
        return R.layout.k9;
    }

    @Override
    public CheckableParent getParent() {
        return parent;
    }

    @Override
    public FileItemViewHolder createViewHolder(ItemAdapter2 itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return new FileItemViewHolder(inflater.inflate(getLayoutId(), parent, false), itemAdapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 itemAdapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(itemAdapter, (FileItemViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(final ItemAdapter2 itemAdapter, FileItemViewHolder holder, int position, List payloads) {
        // Only audio, voice and document types set an icon; other types leave the icon view as the
        // layout or a previous bind left it.
        switch (junkType) {
            case "WHATS_APP_JUNK_AUDIO":
                holder.iconView.setImageResource(R.drawable.pp);
                break;

            case "WHATS_APP_JUNK_VOICE":
                holder.iconView.setImageResource(R.drawable.pr);
                break;

            case "WHATS_APP_JUNK_DOCUMENT":
                holder.iconView.setImageResource(R.drawable.pq);
                break;

            default:
                break;
        }
        holder.nameView.setText(file.getName());
        // The size is read from disk and formatted on every bind.
        long size = FileSizeUtils.getFileSize(file);
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(size);
        holder.sizeView.setText(fileSizeFormatter.sizeText);
        holder.checkBox.setCheckedState(checkState);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox ThreeStatesCheckBox, int state) {
                // The checkbox reports 2 for checked; any other state counts as unchecked.
                setChecked(state == 2);
                // Rebinds every row so the parent header picks up its recomputed state.
                itemAdapter.notifyDataSetChanged();
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileClick(file);
                }
            }
        });
    }

    public void setParentGroup(FileGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

    @Override
    public void setParent(CheckableParent parent) {
        this.parent = parent;
    }

    public void setListener(FileClickListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        if (checked) {
            // Comparing with the old state before it is overwritten below means the file is added
            // only on a change from unchecked to checked, so repeated select-all calls do not add
            // it twice. Unchecking asks for removal even when the file was not selected.
            if (checkState != 2) {
                activity.addFile(file);
            }
        } else {
            activity.removeFile(file);
        }
        checkState = !checked ? 0 : 2;
        this.checked = checked;
        // The parent is optional; without it the header state is not refreshed.
        if (parentGroup != null) {
            parentGroup.updateCheckState();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality keeps two rows for the same file distinct.
        return this == obj;
    }

    public static interface FileClickListener {
        public void onFileClick(File file);
    }

    class FileItemViewHolder extends AbstractGroupViewHolder {
        RelativeLayout rootView;
        AppCompatImageView iconView;
        TextView nameView;
        TextView sizeView;
        ThreeStatesCheckBox checkBox;

        public FileItemViewHolder(View itemView, ItemAdapter2 itemAdapter) {
            super(itemView, itemAdapter);
            rootView = (RelativeLayout) itemView.findViewById(R.id.acu);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.acx);
            nameView = (TextView) itemView.findViewById(R.id.acv);
            sizeView = (TextView) itemView.findViewById(R.id.acw);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.act);
        }

        @Override
        protected void expandView(int layoutPosition) {
            // Rebinds the row with a payload only if the adapter now reports it expanded. Unlike
            // the group holder, there is no collapse counterpart.
            super.expandView(layoutPosition);
            if (adapter.isExpanded(layoutPosition)) {
                adapter.notifyItemChanged(layoutPosition, true);
            }
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int layoutPosition, boolean isTouching) {
            AnimationHelper.addItemAnimator(animators, itemView, this.adapter.getRecyclerView(), 0.2F);
        }
    }
}
