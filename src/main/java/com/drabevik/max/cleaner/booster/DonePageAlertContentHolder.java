/*
 * Picks done-page alert content from two independently weighted pools: normal and unconditional.
 * Each pool is a name-to-weight map read from config on every call. pickValidContent() narrows the
 * registered names to those the pool weights, sorts them by weight from high to low, and returns
 * the first that passes an optional random roll and isValid(). Config read failures are swallowed
 * and give an empty map, so that pool yields nothing.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DonePageAlertContentHolder<T extends DonePageAlertContent>{

    /**
     * When null, the probability map is empty and no content is dropped at random.
     */
    private String[] probabilityKeys;
    private String[] normalConfigKeys;
    private String[] unconditionalConfigKeys;
    private HashMap<String, T> contentMap = new HashMap<>();

    public DonePageAlertContentHolder(String[] normalConfigKeys, String[] unconditionalConfigKeys) {
        this.normalConfigKeys = normalConfigKeys;
        this.unconditionalConfigKeys = unconditionalConfigKeys;
    }

    /**
     * Weights for the normal pool; returns an empty map, never null, when config is missing or
     * unreadable.
     */
    private Map<String, Integer> getNormalWeightMap() {
        Map<String, Integer> resultMap = null;
        try {
            resultMap = ConfigHelper.getConfigMap(normalConfigKeys);
        } catch (Exception ignored) {
        }
        if (resultMap == null) {
            resultMap = new HashMap<>();
        }

        return resultMap;
    }

    private Map<String, Integer> getUnconditionalWeightMap() {
        Map<String, Integer> resultMap = null;
        try {
            resultMap = ConfigHelper.getConfigMap(unconditionalConfigKeys);
        } catch (Exception ignored) {
        }
        if (resultMap == null) {
            resultMap = new HashMap<>();
        }

        return resultMap;
    }

    private Map<String, Integer> getProbabilityMap() {
        Map<String, Integer> resultMap = null;
        if (probabilityKeys == null) {
            resultMap = new HashMap<>();
        } else {
            try {
                resultMap = ConfigHelper.getConfigMap(probabilityKeys);
            } catch (Exception ignored) {
            }
            if (resultMap == null) {
                resultMap = new HashMap<>();
            }
        }

        return resultMap;
    }

    /**
     * Works on a copy of the registered names, so filtering never changes contentMap. A name
     * survives only if the given weights contain it and, when a non-empty list is passed, the list
     * contains it too.
     */
    private T pickValidContent(List<String> contentList, final Map<String, Integer> weights, String placementName) {
        List<String> contentNameList = new ArrayList<String>(contentMap.keySet());
        Iterator<String> iterator = contentNameList.iterator();
        // A null or empty list both mean no restriction, so an empty list here still allows every
        // weighted name.
        if (contentList != null && !contentList.isEmpty()) {
            while (iterator.hasNext()) {
                String contentName = iterator.next();
                if (contentList.contains(contentName)) {
                    if (!weights.containsKey(contentName)) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        } else {
            while (iterator.hasNext()) {
                String contentName = iterator.next();
                if (!weights.containsKey(contentName)) {
                    iterator.remove();
                }
            }
        }
        // Sorts from high to low: when content1 has the larger weight, the difference is negative
        // and content1 comes first.
        Collections.sort(contentNameList, new Comparator<String>() {
            @Override
            public int compare(String content1, String content2) {
                return weights.get(content2) - weights.get(content1);
            }
        });

        final Map<String, Integer> probabilityMap = getProbabilityMap();
        for (String contentName : contentNameList) {
            Integer probability = null;
            try {
                probability = probabilityMap.get(contentName);
            } catch (Exception ignored) {
            }

            // The random roll happens before validity, so content that loses the roll is never
            // asked isValid(). With a probability of 40, about 40% of rolls fall below 40 and keep
            // the content.
            if (probability != null) {
                double currentProbability = Math.random() * 100;
                if (currentProbability >= probability) {
                    Logger.d("RR_", "DonePageAlertContentHolder: getValidContent() because of probability:" + contentName);
                    continue;
                }
            }

            // The first name that passes wins, so lower-weighted content is reached only when
            // every higher one fails the roll or is invalid.
            if (contentMap.get(contentName).isValid(placementName)) {
                Logger.d("RR_", "DonePageAlertContentHolder: getValidContent() content is valid:" + contentName);
                return contentMap.get(contentName);
            }

            Logger.d("RR_", "DonePageAlertContentHolder: getValidContent() content is invalid:" + contentName);
        }

        // Null when no candidate remains, including when the pool's weight map is empty.
        return null;
    }

    public T getValidUnconditionalContent(String placementName) {
        return getValidUnconditionalContentInList(null, placementName);
    }

    public T getValidUnconditionalContentInList(List<String> insideTheseContentList, String placementName) {
        Logger.d("RR_", "DonePageAlertContentHolder: getValidUnconditionalContent()" +
                " insideTheseContentList:" + insideTheseContentList);
        return pickValidContent(
                insideTheseContentList, getUnconditionalWeightMap(), placementName);
    }

    public T getValidNormalContent(String placementName) {
        return getValidNormalContentInList(null, placementName);
    }

    public T getValidNormalContentInList(List<String> insideTheseContentList, String placementName) {
        Logger.d("RR_", "DonePageAlertContentHolder: getValidNormalContent()" +
                " insideTheseContentList:" + insideTheseContentList);
        return pickValidContent(insideTheseContentList, getNormalWeightMap(), placementName);
    }

}
