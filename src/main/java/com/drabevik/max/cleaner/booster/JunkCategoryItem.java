package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

/**
 * A junk list row that groups detail rows (one kind of junk, or one app's caches) inside a
 * JunkCategory. Its size and check state follow its detail rows, or its own wrapper when it has
 * none, or a size set on it (the placeholder row).
 */
public class JunkCategoryItem extends AbstractGroupItem<JunkCategoryItem.CategoryViewHolder, JunkDetailItem> implements ChildItem, CheckableParent {
    private final HSAppCompatActivity activity;
    private final String categoryId;
    private JunkCategory category;
    private JunkWrapper wrapper;
    private ReadyCondition selectionListener;
    private JunkWrapperCallback removeListener;
    private long fixedSize = -1;
    private boolean checked = true;
    private boolean shownOnly;

    public JunkCategoryItem(HSAppCompatActivity activity, String categoryId) {
        this.activity = activity;
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategory(JunkCategory category) {
        this.category = category;
    }

    @Override
    public JunkCategory getParent() {
        return category;
    }

    public void setWrapper(JunkWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public JunkWrapper getWrapper() {
        return wrapper;
    }

    public void setSelectionListener(ReadyCondition selectionListener) {
        this.selectionListener = selectionListener;
    }

    /** Told when the row's junk is taken out of the list. */
    public void setRemoveListener(JunkWrapperCallback removeListener) {
        this.removeListener = removeListener;
    }

    public void setTotalSize(long size) {
        fixedSize = size;
    }

    public long getTotalSize() {
        if (fixedSize >= 0) {
            return fixedSize;
        }
        if (getSubItems().isEmpty()) {
            return wrapper == null ? 0 : wrapper.getSize();
        }
        long size = 0;
        for (JunkDetailItem item : getSubItems()) {
            size += item.getSize();
        }
        return size;
    }

    /** 2 = all checked, 1 = some, 0 = none. */
    public int getCheckState() {
        if (shownOnly) {
            return checked ? 2 : 0;
        }
        if (getSubItems().isEmpty()) {
            if (wrapper != null) {
                return wrapper.isSelected() ? 2 : 0;
            }
            return checked ? 2 : 0;
        }
        int selected = 0;
        for (JunkDetailItem item : getSubItems()) {
            if (item.isChecked()) {
                selected++;
            }
        }
        return selected == 0 ? 0 : selected == getSubItems().size() ? 2 : 1;
    }

    /**
     * Shows the row as checked or not without selecting its junk (the clean page shows its rows
     * unticked while it cleans what was selected).
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        shownOnly = true;
        refreshState();
    }

    /** Selects or drops the row's junk (the user ticks the row or its category). */
    public void select(boolean checked) {
        this.checked = checked;
        shownOnly = false;
        if (wrapper != null) {
            wrapper.setSelected(checked);
        }
        for (JunkDetailItem item : getSubItems()) {
            item.getJunkWrapper().setSelected(checked);
        }
        refreshState();
    }

    /** A row changed: the category above follows. */
    public void refreshState() {
        if (category != null) {
            category.refreshState();
        }
    }

    String getTitle() {
        return wrapper != null ? wrapper.getName() : categoryId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jf;
    }

    @Override
    public CategoryViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ItemAdapter2 adapter, CategoryViewHolder holder, int position, List<Object> payloads) {
        holder.bind(adapter, getTitle(), getTotalSize(), getCheckState(), selectionListener, new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox cb, int state) {
                select(state == 2);
                adapter.notifyDataSetChanged();
            }
        });
        if (wrapper != null && wrapper.getPackageName() != null && !wrapper.getPackageName().isEmpty()) {
            ImageRequestFactory.createImageRequest(activity).load(wrapper.getPackageName()).into(holder.iconView);
        }
    }

    /** The row of a junk group: name, size and a three-state check box; a click expands it. */
    public static class CategoryViewHolder extends AbstractGroupViewHolder {
        TextView hintView;
        TextView nameView;
        AppCompatImageView iconView;
        TextView sizeView;
        ThreeStatesCheckBox checkBox;

        public CategoryViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            hintView = (TextView) itemView.findViewById(R.id.aej);
            nameView = (TextView) itemView.findViewById(R.id.ae3);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.ae7);
            sizeView = (TextView) itemView.findViewById(R.id.aeh);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.ae0);
        }

        void bind(ItemAdapter2 adapter, String title, long size, int checkState, final ReadyCondition selectionListener,
                  ThreeStatesCheckBox.OnCheckBoxClickListener clickListener) {
            nameView.setText(title);
            sizeView.setText(new FileSizeFormatter(size).formattedSize);
            hintView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.kq);
            final int state = checkState;
            checkBox.setCheckedState(checkState);
            checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Selecting may be held back by the listener (e.g. a permission is missing).
                    if (event.getAction() == MotionEvent.ACTION_UP && selectionListener != null && state != 2) {
                        return selectionListener.isReady();
                    }
                    return false;
                }
            });
            checkBox.setOnCheckBoxClickListener(clickListener);
        }
    }
}
