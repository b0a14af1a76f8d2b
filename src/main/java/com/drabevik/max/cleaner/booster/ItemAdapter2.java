package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's list adapter: a flat list of BaseItem2 rows, each of which creates and binds its own
 * view holder. A row that is an ExpandableGroup shows its sub items right after it while it is
 * expanded; groups that are expanded when the data is set start open. Rows can be selected, and a
 * swipe can be turned on; clicks and swipes go to the listeners given to the
 * constructor (OnItemClickListener, AdapterEventListener).
 */
public class ItemAdapter2<T extends BaseRecyclerItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /** Returns whether the click selected the row. */
        boolean onItemClick(int position);
    }

    public interface AdapterEventListener {
        default void onItemClicked(RecyclerView.ViewHolder viewHolder, int position) {
        }

        default void onItemRemoved(int position, int removedCount) {
        }

        default void onItemSwiped(int position, int direction) {
        }

        default void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        default void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }
    }

    private final List<T> items = new ArrayList<>();
    private final List<Object> viewTypeKeys = new ArrayList<>();
    private final List<T> viewTypeItems = new ArrayList<>();
    private final List<T> selectedItems = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private AdapterEventListener eventListener;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private boolean autoCollapse;
    private boolean autoScroll;
    private boolean selectable = true;
    private final AnimationConfig animationConfig = new AnimationConfig();
    private T footer;
    private final Set<T> animatedItems = new HashSet<>();

    public ItemAdapter2(List<T> items) {
        this(items, null);
    }

    public ItemAdapter2(List<T> items, Object listeners) {
        if (listeners instanceof OnItemClickListener) {
            itemClickListener = (OnItemClickListener) listeners;
        }
        if (listeners instanceof AdapterEventListener) {
            eventListener = (AdapterEventListener) listeners;
        }
        setItems(items);
    }

    // ---- data ----

    /** Replaces the rows; the sub items of expanded groups are shown after them. */
    public void setItems(List<T> newItems) {
        items.clear();
        selectedItems.clear();
        if (newItems != null) {
            for (T item : newItems) {
                items.add(item);
                addExpandedSubItems(item, items.size());
            }
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private int addExpandedSubItems(T item, int position) {
        int added = 0;
        if (item instanceof ExpandableGroup && ((ExpandableGroup) item).isExpanded()) {
            List<T> subItems = ((ExpandableGroup) item).getSubItems();
            if (subItems != null) {
                for (T subItem : subItems) {
                    items.add(position + added, subItem);
                    added++;
                    added += addExpandedSubItems(subItem, position + added);
                }
            }
        }
        return added;
    }

    public List<T> getCurrentItems() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getGlobalPositionOf(Object item) {
        return items.indexOf(item);
    }

    /** Adds the rows at the end; the sub items of expanded groups are shown after them. */
    public void addDataSource(List<T> newItems) {
        int start = endPosition();
        int position = start;
        for (T item : newItems) {
            items.add(position++, item);
            position += addExpandedSubItems(item, position);
        }
        notifyItemRangeInserted(start, position - start);
    }

    /** The position before the footer, or the end of the list when no footer is shown. */
    private int endPosition() {
        int position = footer != null ? items.indexOf(footer) : -1;
        return position >= 0 ? position : items.size();
    }

    /** Shows item as the last row, once. */
    public void setFooter(T item) {
        footer = item;
        if (!items.contains(item)) {
            addItem(item);
        }
    }

    public void removeFooter(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            removeItem(position);
        }
    }

    /** The header rows (AbstractHeaderListItem) in the list. */
    public List<T> getHeaderItems() {
        List<T> headers = new ArrayList<>();
        for (T item : items) {
            if (item instanceof AbstractHeaderListItem) {
                headers.add(item);
            }
        }
        return headers;
    }

    public void addItem(T item) {
        addItem(endPosition(), item);
    }

    public void addItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void updateItem(T item) {
        updateItem(item, null);
    }

    /** Rebinds the item's row with the payload. */
    public void updateItem(T item, Object payload) {
        int position = items.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position, payload);
        }
    }

    /** Removes the row (and the shown sub items of a group row). */
    public void removeItem(int position) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        int count = 1 + countShownSubItems(position);
        for (int i = 0; i < count; i++) {
            selectedItems.remove(items.remove(position));
        }
        notifyItemRangeRemoved(position, count);
    }

    public void removeItem(T item) {
        removeItem(items.indexOf(item));
    }

    /** Puts item in the row at position and rebinds it with the payload. */
    public void updateItem(int position, T item, Object payload) {
        items.set(position, item);
        notifyItemChanged(position, payload);
    }

    /** Removes the item's row after delay ms. */
    public void removeItem(final T item, long delay, boolean animate) {
        if (recyclerView == null || delay <= 0) {
            removeItem(item);
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeItem(item);
            }
        }, delay);
    }

    /** Removes the rows at the given positions. */
    public void removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        for (int position : sorted) {
            removeItem(position);
        }
    }

    // ---- expansion ----

    public boolean isExpandable(int position) {
        return getItem(position) instanceof ExpandableGroup;
    }

    public boolean isExpanded(int position) {
        T item = getItem(position);
        return item instanceof ExpandableGroup && ((ExpandableGroup) item).isExpanded();
    }

    public boolean isExpanded(BaseRecyclerItem item) {
        return isExpanded(items.indexOf(item));
    }

    /** Collapses one expanded group when another expands. */
    public ItemAdapter2<T> setAutoCollapseOnExpand(boolean autoCollapse) {
        this.autoCollapse = autoCollapse;
        return this;
    }

    /** Scrolls an expanded group's rows into view. */
    public ItemAdapter2<T> setAutoScrollOnExpand(boolean autoScroll) {
        this.autoScroll = autoScroll;
        return this;
    }

    /** Shows the sub items of the groups that are expanded now. */
    public ItemAdapter2<T> expandItemsAtStartUp() {
        setItems(new ArrayList<>(topLevelItems()));
        return this;
    }

    private List<T> topLevelItems() {
        List<T> topLevel = new ArrayList<>();
        List<Object> subItems = new ArrayList<>();
        for (T item : items) {
            if (item instanceof ExpandableGroup && ((ExpandableGroup) item).getSubItems() != null) {
                subItems.addAll(((ExpandableGroup) item).getSubItems());
            }
        }
        for (T item : items) {
            if (!subItems.contains(item)) {
                topLevel.add(item);
            }
        }
        return topLevel;
    }

    public int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof ExpandableGroup) || ((ExpandableGroup) item).isExpanded()) {
            return 0;
        }
        if (autoCollapse) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (i != position && isExpanded(i) && !isShownSubItem(i, position)) {
                    collapse(i);
                    if (i < position) {
                        position = items.indexOf(item);
                    }
                }
            }
        }
        ((ExpandableGroup) item).setExpanded(true);
        int added = addExpandedSubItems(item, position + 1);
        notifyItemRangeInserted(position + 1, added);
        if (autoScroll && recyclerView != null) {
            recyclerView.smoothScrollToPosition(position + added);
        }
        return added;
    }

    public int collapse(int position) {
        T item = getItem(position);
        if (!(item instanceof ExpandableGroup) || !((ExpandableGroup) item).isExpanded()) {
            return 0;
        }
        int count = countShownSubItems(position);
        for (int i = 0; i < count; i++) {
            items.remove(position + 1);
        }
        ((ExpandableGroup) item).setExpanded(false);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    private boolean isShownSubItem(int groupPosition, int position) {
        return position > groupPosition && position <= groupPosition + countShownSubItems(groupPosition);
    }

    /** The number of rows after the group at position that are its shown sub items (at any depth). */
    private int countShownSubItems(int position) {
        T item = getItem(position);
        if (!(item instanceof ExpandableGroup) || !((ExpandableGroup) item).isExpanded()
                || ((ExpandableGroup) item).getSubItems() == null) {
            return 0;
        }
        int count = 0;
        for (Object subItem : ((ExpandableGroup) item).getSubItems()) {
            int subPosition = items.indexOf(subItem);
            if (subPosition > position) {
                count += 1 + countShownSubItems(subPosition);
            }
        }
        return count;
    }

    // ---- selection ----

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            clearSelection();
        }
    }

    public boolean isSelected(int position) {
        return selectedItems.contains(getItem(position));
    }

    public void toggleSelection(int position) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        if (!selectedItems.remove(item) && selectable && item.isSelectable()) {
            selectedItems.add(item);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public List<T> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    // ---- clicks, swipes and animation ----

    void performItemClick(RecyclerView.ViewHolder holder, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (itemClickListener != null && itemClickListener.onItemClick(position)) {
            toggleSelection(position);
        }
        if (eventListener != null) {
            eventListener.onItemClicked(holder, position);
        }
    }

    /** Lets the rows be swiped away to either side; the event listener is told of each swipe. */
    public void setSwipeEnabled(boolean enabled) {
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = null;
        }
        if (!enabled) {
            return;
        }
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (eventListener != null) {
                    eventListener.onItemSwiped(viewHolder.getAdapterPosition(), direction);
                    eventListener.onItemSwiped(viewHolder, direction);
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (eventListener != null) {
                    eventListener.onActionStateChanged(viewHolder, actionState);
                }
            }
        });
        if (recyclerView != null) {
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /** Runs the rows' scroll animators (BaseViewHolder.scrollAnimators) as rows scroll into view. */
    public ItemAdapter2<T> setAnimationOnScrolling(boolean animationOnScrolling) {
        animationConfig.setEnabled(animationOnScrolling);
        return this;
    }

    /** Rows scrolling in from above animate too; the rows here animate the same either way. */
    public ItemAdapter2<T> setAnimationOnReverseScrolling(boolean animationOnReverseScrolling) {
        return this;
    }

    /** The animation settings take effect as they are set. */
    public ItemAdapter2<T> applyAnimationSettings() {
        return this;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    /** Whether the list's item animations are running. */
    public boolean isAnimating() {
        return recyclerView != null && recyclerView.isAnimating();
    }

    /** How the rows' scroll animators run: whether at all, for how long and with what curve. */
    public static class AnimationConfig {
        private boolean enabled;
        private long duration = 300;
        private TimeInterpolator interpolator = new LinearInterpolator();

        public AnimationConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AnimationConfig setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationConfig setInterpolator(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Context getContext() {
        return recyclerView.getContext();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    // ---- view holders ----

    /** Rows of one class with one layout share a view type. */
    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        Object key = Arrays.asList(item.getClass(), item.getLayoutId());
        int viewType = viewTypeKeys.indexOf(key);
        if (viewType < 0) {
            viewTypeKeys.add(key);
            viewTypeItems.add(item);
            viewType = viewTypeKeys.size() - 1;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewTypeItems.get(viewType).onCreateViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        items.get(position).onBindViewHolder(this, holder, position, payloads);
        // A row animates when it is first shown and while the list scrolls, not on a rebind at rest.
        if (animationConfig.enabled && holder instanceof BaseViewHolder && payloads.isEmpty()
                && (animatedItems.add(items.get(position)) || recyclerView != null
                && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)) {
            List<Animator> animators = new ArrayList<>();
            ((BaseViewHolder) holder).scrollAnimators(animators, position, true);
            if (!animators.isEmpty()) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animators);
                animatorSet.setDuration(animationConfig.duration);
                animatorSet.setInterpolator(animationConfig.interpolator);
                animatorSet.start();
            }
        }
    }
}
