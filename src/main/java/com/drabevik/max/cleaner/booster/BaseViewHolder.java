package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * The view holder of an ItemAdapter2 row. A click on the row goes to the adapter's item click
 * listener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final ItemAdapter2 adapter;

    public BaseViewHolder(View view, ItemAdapter2 adapter) {
        this(view, adapter, false);
    }

    /** stickyHeader is accepted for the header rows; the lists here do not pin headers. */
    public BaseViewHolder(View view, ItemAdapter2 adapter, boolean stickyHeader) {
        super(view);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    /** The view that takes the row's clicks. */
    public View getContentView() {
        return itemView;
    }

    /** The views behind the row that a swipe to the left or right uncovers; none by default. */
    public View getLeftSwipeView() {
        return null;
    }

    public View getRightSwipeView() {
        return null;
    }

    public float getActivationElevation() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        adapter.performItemClick(this, getAdapterPosition());
    }

    /**
     * Adds the animators that show the row as it scrolls in (forward) or out; none by default.
     * The adapter calls this when animation on scrolling is on.
     */
    public void scrollAnimators(List<Animator> animators, int position, boolean forward) {
    }
}
