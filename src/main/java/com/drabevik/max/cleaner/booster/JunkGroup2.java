package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

/**
 * A group of ignored junk rows (JunkItem2) of one app, inside a parent group.
 */
public class JunkGroup2 extends AbstractGroupItem<RecyclerView.ViewHolder, JunkItem2> implements CheckableParent {
    private AbstractGroupItem<?, JunkGroup2> parentGroup;

    public AbstractGroupItem<?, JunkGroup2> getParentGroup() {
        return parentGroup;
    }

    public void setParentGroup(AbstractGroupItem<?, JunkGroup2> parentGroup) {
        this.parentGroup = parentGroup;
    }
}
