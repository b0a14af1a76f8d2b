/*
 * Holds the registered recommended contents in one process-wide instance. createView ranks them by
 * a priority map from remote config, takes the first whose isValid is true, remembers it and
 * returns its view. stopCurrentContent later releases that remembered content.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecommendContentManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile RecommendContentManager instance = null;
    private CallbackList<RecommendContent> contents;
    private RecommendContent currentContent;

    private RecommendContentManager() {
        contents = new CallbackList<>();
    }

    // first content that can be shown, in the configured priority order
    private RecommendContent selectValidContent() {
        Map<String, Integer> priorityMap = loadPriorities();

        // The loop stops at the first valid content, so later ones are never checked; null is
        // returned when the list is empty or none is valid.
        for (Object item : (ArrayList) contents.sortByPriority(priorityMap).items) {
            RecommendContent recommendContent = (RecommendContent) item;
            if (recommendContent.isValid()) {
                return recommendContent;

            }
        }
        return null;
    }

    private Map<String, Integer> loadPriorities() {
        Map<String, Integer> priorityMap;
        try {
            priorityMap = ConfigHelper.getConfigMap("Application", "ContentRecommendRule", "PlacementsC", "CallassAndCharging", "Priority");
        } catch (Exception e) {
            // When HSApplication.q is true a config error is rethrown; otherwise loading falls
            // back to an empty map.
            if (HSApplication.q) {
                throw e;
            } else {
                priorityMap = null;
            }
        }

        if (priorityMap == null) {
            priorityMap = new HashMap<>();
        }
        return priorityMap;
    }


    public static RecommendContentManager getInstance() {
        if (instance == null) {
            synchronized (RecommendContentManager.class) {
                if (instance == null) {
                    instance = new RecommendContentManager();
                }
            }
        }
        return instance;
    }

    public void stopCurrentContent() {
        if (currentContent != null) {
            currentContent.release();
        }
    }

    public View createView(AdClickCallback callback) {
        // Selection is redone on every call and overwrites currentContent, so a null result also
        // drops the earlier reference.
        currentContent = selectValidContent();
        return currentContent == null ? null : currentContent.createView(callback);
    }

    public void addContent(RecommendContent content) {
        contents.add(content);
    }
}
