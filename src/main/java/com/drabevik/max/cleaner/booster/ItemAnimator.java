package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The lists' item animator: the RecyclerView's default add, remove, move and change animations.
 */
public class ItemAnimator extends DefaultItemAnimator {
}
