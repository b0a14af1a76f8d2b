package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents in priority order, highest first.
 */
public class PriorityCQ<T> {
    public final List<T> items;

    public PriorityCQ(List<T> items) {
        this.items = new ArrayList<>(items);
    }
}
