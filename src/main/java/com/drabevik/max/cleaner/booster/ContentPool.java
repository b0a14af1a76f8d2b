package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contents of one placement, picked by the app's config: "unconditional" contents (a
 * priority map at unconditionalKeys) are offered first, then "normal" ones (a priority map at
 * normalKeys). Within each, the valid content with the highest priority wins; a content without
 * a priority is never picked.
 */
public class ContentPool<T extends PlacementContent> {
    private final Map<String, T> contents = new HashMap<>();
    private final String[] normalKeys;
    private final String[] unconditionalKeys;

    public ContentPool(String[] normalKeys, String[] unconditionalKeys) {
        this.normalKeys = normalKeys;
        this.unconditionalKeys = unconditionalKeys;
    }

    /** A content with the name of a registered one replaces it. */
    public synchronized void add(T content) {
        if (content != null) {
            contents.put(content.getName(), content);
        }
    }

    private Map<String, Integer> readRule(String[] keys) {
        Map<String, Integer> rule = null;
        try {
            rule = ConfigHelper.getConfigMap(keys);
        } catch (Exception e) {
            Logger.error("ContentPool", "rule " + java.util.Arrays.toString(keys) + ": " + e);
        }
        return rule == null ? new HashMap<String, Integer>() : rule;
    }

    private synchronized T pick(final Map<String, Integer> rule) {
        List<String> names = new ArrayList<>();
        for (String name : contents.keySet()) {
            if (rule.get(name) != null) {
                names.add(name);
            }
        }
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return rule.get(o2) - rule.get(o1);
            }
        });
        for (String name : names) {
            T content = contents.get(name);
            if (content.isValid()) {
                Logger.d("RR_PLACEMENT", "ContentPool valid content: " + name);
                return content;
            }
        }
        return null;
    }

    public T getValidUnconditionalContent() {
        return pick(readRule(unconditionalKeys));
    }

    public T getValidNormalContent() {
        return pick(readRule(normalKeys));
    }
}
