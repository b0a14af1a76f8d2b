/*
 * Stacks scan-item views vertically and walks through them top to bottom, one item at a time.
 * setCustomScanItemViewList appends the items and wires each one's tip animation: ending on any
 * item but the last fades the current top item out and slides the next two up, and ending on the
 * last reports onTipAnimationEnd. playEntranceAnimation adds every item to the layout and fades in
 * the first two; currentTopIndex then tracks which list entry is on top, and each advance is
 * reported through onItemScrolledToTop. clearItems tears everything down for reuse.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabevik.max.cleaner.booster.Logger;
import com.bridazo.test.view.CustomScanItemView;

import java.util.ArrayList;
import java.util.List;

public class SecurityScanView extends LinearLayout {

    /**
     * Every item in order; entries stay in the list after their views leave the layout, so
     * currentTopIndex indexes this list, not the children.
     */
    private List<CustomScanItemView> itemViews;

    private ListItemListener listItemListener;

    /**
     * Raised by one each time an item finishes sliding into the top row; reset only by clearItems.
     */
    private int currentTopIndex;

    public interface ListItemListener {

        /**
         * Gets the list index of the new top item: 0 after the entrance animation, then each
         * advanced index.
         */
        void onItemScrolledToTop(int indexAtTop);

        /**
         * Fired when the last item's tip animation ends.
         */
        void onTipAnimationEnd();
    }

    public SecurityScanView(Context context) {
        super(context);
        initLayout();
    }

    public SecurityScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SecurityScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Detaches the listener before releasing the items, so callbacks from item animations still
     * running no longer reach it.
     */
    public void clearItems() {
        this.removeAllViews();
        // The item list is emptied and currentTopIndex goes back to 0.
        setListItemListener(null);
        for (CustomScanItemView itemView : itemViews) {
            itemView.release();
        }
        itemViews.clear();
        currentTopIndex = 0;
    }

    /**
     * Returns null only when no items are set.
     */
    public CustomScanItemView getCurrentTopItemView() {
        if (itemViews.isEmpty()) {
            return null;
        }
        return itemViews.get(currentTopIndex);
    }

    /**
     * Needs at least two items, as it reads entries 0 and 1; with fewer, List.get throws. All
     * items are added invisible and prepared, then the first two fade in over 200 ms while rising
     * 30 px, the first to full alpha and the second to half as a dimmed preview. Calling it again
     * before clearItems would re-add attached children, which ViewGroup.addView rejects.
     */
    public void playEntranceAnimation() {
        for (int index = 0; index < itemViews.size(); index++) {
            CustomScanItemView scanResultItemView = itemViews.get(index);
            this.addView(scanResultItemView);
            scanResultItemView.setVisibility(INVISIBLE);
            scanResultItemView.prepare();
        }
        ValueAnimator easeInOut = ValueAnimator.ofFloat(0, 1);
        easeInOut.setDuration(200);
        easeInOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float step = (Float) animation.getAnimatedValue();
                itemViews.get(0).setContentViewAlpha(1.0f * step);
                itemViews.get(0).setTranslationY((1f - step) * 30);
                itemViews.get(1).setContentViewAlpha(0.5f * step);
                itemViews.get(1).setTranslationY((1f - step) * 30);
            }
        });
        easeInOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shown with content alpha 0 at the start so they don't flash fully opaque before
                // the first update frame.
                CustomScanItemView topResultItemView = itemViews.get(0);
                topResultItemView.setVisibility(VISIBLE);
                topResultItemView.setContentViewAlpha(0);
                CustomScanItemView secondResultItemView = itemViews.get(1);
                secondResultItemView.setVisibility(VISIBLE);
                secondResultItemView.setContentViewAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports index 0 as the first top item once the entrance ends.
                if (listItemListener != null) {
                    listItemListener.onItemScrolledToTop(0);
                }
            }
        });
        easeInOut.start();
    }

    private void removeTopItemAndAdvance() {
        // An empty list leaves nothing to remove.
        if (!itemViews.isEmpty()) {
            final int oldTopIndex = currentTopIndex;
            final CustomScanItemView itemView = itemViews.get(currentTopIndex);

            // Fades from the item's present alpha and lifts it 30 px over 200 ms, then takes it
            // out of the layout, which lets the items below move up.
            PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofFloat("alpha",
                    itemView.getAlpha(), 0f);
            PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translationY",
                    0f, -30f);
            ValueAnimator removal = ObjectAnimator.ofPropertyValuesHolder(itemView, fadeHolder, translateHolder);

            removal.setDuration(200);
            removal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(itemView);
                }
            });
            removal.start();

            // Only the next two entries move: the one right below becomes row 0 and the one after
            // it row 1. With oldTopIndex 2 and six items, index 3 is row 0, index 4 row 1 and
            // index 5 stays as it is.
            for (int index = oldTopIndex + 1; index < itemViews.size(); index++) {
                final CustomScanItemView itemView1 = itemViews.get(index);
                int animationRow = index - (oldTopIndex + 1);
                if (animationRow < 2) {
                    animateItemIn(itemView1, animationRow);
                }
            }
        }
    }

    /**
     * Vertical so items stack in list order.
     */
    private void initLayout() {
        setOrientation(VERTICAL);
        itemViews = new ArrayList<>();
    }

    /**
     * Slides the item up by its own height over 200 ms, the same length as the removal; the end
     * resets translationY to 0, leaving the final spot to the layout once the removed item is
     * gone. Row 0 brightens content from 0.5 to 1; row 1 shows its progress view and brings
     * content from 0 to 0.5.
     */
    private void animateItemIn(final CustomScanItemView itemView, final int rowIndex) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float step = (float) animation.getAnimatedValue();

                itemView.setTranslationY(-step * itemView.getHeight());
                if (rowIndex == 0) {
                    itemView.setContentViewAlpha(0.5f + step * 0.5f);
                } else if (rowIndex == 1) {
                    itemView.setProgressViewAlpha(step);
                    itemView.setContentViewAlpha(0.5f * step);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                itemView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                itemView.setTranslationY(0);
                // Only the item arriving in row 0 advances currentTopIndex and reports it.
                if (rowIndex == 0) {
                    currentTopIndex++;
                    if (listItemListener != null) {
                        Logger.d("dbg", "scrollItemView onItemScrollToTop" + " currentIndexAtTop:" + currentTopIndex);
                        listItemListener.onItemScrolledToTop(currentTopIndex);
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Appends to itemViews rather than replacing it; an empty list is ignored. Every item but the
     * last advances the scroll when its tip animation ends, acting on the current top item, not on
     * the item that fired; the last item instead reports onTipAnimationEnd. The listener field is
     * read when the callback fires, so setListItemListener may come later.
     */
    public void setCustomScanItemViewList(List<CustomScanItemView> customScanItemViewList) {
        if (!customScanItemViewList.isEmpty()) {
            for (int index = 0; index < customScanItemViewList.size(); index++) {
                if (index < customScanItemViewList.size() - 1) {
                    customScanItemViewList.get(index).setTipViewAnimationListener(new CustomScanItemView.TipViewAnimationListener() {
                        @Override
                        public void onTipViewAnimationEnd() {
                            removeTopItemAndAdvance();
                        }
                    });
                } else {
                    customScanItemViewList.get(index).setTipViewAnimationListener(new CustomScanItemView.TipViewAnimationListener() {
                        @Override
                        public void onTipViewAnimationEnd() {
                            if (listItemListener != null) {
                                listItemListener.onTipAnimationEnd();
                            }
                        }
                    });
                }
            }
            itemViews.addAll(customScanItemViewList);
        }
    }

    public void setListItemListener(ListItemListener listItemListener) {
        this.listItemListener = listItemListener;
    }
}
