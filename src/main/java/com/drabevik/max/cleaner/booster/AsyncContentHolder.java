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
 * This class is a container for {@link AsyncContentCreator}
 */
public class AsyncContentHolder<T extends AsyncContentCreator> {

    private HashMap<String, T> contentCreators = new HashMap<>();


    private final Handler mainHandler;

    public AsyncContentHolder() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Checks the contents one by one until one reports itself valid.
     * A failed check moves on to the next content on the main thread.
     */
    private void showContentRecursive(final String placement, final Iterator<String> iterator, final Map<String, Integer> configWeights) {
        if (iterator.hasNext()) {
            final String contentName = iterator.next();
            Logger.d("AWConfigContentHolder", "checkContentValid  content Name : " + contentName);
            Integer configWeight = null;
            try {
                configWeight = configWeights.get(contentName);
            } catch (Exception e) {
                if (HSApplication.q) {
                    throw e;
                }
            }

            // A missing chance means always checked. A chance of n passes about n percent of the
            // time, 0 never and 100 always.
            if (configWeight == null || Math.random() * 100 < configWeight) {
                contentCreators.get(contentName).checkValidAndAction(placement, new AsyncContentCreator.AsyncContentCallback() {
                    @Override
                    public void onResult(boolean valid) {
                        // A valid content ends the search here. Nothing is reported back to the
                        // caller of chooseValidContent.
                        if (!valid) {
                            // The next content is always checked on the main thread, whichever
                            // thread reported the failure.
                            if (ThreadUtils2.isMainThread()) {
                                showContentRecursive(placement, iterator, configWeights);
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showContentRecursive(placement, iterator, configWeights);
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                showContentRecursive(placement, iterator, configWeights);
            }
        }
    }


    /**
     * A creator with an already registered content name replaces the earlier one.
     */
    public void registerContentCreator(T contentCreator) {
        if (contentCreator != null) {
            String contentName = contentCreator.getName();
            Logger.d("RR_", "AsynchronousWithoutConfigContentHolder: registerContentCreator(), class = " + contentCreator.getClass().getSimpleName() + ", content " + contentName);
            contentCreators.put(contentName, contentCreator);
        }
    }

    /**
     * Same as chooseValidContent(entrance, configWeights, an empty map)
     *
     * @param configWeights The Config Weight of each contents;
     */
    public void chooseContent(String entrance, Map<String, Integer> configWeights) {
        // With an empty chance map, every weighted content is checked until one is valid.
        chooseValidContent(entrance, configWeights, new HashMap<String, Integer>());
    }

    /**
     * Sorts the registered contents by their config weight, highest first;
     * a registered content without a config weight is ignored.
     *
     * @param entrance      The Entrance name passed on to each content;
     * @param configWeights The Config Weight of each contents;
     * @param intervalMaps  The chance in percent that a content is checked at all;
     */
    public void chooseValidContent(final String entrance, final Map<String, Integer> configWeights, Map<String, Integer> intervalMaps) {
        Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() The Content Item Of Config.plist is " + configWeights);
        Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() The Content Item Of Code is " + contentCreators);

        List<String> contentCreatorNames = new ArrayList<>(contentCreators.keySet());

        // A null chance map is treated as empty.
        if (intervalMaps == null) {
            intervalMaps = new HashMap<>();
        }

        // configWeights must not be null. Registered contents without a weight are never checked.
        for (Iterator<String> iterator = contentCreatorNames.iterator(); iterator.hasNext(); ) {
            String creatorName = iterator.next();
            if (!configWeights.containsKey(creatorName)) {
                Logger.d("RR_", "AsynchronousWithoutConfigContentHolder chooseValidContentAndAction() For() content:" + creatorName + " isn't contained WeightMap, Continue! ");
                iterator.remove();
            }
        }

        // Highest weight first. The stable sort keeps key-set order for equal weights.
        Collections.sort(contentCreatorNames, new Comparator<String>() {
            @Override
            public int compare(String name1, String name2) {
                return configWeights.get(name2) - configWeights.get(name1);
            }
        });

        // intervalMaps serves as the chance map. configWeights only decides the order.
        showContentRecursive(entrance, contentCreatorNames.iterator(), intervalMaps);
    }


}
