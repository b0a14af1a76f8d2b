package com.drabevik.max.cleaner.booster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

/**
 * A top row of the junk list (system, app, ad, memory, residual junk) holding JunkCategoryItems.
 * Its size and check state follow its rows. A fake category stands for junk that can only be
 * scanned after a permission is granted; while scanning it shows no size.
 */
public class JunkCategory extends AbstractGroupItem<JunkCategoryItem.CategoryViewHolder, JunkCategoryItem> implements CheckableParent {
    private final String categoryId;
    private ReadyCondition selectionListener;
    private boolean fake;
    private boolean scanning;

    public JunkCategory(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setSelectionListener(ReadyCondition selectionListener) {
        this.selectionListener = selectionListener;
    }

    public boolean isFake() {
        return fake;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public long getTotalSize() {
        long size = 0;
        for (JunkCategoryItem item : getSubItems()) {
            size += item.getTotalSize();
        }
        return size;
    }

    /** 2 = all checked, 1 = some, 0 = none. */
    public int getCheckState() {
        int all = 0;
        int none = 0;
        for (JunkCategoryItem item : getSubItems()) {
            int state = item.getCheckState();
            if (state == 2) {
                all++;
            } else if (state == 0) {
                none++;
            }
        }
        return all == getSubItems().size() ? 2 : none == getSubItems().size() ? 0 : 1;
    }

    public void setChecked(boolean checked) {
        for (JunkCategoryItem item : getSubItems()) {
            item.select(checked);
        }
    }

    /** The state is computed from the rows, so nothing is kept here. */
    public void refreshState() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.jf;
    }

    @Override
    public JunkCategoryItem.CategoryViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkCategoryItem.CategoryViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ItemAdapter2 adapter, JunkCategoryItem.CategoryViewHolder holder, int position, List<Object> payloads) {
        holder.bind(adapter, categoryId, getTotalSize(), getCheckState(), selectionListener, new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox cb, int state) {
                setChecked(state == 2);
                adapter.notifyDataSetChanged();
            }
        });
        holder.sizeView.setVisibility(scanning ? View.INVISIBLE : View.VISIBLE);
        holder.checkBox.setEnabled(isSelectable());
    }
}
