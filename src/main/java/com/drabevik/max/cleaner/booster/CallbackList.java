package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The contents registered with a placement. A placement asks for them in the order of a
 * priority map (content name -> priority, higher first); contents without a priority in the map
 * are left out.
 */
public class CallbackList<T extends ContentBase> {

    public static class Result<T> {
        public final List<T> items;

        Result(List<T> items) {
            this.items = items;
        }
    }

    public static class Snapshot<T> {
        public final List<T> items;

        Snapshot(List<T> items) {
            this.items = items;
        }
    }

    private final List<T> contents = new ArrayList<>();

    /** A content with the name of a registered one replaces it. */
    public synchronized void add(T content) {
        if (content == null) {
            return;
        }
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).getName().equals(content.getName())) {
                contents.set(i, content);
                return;
            }
        }
        contents.add(content);
    }

    private synchronized List<T> ordered(final Map<String, Integer> priorities) {
        List<T> result = new ArrayList<>();
        if (priorities == null) {
            return result;
        }
        for (T content : contents) {
            if (priorities.get(content.getName()) != null) {
                result.add(content);
            }
        }
        Collections.sort(result, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return priorities.get(o2.getName()) - priorities.get(o1.getName());
            }
        });
        return result;
    }

    public Result<T> filter(Map<String, Integer> priorities) {
        return new Result<>(ordered(priorities));
    }

    public Snapshot<T> snapshot(Map<String, Integer> priorities) {
        return new Snapshot<>(ordered(priorities));
    }

    public PriorityCQ<T> sortByPriority(Map<String, Integer> priorities) {
        return new PriorityCQ<>(ordered(priorities));
    }
}
