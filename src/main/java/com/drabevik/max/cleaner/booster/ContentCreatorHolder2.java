/*
 * Keeps named content creators and, on request, picks the first one that reports itself valid.
 * getValidContent reads a weight map from config, drops creators that have no weight, sorts the
 * rest by weight from highest down and passes that order to tryContentCreators. tryContentCreators
 * asks each creator in turn to check its validity, though a per-content chance from
 * loadConfigWeights can skip a content before its check. The first valid creator is handed to the
 * callback on the main thread, and the search stops there.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is a container for {@link ContentCreator5}
 */
public class ContentCreatorHolder2<T extends ContentCreator5> {
    /**
     * Keys for the per-content chance map; while this is null, loadConfigWeights returns an empty
     * map, so no content is skipped by chance.
     */
    private String[] configKeys;
    private String[] weightKeys;

    /**
     * Keyed by getName(); registering a second creator with the same name replaces the first.
     */
    private HashMap<String, T> contentCreators = new HashMap<>();

    public ContentCreatorHolder2(String[] weightKeys) {
        this.weightKeys = weightKeys;
    }

    private Map<String, Integer> loadConfigWeights() {
        Map<String, Integer> reliability1Map = null;
        if (configKeys == null) {
            reliability1Map = new HashMap<>();
        } else {
            // An exception is rethrown only when HSApplication.q is set; otherwise the map stays
            // null and is replaced by an empty one below.
            try {
                reliability1Map = ConfigHelper.getConfigMap(configKeys);
            } catch (Exception e) {
                if (HSApplication.q) {
                    throw e;
                }
            }
            if (reliability1Map == null) {
                reliability1Map = new HashMap<>();
            }
        }
        return reliability1Map;
    }

    private Map<String, Integer> loadWeightMap() {
        Map<String, Integer> contentWeightMap = null;
        try {
            contentWeightMap = ConfigHelper.getConfigMap(weightKeys);
        } catch (Exception e) {
            if (HSApplication.q) {
                throw e;
            }
        }
        if (contentWeightMap == null) {
            contentWeightMap = new HashMap<>();
        }
        return contentWeightMap;
    }

    /**
     * Reloads the chance map on every step, takes the next name and checks that creator. A false
     * result recurses on whatever thread the validity callback runs on, reusing the same iterator.
     * When the names run out nothing more happens, and the callback is not called.
     */
    private void tryContentCreators(final Iterator<String> iterator, final ContentCallback callback) {
        Map<String, Integer> reliability1Map = loadConfigWeights();

        if (iterator.hasNext()) {
            final String contentName = iterator.next();
            Integer configWeight = null;
            try {
                configWeight = reliability1Map.get(contentName);
            } catch (Exception e) {
                if (HSApplication.q) {
                    throw e;
                }
            }

            // A missing chance means the content is always checked. A chance of 30 checks it only
            // when Math.random()*100 is below 30, about three times in ten; otherwise the next
            // name is tried.
            if (configWeight == null || Math.random() * 100 < configWeight) {
                contentCreators.get(contentName).checkValidity(new ContentCreator5.ContentCreatorCallback() {
                    @Override
                    public void onValidityChecked(boolean valid) {
                        if (valid) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onContentReady(contentCreators.get(contentName));
                                }
                            });
                            return;
                        }

                        tryContentCreators(iterator, callback);
                    }
                });
            } else {
                tryContentCreators(iterator, callback);
            }
        }
    }

    public void getValidContent(final ContentCallback callback) {
        final Map<String, Integer> contentWeightMap = loadWeightMap();
        Logger.d("RR_", "AsynchronousContentCreatorHolder getValidContentCreator(), contentWeightMap = " + contentWeightMap);

        List<String> contentCreatorNames = new ArrayList<>(contentCreators.keySet());
        for (Iterator<String> iterator = contentCreatorNames.iterator(); iterator.hasNext(); ) {
            String creatorName = iterator.next();
            if (!contentWeightMap.containsKey(creatorName)) {
                Logger.d("RR_", "AsynchronousContentCreatorHolder getValidContentCreator() For() content:" + creatorName + " isn't contained WeightMap, Continue! ");
                iterator.remove();
            }
        }

        // Sorts in descending weight order: with weights B=80 and A=50, B is tried before A. Names
        // without a weight were removed above, so get does not return null here.
        Collections.sort(contentCreatorNames, new Comparator<String>() {
            @Override
            public int compare(String name1, String name2) {
                return contentWeightMap.get(name2) - contentWeightMap.get(name1);
            }
        });

        tryContentCreators(contentCreatorNames.iterator(), callback);
    }

    public void registerContentCreator(T contentCreator) {
        if (contentCreator != null) {
            String contentName = contentCreator.getName();
            Logger.d("RR_", "ContentCreatorHolder: registerContentCreator(), class = " + contentCreator.getClass().getSimpleName() + ", content " + contentName);
            contentCreators.put(contentName, contentCreator);
        }
    }

    public interface ContentCallback<T extends ContentCreator5> {
        void onContentReady(T content);
    }
}
