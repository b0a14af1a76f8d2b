/*
 * Keeps content handlers keyed by their reported name and picks one for a placement using priority
 * maps read from remote configuration. Two config paths are held, one for normal content and one
 * for unconditional content. Each public getter reads its map fresh on every call.
 * pickValidContent then filters registered names to those in the map, and optionally in a caller
 * list, sorts them by descending priority and returns the first handler whose isValid accepts the
 * placement. Handlers must be registered before a lookup can return them.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DoneBackMainContentHolder<T extends RateAlertHandler> {

    private HashMap<String, T> creators = new HashMap<>();
    /**
     * Config key path for the priority map used by normal lookups.
     */
    private String[] normalKeys;
    /**
     * Config key path for the priority map used by unconditional lookups.
     */
    private String[] unconditionalKeys;

    public DoneBackMainContentHolder(String[] normalKeys, String[] unconditionalKeys) {
        this.normalKeys = normalKeys;
        this.unconditionalKeys = unconditionalKeys;
    }

    /**
     * Any exception or null result falls back to an empty map, so lookups then return null instead
     * of failing.
     */
    private Map<String, Integer> readUnconditionalRule() {
        Map<String, Integer> unconditionalRule = null;
        try {
            unconditionalRule = ConfigHelper.getConfigMap(unconditionalKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (unconditionalRule == null) {
            unconditionalRule = new HashMap<>();
        }
        return unconditionalRule;
    }

    /**
     * Returns the highest-priority registered handler that is valid for the placement, or null.
     * Example: picks {A=5, B=9}, registered A, B and C, and no caller list. C is dropped, the
     * order is B then A, and B is returned if valid, else A if valid.
     */
    private T pickValidContent(final List<String> insideTheseContentList, final Map<String, Integer> picks, String placement) {

        List<String> currentValidContentList = new ArrayList<String>(creators.keySet());
        Iterator<String> iterator = currentValidContentList.iterator();
        // A null or empty caller list adds no restriction; otherwise a name must be in both the
        // list and the priority map.
        if (insideTheseContentList != null && !insideTheseContentList.isEmpty()) {
            while (iterator.hasNext()) {
                String iContentName = iterator.next();
                if (!insideTheseContentList.contains(iContentName)) {
                    iterator.remove();
                } else if (!picks.containsKey(iContentName)) {
                    iterator.remove();
                }
            }
        } else {
            while (iterator.hasNext()) {
                String iContentName = iterator.next();
                if (!picks.containsKey(iContentName)) {
                    iterator.remove();
                }
            }
        }
        // Highest configured priority first
        Collections.sort(currentValidContentList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String s1 = (String) lhs;
                String s2 = (String) rhs;
                return compareByCount(s1, s2);
            }

            public int compareByCount(String o1, String o2) {
                // Both lookups unbox without null because filtering left only names present in
                // picks.
                return picks.get(o2) - picks.get(o1);
            }
        });

        RateAlertHandler content = null;
        // Names with equal priority keep the HashMap key order, which is unspecified.
        for (String item : currentValidContentList) {
            RateAlertHandler contentHandler = creators.get(item);
            if (contentHandler.isValid(placement)) {
                Logger.debug("RR_", "DoneBackMainContentHolder: getValidContentCreator() content valid:" + item);
                content = creators.get(item);
                break;
            } else {
                Logger.debug("RR_", "DoneBackMainContentHolder: getValidContentCreator() content is invalid:" + item);
            }
        }
        return (T) content;
    }

    /**
     * Same fallback as readUnconditionalRule, for the normal priority map.
     */
    private Map<String, Integer> readNormalRule() {
        Map<String, Integer> normalRule = null;
        try {
            normalRule = ConfigHelper.getConfigMap(normalKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (normalRule == null) {
            normalRule = new HashMap<>();
        }
        return normalRule;
    }

    /**
     * Unconditional lookup with no caller-list restriction.
     */
    public T getValidUnconditionalContent(String s) {
        return getValidUnconditionalContentIn(null,s);
    }

    public T getValidUnconditionalContentIn(List<String> insideTheseContentList, String placement) {
        Logger.debug("RR_", "DoneBackMainContentHolder: getValidUnconditionalContent() insideTheseContentList:" + insideTheseContentList);
        Map<String, Integer> unConditionalContentRule = readUnconditionalRule();
        return pickValidContent(insideTheseContentList, unConditionalContentRule, placement);
    }

    public T getValidNormalContent(String placement) {
        return  getValidNormalContentIn(null, placement);
    }

    public T getValidNormalContentIn(List<String> insideTheseContentList, String placement) {
        Logger.debug("RR_", "DoneBackMainContentHolder: getValidNormalContent() insideTheseContentList:" + insideTheseContentList);
        Map<String, Integer> contentProbabilities = readNormalRule();
        return pickValidContent(insideTheseContentList, contentProbabilities, placement);
    }

    /**
     * Null is ignored. The handler's name becomes its key, so registering another handler with the
     * same name replaces the first.
     */
    public void registerContentCreator(T contentCreator) {
        if (contentCreator == null || creators == null) {
            return;
        }
        String iContentName = contentCreator.getName();
        Logger.debug("RR_", "DoneBackMainContentHolder: registerContentCreator(), class = " + contentCreator.getClass().getSimpleName() + ", content " + iContentName);
        creators.put(iContentName, contentCreator);
    }

}
