/*
 * Chooses among registered content creators by remotely configured weights, and decides whether an
 * ad should appear instead of content. Creators are stored by name, and config maps give each name
 * a weight and, optionally, a percent chance. shouldDisplayAdInList() compares the ad's weight
 * with each creator's weight. getValidContentCreatorInList() returns the valid creator with the
 * highest weight that also passes its random roll. Config read errors are rethrown only when
 * HSApplication.q is set; otherwise they yield an empty map, which disables every name.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentCreatorHolder<T extends ContentCreator> {

    /**
     * When null, getProbabilityMap() returns an empty map, so no creator is filtered at random.
     */
    private String[] probabilityKeys;
    private String[] weightKeys;
    private HashMap<String, T> contentCreators = new HashMap<String, T>();

    public ContentCreatorHolder(String[] weightKeys) {
        this.weightKeys = weightKeys;
    }

    /**
     * Reads the name-to-weight map under weightKeys on every call, so config changes apply at
     * once. A missing map or a swallowed error gives an empty map, and then no name is eligible.
     */
    private Map<String, Integer> getWeightMap() {
        Map<String, Integer> resultMap = null;
        try {
            resultMap = ConfigHelper.getConfigMap(weightKeys);
        } catch (Exception ex) {
            if (HSApplication.q) {
                throw ex;
            }
        }
        if (resultMap == null) {
            resultMap = new HashMap<String, Integer>();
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
            } catch (Exception ex) {
                if (HSApplication.q) {
                    throw ex;
                }
            }
            if (resultMap == null) {
                resultMap = new HashMap<String, Integer>();
            }
        }

        return resultMap;
    }

    /**
     * Creators are keyed by getName(); registering a second creator with the same name replaces
     * the first.
     */
    public void registerContentCreator(T contentCreator) {
        if (contentCreator != null) {
            String content = contentCreator.getName();
            contentCreators.put(content, contentCreator);
            Logger.d("RR_", "ContentCreatorHolder: registerContentCreator(), class = " + contentCreator.getClass().getSimpleName() + ", content " + content);
        }
    }

    public boolean shouldDisplayAd(String adName, String placement) {
        return shouldDisplayAdInList(adName, null, placement);
    }

    /**
     * Returns true only when no eligible creator outranks the ad. Ad removal, or an ad name
     * missing from the weight map, returns false. A creator outranks the ad when it is in the
     * optional list, has a weight strictly above the ad's, and is valid for the placement.
     */
    public boolean shouldDisplayAdInList(String adName, List<String> limitInThisContentCreatorList, String placement) {
        //If remove ads is on, should not be display ads
        if (AdRemovalManager.getInstance().isAdRemoved()) {
            return false;
        }

        // If cannot find any in config
        Map<String, Integer> weightMap = getWeightMap();
        Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() The Content Item Of Config.plist is " + weightMap);
        Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() The Content Item Of Code is " + contentCreators);
        if (!weightMap.containsKey(adName)) {
            Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() result = false, remote config no ad");
            return false;
        }

        // A key present with a null value leaves the ad at the lowest possible weight, so any
        // creator with a real weight beats it.
        int adWeight = Integer.MIN_VALUE;
        Integer adWeightObj = weightMap.get(adName);
        if (adWeightObj != null) {
            adWeight = adWeightObj;
        }

        for (String content : contentCreators.keySet()) {
            Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() For() content = " + content);
            // A null list means no restriction; an empty list excludes every creator, so the
            // result is then true.
            if (limitInThisContentCreatorList != null && !limitInThisContentCreatorList.contains(content)) {
                Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() For() content = " + content + ", exclude content, Continue! ");
                continue;
            }
            if (!weightMap.containsKey(content)) {
                Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() For() content:" + content + " isn't contained WeightMap, Continue! ");
                continue;
            }
            Integer contentWeight = weightMap.get(content);
            Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() For() contentWeight = "+contentWeight);
            // Ties go to the ad. For example, with Ad=5 a creator weighted 5 is skipped, while one
            // weighted 7 is checked for validity.
            if (contentWeight == null || contentWeight <= adWeight) {
                Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() For() contentWeight is less than adWeight,Continue!");
                continue;
            }

            T contentCreator = contentCreators.get(content);
            // Only a creator that is valid for this placement blocks the ad; an invalid
            // higher-weight creator lets the loop go on.
            boolean isValid = contentCreator.isValid(placement);
            if (isValid) {
                Logger.d("RR_", "ContentCreatorHolder: shouldDisplayAd() For() result = false, content is valid");
                return false;
            }
            Logger.d("RR_", "ContentCreatorHolder shouldDisplayAd() For() contentCreator isn't valid,Continue!");
        }

        Logger.d("RR_", "ContentCreatorHolder: shouldDisplayAd() result = true");
        return true;
    }

    public T getValidContentCreator(String placement) {
        return getValidContentCreatorInList(null, placement);
    }

    /**
     * Scans every registered creator once and keeps the best one seen so far, because HashMap
     * order is not sorted by weight. A candidate must be in the optional list, present in the
     * weight map, weighted strictly above the current best, valid, and must pass its probability
     * roll. Returns null when none qualifies.
     */
    public T getValidContentCreatorInList(List<String> limitInThisContentCreatorList, String placement) {
        Map<String, Integer> weightMap = getWeightMap();
        String maxWeightContent = null;
        int maxWeight = Integer.MIN_VALUE;
        Map<String, Integer> probabilityMap = getProbabilityMap();
        for (String content : contentCreators.keySet()) {
            Logger.d("RR_", "ContentCreatorHolder getValidContentCreator() For() content = " + content);
            if (limitInThisContentCreatorList != null && !limitInThisContentCreatorList.contains(content)) {
                Logger.d("RR_", "ContentCreatorHolder getValidContentCreator() For() content:" + content + " exclude content, Continue! ");
                continue;
            }
            if (!weightMap.containsKey(content)) {
                Logger.d("RR_", "ContentCreatorHolder getValidContentCreator() For() content:" + content + " isn't contained WeightMap, Continue! ");
                continue;
            }
            // A null weight stays at Integer.MIN_VALUE and can never beat the starting maxWeight,
            // so that creator is skipped.
            int weight = Integer.MIN_VALUE;
            Integer chargingPageAdWeightObj = weightMap.get(content);
            if (chargingPageAdWeightObj != null) {
                weight = chargingPageAdWeightObj;
            }
            Logger.d("RR_", "ContentCreatorHolder getValidContentCreator() For() content:" + content + " the weight = " + weight);
            // Because only strictly greater weights win, between creators of equal weight the one
            // reached first in HashMap order is kept.
            if (weight <= maxWeight) {
                Logger.d("RR_", "ContentCreatorHolder getValidContentCreator() For() content:" + content + " isn't less than maxWeight, Continue! ");
                continue;
            }

            T contentCreator = contentCreators.get(content);
            // Validity is checked before the random roll, so isValid() runs even for creators that
            // the roll later drops.
            boolean isValid = contentCreator.isValid(placement);
            if (!isValid) {
                Logger.d("RR_", "ContentCreatorHolder getValidContentCreator() For() content:" + content + " isn't Valid, Continue! ");
                continue;
            }

            //because of probability, not fill
            Integer probabilityObj = null;
            try {
                probabilityObj = probabilityMap.get(content);
            } catch (Exception ex) {
                if (HSApplication.q) {
                    throw ex;
                }
            }
            // The configured value is a percent chance of being kept. With 30, a roll from 0 up to
            // but not including 100 keeps the creator only below 30, so about 30% of the time. A
            // value of 0 always drops it, and 100 or more always keeps it. A dropped creator does
            // not raise maxWeight, so a lower-weighted one can still win.
            if (probabilityObj != null) {
                double currentProbability = Math.random() * 100;
                if (currentProbability >= probabilityObj) {
                    Logger.d("RR_", "ContentCreatorHolder getValidContentCreator() For() because of probability content:" + content + ", Continue! ");
                    continue;
                }
            }

            maxWeightContent = content;
            maxWeight = weight;
        }

        Logger.d("RR_", "ContentCreatorHolder getValidContentCreator() MaxWeight'Result is maxContent = " + maxWeightContent);
        //If it didn't match any creator,return null.
        if (TextUtils.isEmpty(maxWeightContent)) {
            Logger.d("RR_PLACEMENT", "ContentCreatorHolder getValidContentCreator() == null");
            return null;
        }

        Logger.d("RR_PLACEMENT", "ContentCreatorHolder getValidContentCreator() " + contentCreators.get(maxWeightContent).getClass().getSimpleName());
        return contentCreators.get(maxWeightContent);

    }

}
