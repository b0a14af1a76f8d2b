/*
 * Represents one entry in a junk list inside an expandable RecyclerView. Each entry carries a key
 * of "SYSTEM_JUNK" or "APP_JUNK", a path, a label and its owning JunkGroup2. Binding fills the row
 * according to the key: either an icon loaded from the path plus a resolved app name, or just the
 * label. Tapping the action icon removes the entry from the adapter and from its group, then
 * passes its path to JunkCleaner. For that reason, setJunkGroup must have been called before any
 * tap.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class JunkItem2 extends BaseItem2 implements ChildItem {

    private String key;
    private String label;
    private String path;
    private JunkGroup2 junkGroup;
    private CheckableParent listener;

    /**
     * The key decides both how the row is bound and which JunkCleaner call a tap makes. It must be
     * non-null, because hashCode reads it directly.
     */
    public JunkItem2(final String key) {
        super();

        this.key = key;
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    @Override
    public CheckableParent getParent() {
        return listener;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public JunkGroup2 getJunkGroup() {
        return junkGroup;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Equality is identity, so two entries with the same key and path stay distinct in lists and
     * removals. Equal objects still share the key-based hash.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.kf;
    }

    @Override
    public ItemViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setJunkGroup(JunkGroup2 junkGroup) {
        this.junkGroup = junkGroup;
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindViewHolder(adapter, (ItemViewHolder) viewHolder, position, payloads);
    }

    public void bindViewHolder(ItemAdapter2 adapter, ItemViewHolder holder, int position, List payloads) {
        // The item is stored as the view's tag so that the click handler acts on whichever item is
        // currently bound to this recycled holder.
        holder.actionView.setTag(this);
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JunkItem2 junkItem = (JunkItem2) v.getTag();
                // The row is removed from the adapter first, then the item is detached from its
                // group, so the emptiness check below already excludes it.
                adapter.removeItem(junkItem, 0L, true);

                junkItem.getJunkGroup().removeSubItem(junkItem);

                if (TextUtils.equals(junkItem.getKey(), "SYSTEM_JUNK")) {
                    JunkCleaner.removeSystemJunkIgnore(junkItem.getPath());
                } else if (TextUtils.equals(junkItem.getKey(), "APP_JUNK")) {
                    // For app junk, the ignore entry is rebuilt as a CleanTarget from the path,
                    // with the item's label as its only keyword.
                    CleanTarget item = new CleanTarget(junkItem.getPath(), null);
                    item.addKeyword(junkItem.getLabel());

                    JunkCleaner.updateCacheIgnoreItem(item);

                    // Drop the group once its last item is gone, and collapse its parent when that empties too
                    if (junkItem.getJunkGroup().getSubItems().isEmpty()) {

                        junkItem.getJunkGroup().getParentGroup().removeSubItem(junkItem.getJunkGroup());
                        adapter.removeItem(junkItem.getJunkGroup(), 0L, true);

                        if (junkItem.getJunkGroup().getParentGroup().getSubItems().isEmpty()) {
                            junkItem.getJunkGroup().getParentGroup().setExpanded(false);
                        }
                    }
                }

                // After the targeted removals, a full refresh makes every visible row rebind
                // against the updated groups.
                adapter.notifyDataSetChanged();
            }
        });

        // Any key other than these two leaves the title and icon as the recycled holder last
        // showed them.
        switch (getKey()) {
            case "SYSTEM_JUNK":
                ImageRequestFactory.createImageRequest(adapter.getRecyclerView().getContext()).load(getPath()).into(holder.iconView);

                // If the name resolves to null, the title keeps whatever text the previous binding
                // set.
                String name = AppNameResolver.getInstance().getAppName(getPath());
                if (name != null) {
                    holder.titleView.setText(name);
                }

                break;
            case "APP_JUNK":

                String label = getLabel();
                if (label != null) {
                    holder.titleView.setText(label);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void setParent(CheckableParent listener) {
        this.listener = listener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Looks up the title, icon and action views once per inflated layout. Its scroll-in animation
     * passes the item view and the adapter's RecyclerView, with 0.2f, to the shared
     * AnimationHelper.
     */
    class ItemViewHolder extends BaseViewHolder {
        TextView titleView;
        AppCompatImageView iconView;
        AppCompatImageView actionView;

        public ItemViewHolder(View view, ItemAdapter2 adapter) {
            super(view, adapter);

            titleView = view.findViewById(R.id.ae3);
            iconView = view.findViewById(R.id.ae7);
            actionView = view.findViewById(R.id.ae1);
        }

        @Override
        public void scrollAnimators(List<Animator> animations, int position, boolean firstOnly) {
            AnimationHelper.addItemAnimator(animations, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }
}
