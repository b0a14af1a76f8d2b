/*
 * Gives each list row its outer margins through RecyclerView's offset hook; the two spacings can
 * be changed after construction, while the direction is fixed.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space before the first item (topSpacing) and after every item (bottomSpacing), along the list's
 * direction: top and bottom, or left and right when horizontal.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;
    private int bottomSpacing;
    private final boolean horizontal;

    public ItemSpacingDecoration(int topSpacing, int bottomSpacing, boolean horizontal) {
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.horizontal = horizontal;
    }

    public int getTopSpacing() {
        return topSpacing;
    }

    /**
     * A new value applies only when RecyclerView next asks for offsets; nothing here requests a
     * layout.
     */
    public void setTopSpacing(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    public int getBottomSpacing() {
        return bottomSpacing;
    }

    public void setBottomSpacing(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row being removed reports NO_POSITION (-1), so it never takes topSpacing.
        int before = parent.getChildAdapterPosition(view) == 0 ? topSpacing : 0;
        if (horizontal) {
            outRect.set(before, 0, bottomSpacing, 0);
        } else {
            // With topSpacing 16 and bottomSpacing 8, the first vertical row gets (0, 16, 0, 8)
            // and every later row (0, 0, 0, 8).
            outRect.set(0, before, 0, bottomSpacing);
        }
    }
}
