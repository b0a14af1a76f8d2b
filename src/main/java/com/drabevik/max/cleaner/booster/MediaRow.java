/*
 * Represents one row of up to three media thumbnails in a MediaGroup. Each slot has its own check
 * flag, stored in a map keyed 0 to 2. Binding loads each thumbnail with Glide and shows the check
 * mark. Tapping a slot's check area toggles that file in the activity's selection and asks the
 * parent group to recompute its state, and tapping the thumbnail itself goes to an optional media
 * listener. The group can also replace all flags at once through updateCheckedStates, which
 * reconciles the activity's selection before storing the new map.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bridazo.test.module.whatsappclean.detail.WhatsAppSortDetailActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaRow extends BaseItem2 implements ChildItem {
    private WhatsAppSortDetailActivity activity;
    private MediaClickListener listener;
    /**
     * Must hold at most three files, because the holder has exactly three slots and the listener
     * loop below indexes the slot arrays by file index.
     */
    private List<File> files;
    private String junkType;
    private MediaGroup parentGroup;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    private CheckableParent parent;

    public MediaRow(WhatsAppSortDetailActivity activity, List<File> files, String junkType) {
        this.activity = activity;
        this.files = files;
        this.junkType = junkType;
        // Every slot starts unchecked so that the unboxing lookups below always find a value.
        checkedStates.put(0, false);
        checkedStates.put(1, false);
        checkedStates.put(2, false);
    }

    public List<File> getFiles() {
        return files;
    }

    @Override
    public CheckableParent getParent() {
        return parent;
    }

    @Override
    public void setParent(CheckableParent parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.k8;
    }

    @Override
    public MediaRowViewHolder createViewHolder(ItemAdapter2 itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return new MediaRowViewHolder(inflater.inflate(getLayoutId(), parent, false), itemAdapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 itemAdapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(itemAdapter, (MediaRowViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(final ItemAdapter2 itemAdapter, MediaRowViewHolder holder, int position, List payloads) {
        // Each of the three slots is set on every bind, because holders are recycled and a reused
        // holder may still show an earlier row's content.
        for (int i = 0; i < 3; i++) {
            if (i < files.size()) {
                Glide.with(activity).load(files.get(i).getPath())
                        .transform(new CenterCrop(activity))
                        .into(holder.thumbViews[i]);
                holder.thumbViews[i].setVisibility(View.VISIBLE);
                holder.checkContainers[i].setVisibility(View.VISIBLE);
                // Play overlays are turned on only for the video type.
                if (junkType.equals("WHATS_APP_JUNK_VIDEO")) {
                    holder.playViews[i].setVisibility(View.VISIBLE);
                }
                if (checkedStates.get(i)) {
                    // The checked icon comes from a theme attribute, while the unchecked one is a
                    // fixed vector drawable.
                    holder.checkViews[i].setImageResource(ThemeUtils.getThemeResourceId(activity, R.attr.cf));
                } else {
                    holder.checkViews[i].setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.q0, null));
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty slots' space, so thumbnails stay
                // aligned across rows.
                holder.checkContainers[i].setVisibility(View.INVISIBLE);
                holder.thumbViews[i].setVisibility(View.INVISIBLE);
                holder.playViews[i].setVisibility(View.INVISIBLE);
                holder.checkViews[i].setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.q0, null));
            }
        }
        // Listeners are attached only for slots that hold a file; fileIndex is copied to a final
        // local for the anonymous classes.
        for (int i = 0; i < files.size(); i++) {
            final int fileIndex = i;
            holder.checkContainers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(fileIndex);
                    // Rebinds every row so the group header shows the state recomputed by toggle.
                    itemAdapter.notifyDataSetChanged();
                }
            });
            holder.thumbViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMediaClick(files.get(fileIndex), junkType);
                    }
                }
            });
        }
    }

    private void toggle(int fileIndex) {
        if (checkedStates.get(fileIndex)) {
            checkedStates.put(fileIndex, false);
            activity.removeFile(files.get(fileIndex));
        } else {
            checkedStates.put(fileIndex, true);
            activity.addFile(files.get(fileIndex));
        }
        // Calls parentGroup without a null check, so setParentGroup has to be called before any
        // slot can be tapped.
        parentGroup.updateCheckState();
    }

    // 0 = none selected, 2 = all selected, 1 = some selected
    public int getCheckState() {
        // Only slots that hold a file are counted. Example: 3 files flagged {true, false, true}
        // give 2 of 3, so the state is 1; a row with no files gives 0.
        int filesNum = files.size();
        int selectedCount = 0;
        for (int i = 0; i < filesNum; i++) {
            if (checkedStates.get(i)) {
                selectedCount++;
            }
        }
        if (selectedCount == 0) {
            return 0;
        } else if (filesNum == selectedCount) {
            return 2;
        } else {
            return 1;
        }
    }

    public void updateCheckedStates(Map<Integer, Boolean> checkedStates) {
        for (int i = 0; i < files.size(); i++) {
            if (checkedStates.get(i)) {
                // Adds a file only when its flag goes from false to true. A false value asks for
                // removal whether or not the file was selected.
                if (!this.checkedStates.get(i)) {
                    activity.addFile(files.get(i));
                }
            } else {
                activity.removeFile(files.get(i));
            }
        }
        // The caller's map is stored, not copied, and it needs an entry for each file index
        // because later lookups unbox those values.
        this.checkedStates = checkedStates;
    }

    public void setParentGroup(MediaGroup parentGroup) {
        // Required before toggle runs; see the note in toggle.
        this.parentGroup = parentGroup;
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    public interface MediaClickListener {
        void onMediaClick(File file, String junkType);
    }

    class MediaRowViewHolder extends AbstractGroupViewHolder {
        ImageView[] thumbViews = new ImageView[3];
        AppCompatImageView[] checkViews = new AppCompatImageView[3];
        AppCompatImageView[] playViews = new AppCompatImageView[3];
        FrameLayout[] checkContainers = new FrameLayout[3];

        public MediaRowViewHolder(View itemView, ItemAdapter2 itemAdapter) {
            super(itemView, itemAdapter);
            thumbViews[0] = (ImageView) itemView.findViewById(R.id.adi);
            thumbViews[1] = (ImageView) itemView.findViewById(R.id.adn);
            thumbViews[2] = (ImageView) itemView.findViewById(R.id.adm);

            checkViews[0] = (AppCompatImageView) itemView.findViewById(R.id.ac9);
            checkViews[1] = (AppCompatImageView) itemView.findViewById(R.id.acc);
            checkViews[2] = (AppCompatImageView) itemView.findViewById(R.id.aca);

            playViews[0] = (AppCompatImageView) itemView.findViewById(R.id.adj);
            playViews[1] = (AppCompatImageView) itemView.findViewById(R.id.adl);
            playViews[2] = (AppCompatImageView) itemView.findViewById(R.id.adk);

            checkContainers[0] = (FrameLayout) itemView.findViewById(R.id.ac_);
            checkContainers[1] = (FrameLayout) itemView.findViewById(R.id.acd);
            checkContainers[2] = (FrameLayout) itemView.findViewById(R.id.acb);
        }

        @Override
        public float getActivationElevation() {
            // A row lifts by 4 dp while activated.
            return CommonUtils.dpToPx(4);
        }

        @Override
        protected void expandView(int layoutPosition) {
            super.expandView(layoutPosition);
            if (adapter.isExpanded(layoutPosition)) {
                adapter.notifyItemChanged(layoutPosition, true);
            }
        }

        @Override
        protected void collapseView(int layoutPosition) {
            super.collapseView(layoutPosition);
            if (!adapter.isExpanded(layoutPosition)) {
                adapter.notifyItemChanged(layoutPosition, true);
            }
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int layoutPosition, boolean isTouching) {
            // Unlike the group rows, this keeps the base class's animators and then adds the item
            // animator.
            super.scrollAnimators(animators, layoutPosition, isTouching);
            AnimationHelper.addItemAnimator(animators, itemView, this.adapter.getRecyclerView(), 0.2F);
        }
    }
}
