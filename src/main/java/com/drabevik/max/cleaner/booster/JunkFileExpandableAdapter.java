/*
 * Backs an ExpandableListView that shows HSCommonFileCache entries in two groups, with row
 * checkboxes and a select-all box per group. setItems splits entries into group 0 or group 1 by
 * q().bb() and keeps earlier selections that still apply. Selection is stored as sets of b()
 * values, so entries sharing a b() value are checked and unchecked together. Row clicks and
 * select-all clicks update those sets and the two all-selected flags, redraw through
 * notifyDataSetChanged and call the SelectionListener, which must be set before the first click.
 * getSelectedItems turns the selection back into entries, and removeItems drops given entries.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JunkFileExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Group 0 entries, in the order setItems received them; secondaryItems holds group 1.
     */
    private List<HSCommonFileCache> primaryItems = new ArrayList<>();
    private List<HSCommonFileCache> secondaryItems = new ArrayList<>();
    /**
     * Selected b() values per group; a value is kept only while some entry in that group carries
     * it, which setItems and removeItems enforce.
     */
    private Set<String> selectedPrimaryPaths = new HashSet<>();
    private Set<String> selectedSecondaryPaths = new HashSet<>();
    /**
     * Mirror the select-all boxes of groups 0 and 1; recomputed after row clicks and setItems, and
     * flipped by a select-all click.
     */
    private boolean allAppsSelected;
    private boolean allNonAppsSelected;
    private SelectionListener listener;

    /**
     * onDataChanged follows a single row toggle and onSelectionChanged a select-all toggle;
     * clearSelection, setItems and removeItems call neither.
     */
    public interface SelectionListener {
        void onDataChanged();
        void onSelectionChanged();
    }


    public JunkFileExpandableAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPrimaryCount() {
        return selectedPrimaryPaths.size();
    }

    public int getSelectedSecondaryCount() {
        return selectedSecondaryPaths.size();
    }

    public int getPrimaryCount() {
        return primaryItems.size();
    }

    public int getSecondaryCount() {
        return secondaryItems.size();
    }

    /**
     * Matching is by b() value across both groups, so one cleared entry removes every entry with
     * that value, along with its selection. Matches are collected first and removed after the
     * loops, because removing from a list during a for-each over it throws
     * ConcurrentModificationException.
     */
    public void removeItems(List<HSCommonFileCache> cleared) {
        List<HSCommonFileCache> removedChildren = new ArrayList<>();
        List<HSCommonFileCache> removedSystems = new ArrayList<>();
        for (HSCommonFileCache hsCommonFileCache : cleared) {
            for (HSCommonFileCache child : primaryItems) {
                if (child.b().equals(hsCommonFileCache.b())) {
                    removedChildren.add(child);
                    selectedPrimaryPaths.remove(child.b());
                }
            }
            for (HSCommonFileCache system : secondaryItems) {
                if (system.b().equals(hsCommonFileCache.b())) {
                    removedSystems.add(system);
                    selectedSecondaryPaths.remove(system.b());
                }
            }
        }
        primaryItems.removeAll(removedChildren);
        secondaryItems.removeAll(removedSystems);
        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        return !selectedPrimaryPaths.isEmpty() || !selectedSecondaryPaths.isEmpty();
    }

    /**
     * Ids are plain positions and shift when entries are removed, matching hasStableIds returning
     * false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // The click listener is attached only when a row is inflated. It reads groupIndex and
        // childIndex from the holder, which every bind below rewrites, so a recycled row toggles
        // the entry it currently shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nq, parent, false);

            final ChildViewHolder newHolder = new ChildViewHolder();
            newHolder.iconView = convertView.findViewById(R.id.ac0);
            newHolder.iconView.setImageResource(R.mipmap.ic_launcher);
            newHolder.checkBox = convertView.findViewById(R.id.aby);
            newHolder.titleView = convertView.findViewById(R.id.ac2);
            newHolder.subtitleView = convertView.findViewById(R.id.ac1);
            newHolder.sizeView = convertView.findViewById(R.id.ac3);
            newHolder.divider = convertView.findViewById(R.id.abz);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newHolder.groupIndex == 0) {
                        if (selectedPrimaryPaths.contains(primaryItems.get(newHolder.childIndex).b())) {
                            selectedPrimaryPaths.remove(primaryItems.get(newHolder.childIndex).b());
                        } else {
                            selectedPrimaryPaths.add(primaryItems.get(newHolder.childIndex).b());
                        }
                        // All-selected when the selected count equals the number of distinct b()
                        // values. Example: entries with values a, a, b give 2 distinct; selecting
                        // a and b makes 2 == 2, so the flag turns on.
                        allAppsSelected = selectedPrimaryPaths.size() == countDistinctPaths(primaryItems);
                    } else {
                        if (selectedSecondaryPaths.contains(secondaryItems.get(newHolder.childIndex).b())) {
                            selectedSecondaryPaths.remove(secondaryItems.get(newHolder.childIndex).b());
                        } else {
                            selectedSecondaryPaths.add(secondaryItems.get(newHolder.childIndex).b());
                        }
                        allNonAppsSelected = selectedSecondaryPaths.size() == countDistinctPaths(secondaryItems);
                    }

                    // The listener hears of the change, and the redraw refreshes this row's
                    // checkbox and the group's select-all box.
                    listener.onDataChanged();
                    notifyDataSetChanged();
                }
            });
            convertView.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        HSCommonFileCache child;
        if (groupPosition == 0) {
            child = primaryItems.get(childPosition);
        } else {
            child = secondaryItems.get(childPosition);
        }
        final HSApkInfo info = child.q();
        // Indices are refreshed on every bind for the listener set at inflation.
        holder.groupIndex = groupPosition;
        holder.childIndex = childPosition;
        // Reset to the default icon first so a recycled row does not keep the previous entry's
        // image; an image is loaded from b() only when info.q() is true.
        holder.iconView.setImageResource(android.R.drawable.sym_def_app_icon);
        if (info.q()) {
            ImageRequestFactory.createImageRequest(context).
                    load(child.b()).
                    into(holder.iconView);
        }
        // Checkbox state comes from the group's selection set, not the view, since rows are
        // recycled.
        Set<String> selectedSet = groupPosition == 0 ? selectedPrimaryPaths : selectedSecondaryPaths;
        holder.checkBox.setChecked(selectedSet.contains(child.b()));

        holder.divider.setVisibility(View.VISIBLE);

        SizeFormatter sizeFormatter = new SizeFormatter(child.d());
        // Size and unit are joined with no space between them.
        holder.sizeView.setText(String.format("%s%s", sizeFormatter.size, sizeFormatter.unit));
        // R.string.b9 wraps bd() only when bq() is non-empty and bp() is less than b(); otherwise
        // bd() is shown as is.
        if (!TextUtils.isEmpty(info.bq()) && info.bp() < info.b()) {
            holder.subtitleView.setText(context.getString(R.string.b9, info.bd()));
        } else {
            holder.subtitleView.setText(info.bd());
        }
        holder.titleView.setText(child.p());

        // The last row of each group hides its divider and gets the R.dimen.tb elevation. Every
        // other row has its elevation reset to 0, because a recycled view may have been a last row
        // before. setElevation exists only from API 21, hence the LOLLIPOP checks.
        if (childPosition == (groupPosition == 0 ? primaryItems.size() : secondaryItems.size()) - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                convertView.setElevation(context.getResources().getDimensionPixelOffset(R.dimen.tb));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertView.setElevation(0);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return primaryItems.size();
        }
        return secondaryItems.size();
    }

    /**
     * Always two groups; position 0 shows primaryItems and any other position shows
     * secondaryItems.
     */
    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (convertView == null) {
            // Inflated with a null parent; layout params are set explicitly at the end of every
            // bind instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.nr, null);

            final GroupViewHolder newHolder = new GroupViewHolder();

            newHolder.titleView = convertView.findViewById(R.id.a8);
            newHolder.descriptionView = convertView.findViewById(R.id.a9);

            newHolder.selectAllBox = convertView.findViewById(R.id.a7);
            // Ignores the current row selection: it flips the flag, then either adds every b()
            // value in the group or clears the group's set. Example: flag off with one of three
            // rows checked; a click turns the flag on and checks all three.
            newHolder.selectAllBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // just invert the states
                    if (newHolder.groupIndex == 0) {
                        allAppsSelected = !allAppsSelected;
                        if (allAppsSelected) {
                            for (HSCommonFileCache child : primaryItems) {
                                selectedPrimaryPaths.add(child.b());
                            }
                        } else {
                            selectedPrimaryPaths.clear();
                        }
                    } else {
                        allNonAppsSelected = !allNonAppsSelected;
                        if (allNonAppsSelected) {
                            for (HSCommonFileCache system : secondaryItems) {
                                selectedSecondaryPaths.add(system.b());
                            }
                        } else {
                            selectedSecondaryPaths.clear();
                        }
                    }

                    notifyDataSetChanged();
                    // Calls onSelectionChanged, whereas a row click calls onDataChanged.
                    listener.onSelectionChanged();
                }
            });

            newHolder.actionContainer = convertView.findViewById(R.id.a6);


            convertView.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.groupIndex = groupPosition;

        String title = groupPosition == 0 ? context.getString(R.string.ay) : context.getString(R.string.b7);

        holder.titleView.setText(title);

        String description = groupPosition == 0 ? context.getString(R.string.b3) : context.getString(R.string.b3);

        holder.descriptionView.setText(description);

        // Box state is rebound from the flags on every call, since header views are recycled.
        holder.selectAllBox.setChecked(groupPosition == 0 ? allAppsSelected : allNonAppsSelected);
        // The action container shows only on the group 1 header, and only while group 0 has
        // entries.
        if (groupPosition != 0 && !primaryItems.isEmpty()) {
            holder.actionContainer.setVisibility(View.VISIBLE);
        } else {
            holder.actionContainer.setVisibility(View.GONE);
        }

        // An empty group keeps its header, since getGroupCount stays 2, but the header shrinks to
        // a hidden 1-pixel row. The else branch restores full size because the view may be reused
        // for a non-empty group.
        if (getChildrenCount(groupPosition) == 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * True only when neither group has entries.
     */
    @Override
    public boolean isEmpty() {
        return primaryItems.isEmpty() && secondaryItems.isEmpty();
    }

    /**
     * Walks the lists rather than the sets, so the result holds group 0 entries, then group 1
     * entries, in list order. It includes every entry whose b() value is selected.
     */
    public List<HSCommonFileCache> getSelectedItems() {
        List<HSCommonFileCache> toDelete = new ArrayList<>();
        for (HSCommonFileCache system : primaryItems) {
            if (selectedPrimaryPaths.contains(system.b())) {
                toDelete.add(system);
            }
        }
        for (HSCommonFileCache system : secondaryItems) {
            if (selectedSecondaryPaths.contains(system.b())) {
                toDelete.add(system);
            }
        }

        return toDelete;
    }

    private class GroupViewHolder {
        int groupIndex;
        TextView titleView;
        TextView descriptionView;
        CheckBox selectAllBox;
        ViewGroup actionContainer;
    }

    private class ChildViewHolder {
        int groupIndex;
        int childIndex;
        CheckBox checkBox;
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
        ImageView divider;
        TextView sizeView;
    }

    /**
     * Selection sets hold distinct values, so the all-selected tests compare against distinct b()
     * values; comparing with list size would keep a flag off whenever values repeat.
     */
    private static int countDistinctPaths(List<HSCommonFileCache> items) {
        Set<String> paths = new HashSet<>();
        for (HSCommonFileCache item : items) {
            paths.add(item.b());
        }
        return paths.size();
    }

    @Override
    public HSCommonFileCache getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    /**
     * Returns the backing list itself; any position other than 0 maps to secondaryItems.
     */
    @Override
    public List<HSCommonFileCache> getGroup(int groupPosition) {
        if (groupPosition == 0) {
            return primaryItems;
        } else {
            return secondaryItems;
        }
    }

    /**
     * Resets both flags and both sets and redraws, without calling the listener.
     */
    public void clearSelection() {
        allAppsSelected = false;
        allNonAppsSelected = false;
        selectedPrimaryPaths.clear();
        selectedSecondaryPaths.clear();
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds both groups from junks and keeps an old selection only if its b() value reappears
     * in the same group; a value that moves to the other group loses its selection.
     */
    public void setItems(List<HSCommonFileCache> junks) {
        primaryItems.clear();
        secondaryItems.clear();
        List<String> oldSelectedPrimaryItems = new ArrayList<>();
        List<String> oldSelectedSecondaryItems = new ArrayList<>();

        for (HSCommonFileCache child : junks) {
            HSApkInfo info = child.q();
            // Entries whose q() is null are dropped, since both grouping and binding read it.
            if (info == null) {
                continue;
            }
            if (info.bb()) {
                primaryItems.add(child);


                if (selectedPrimaryPaths.contains(child.b())) {
                    oldSelectedPrimaryItems.add(child.b());
                }
            } else {
                secondaryItems.add(child);
                if (selectedSecondaryPaths.contains(child.b())) {
                    oldSelectedSecondaryItems.add(child.b());
                }
            }
        }

        selectedPrimaryPaths.clear();
        selectedPrimaryPaths.addAll(oldSelectedPrimaryItems);
        selectedSecondaryPaths.clear();
        selectedSecondaryPaths.addAll(oldSelectedSecondaryItems);
        // An empty group gives 0 == 0, so its flag comes out true.
        allAppsSelected = selectedPrimaryPaths.size() == countDistinctPaths(primaryItems);
        allNonAppsSelected = selectedSecondaryPaths.size() == countDistinctPaths(secondaryItems);
        notifyDataSetChanged();
    }
}
