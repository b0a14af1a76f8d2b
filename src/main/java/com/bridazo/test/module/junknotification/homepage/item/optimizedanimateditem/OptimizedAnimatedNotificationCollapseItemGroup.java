/*
 * Stacks one collapse item per entry of iconResIds, three as the table stands, and animates them
 * all at once when collapse is called. The constructors build the items at child indexes equal to
 * their icon index, and collapse finds them again by that same index. The table is public and
 * static, and the base and header items also read it. Its length therefore sets how many items,
 * header icons and counted entries appear.
 */
package com.bridazo.test.module.junknotification.homepage.item.optimizedanimateditem;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabevik.max.cleaner.booster.OptimizedAnimatedNotificationCollapseItem;
import com.drabevik.max.cleaner.booster.R;

import java.util.ArrayList;
import java.util.List;

public class OptimizedAnimatedNotificationCollapseItemGroup extends LinearLayout {
    public static final int[] iconResIds = new int[]{
            R.drawable.ow,
            R.drawable.ov,
            R.drawable.oy};

    public OptimizedAnimatedNotificationCollapseItemGroup(Context context) {
        super(context);
        initItems();
    }

    public OptimizedAnimatedNotificationCollapseItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems();
    }

    public OptimizedAnimatedNotificationCollapseItemGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems();
    }

    private void initItems() {
        int margin = getResources().getDimensionPixelSize(R.dimen.c_);
        int bottom = getResources().getDimensionPixelSize(R.dimen.bm);
        // Every item shares this one params object, which works because all items take the same
        // side and bottom margins.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, bottom);

        for (int i = 0; i < iconResIds.length; i++) {
            OptimizedAnimatedNotificationCollapseItem item = new OptimizedAnimatedNotificationCollapseItem(getContext(), iconResIds[i]);
            addView(item, i, params);
        }
    }

    /**
     * Children 0 to 2 must still be the collapse items added at construction, or the cast fails.
     * Every item gets the same listener. Each animator is built with the item's index and minus
     * dimension c9, the spacer height the base item sets. All of them start together after a 150
     * ms delay.
     */
    public void collapse(OptimizedAnimatedNotificationCollapseItem.OnItemCollapseFinishListener litener) {
        int dstTransY = -getResources().getDimensionPixelSize(R.dimen.c9);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < iconResIds.length; i++) {
            OptimizedAnimatedNotificationCollapseItem item = (OptimizedAnimatedNotificationCollapseItem) getChildAt(i);
            item.setOnItemCollapseFinishListener(litener);
            animators.add(item.createCollapseAnimator(i, dstTransY));
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setStartDelay(150);
        set.start();
    }
}
