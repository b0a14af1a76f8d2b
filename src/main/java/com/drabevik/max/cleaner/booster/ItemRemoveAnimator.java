package com.drabevik.max.cleaner.booster;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An item animator whose removals are staggered: the rows removed together are put in the
 * remove order and the one at index i starts its animation (animateRemoveImpl, by default a fade
 * out) after i times the item delay. Adds, moves and changes run as in DefaultItemAnimator.
 */
public class ItemRemoveAnimator extends DefaultItemAnimator {
    protected Interpolator interpolator = new LinearInterpolator();
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemovals = new ArrayList<>();
    private Comparator removeOrder;
    private long itemDelay;

    public void setRemoveOrder(Comparator removeOrder) {
        this.removeOrder = removeOrder;
    }

    public void setItemDelay(long itemDelay) {
        this.itemDelay = itemDelay;
    }

    public long getItemDelay() {
        return itemDelay;
    }

    public long getRemoveDelay() {
        return itemDelay;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void runPendingAnimations() {
        if (removeOrder != null) {
            Collections.sort(pendingRemovals, removeOrder);
        }
        for (int i = 0; i < pendingRemovals.size(); i++) {
            RecyclerView.ViewHolder holder = pendingRemovals.get(i);
            runningRemovals.add(holder);
            dispatchRemoveStarting(holder);
            animateRemoveImpl(holder, i);
        }
        pendingRemovals.clear();
        super.runPendingAnimations();
    }

    /** Animates the removal of the holder at index in the remove order; ends with a RemoveListener. */
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int index) {
        ViewCompat.animate(holder.itemView).alpha(0).setDuration(getRemoveDuration())
                .setStartDelay(index * itemDelay).setInterpolator(interpolator)
                .setListener(new RemoveListener(holder)).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        if (pendingRemovals.remove(holder)) {
            dispatchRemoveFinished(holder);
        }
        ViewCompat.animate(holder.itemView).cancel();
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            dispatchRemoveFinished(pendingRemovals.remove(i));
        }
        for (int i = runningRemovals.size() - 1; i >= 0; i--) {
            ViewCompat.animate(runningRemovals.get(i).itemView).cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !runningRemovals.isEmpty() || super.isRunning();
    }

    /** Ends a removal: restores the row's view for reuse and tells the RecyclerView it is done. */
    public class RemoveListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public RemoveListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setTranslationY(0);
            ViewCompat.animate(view).setListener(null);
            dispatchRemoveFinished(holder);
            runningRemovals.remove(holder);
            if (!isRunning()) {
                dispatchAnimationsFinished();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
