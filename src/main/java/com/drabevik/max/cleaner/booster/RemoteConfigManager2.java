/*
 * Serves per-topic variation values, member sets and resources from remote config, as a
 * process-wide singleton. It keeps a cache of the topic JSON in use for each topic and persists it
 * to files/autopilot/current_config.json. init loads that file, registers session listeners (fetch
 * on start; cancel download and save on end) and prunes the cache after an app version change.
 * Reads go through loadTopic, which chooses between the config store's current topic, the cached
 * topic and the asset topic, then posts updateTopic. updateTopic replaces the cache entry when the
 * case changes, deletes resources no longer referenced, logs a "test" topic event and saves.
 * EventLogger reads case ids and topic JSON from here.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.vallara.autopilot.core.Members;
import net.vallara.autopilot.core.resource.Resource;

public class RemoteConfigManager2 {

    /**
     * Set once by the first init call. Before that it is null, and the error logs and the "test"
     * event receive null.
     */
    private Context              context;
    /**
     * Empty until init builds the path under the app's files directory. saveCurrentConfig writes
     * to whatever value it holds.
     */
    private String               configPath  = "";
    /**
     * Keyed by topic id. It holds the topic JSON last chosen by loadTopic or read back from the
     * saved file, and it is the only data saveCurrentConfig writes.
     */
    private ConcurrentHashMap<String, JsonObject> topicCache = new ConcurrentHashMap<>();
    private AutopilotConfigManager configStore = AutopilotConfigManager.getInstance();

    private RemoteConfigManager2() {
    }

    /**
     * Returns "" when the topic is unknown or has no topic_type, reporting an error in either
     * case. getTopicJson treats "" like any non-life-time type.
     */
    private String getTopicType(final String topicId) {
        JsonObject topicTypeJson = AutopilotConfigManager.getInstance().getCurrentTopic(topicId);
        JsonElement topicTypeObj = null;
        if (topicTypeJson != null) {
            topicTypeObj = topicTypeJson.get("topic_type");
        } else {
            DebugLogger.error(context, "topicID:" + topicId + " is not existed !!!");
        }
        String topicType = topicTypeObj != null ? topicTypeObj.getAsString() : "";
        if (TextUtils.isEmpty(topicType)) {
            DebugLogger.error(context, "topicID:" + topicId + " has no topic type !!!");
        }
        return topicType;
    }

    /**
     * Returns null on any failure. For example, a topic without "variations" makes getAsJsonObject
     * return null, and the next call throws inside the try.
     */
    private JsonObject getVariationJson(final String topicId, final String variationName) {
        JsonObject variationObj = null;
        try {

            JsonObject topicObj = loadTopic(topicId);
            JsonObject variationsObj = topicObj.getAsJsonObject("variations");
            variationObj = variationsObj.getAsJsonObject(variationName);

        } catch (Exception e) {
            DebugLogger.error(context, "getVariationJson err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
        }

        return variationObj;
    }

    private boolean isTopicAvailable(final String topicID) {
        return AutopilotConfigManager.getInstance().isSpTopic(topicID);
    }

    private String getStrategy(JsonObject variationJson) {
        JsonElement topicTypeObj = variationJson.get("strategy");
        return topicTypeObj == null ? "" : topicTypeObj.getAsString();
    }

    /**
     * "sole" and any unknown strategy give index 0. "random" gives floor(rand * totalSize); with
     * size 3 and rand 0.7 the result is 2. A size of 0 gives 0, so the caller's get(0) throws
     * inside its try block.
     */
    private int selectIndex(final String strategy, final int totalSize) {
        int selectedIndex = 0;

        switch (strategy) {
            case "sole":
                break;
            case "random":
                double rand = Math.random();
                selectedIndex = (int) (rand * totalSize);
                break;
            default:
                break;
        }
        return selectedIndex;
    }

    /**
     * Reads the "language" layout, where each language tag maps to a single string. Returns null
     * when the object or the tag is absent.
     */
    private String getLanguageValue(JsonObject variationJson, String languageTag) {
        JsonObject langs = variationJson.getAsJsonObject("language");
        if (langs != null) {
            JsonElement languagObj = langs.get(languageTag);
            if (languagObj != null) {
                return languagObj.getAsString();
            }
        }
        return null;
    }

    /**
     * Reads the "langs" layout, where each language tag maps to an array, and picks one element by
     * the variation's strategy. It expects "langs" to be present, which getVariationValue checks
     * first.
     */
    private String getLocalizedValue(JsonObject variationJson, String languageTag) {
        JsonObject langs = variationJson.getAsJsonObject("langs");
        JsonArray languageArr = langs.getAsJsonArray(languageTag);
        if (languageArr != null) {
            String strategy = getStrategy(variationJson);
            int selectedIndex = selectIndex(strategy, languageArr.size());

            JsonElement languageEle = languageArr.get(selectedIndex);
            return languageEle.getAsString();
        }
        return null;
    }

    public static RemoteConfigManager2 getInstance() {
        return RemoteConfigManager2.InstanceHolder.instance;
    }

    /**
     * A missing or JSON-null case_type counts as not text_rtot.
     */
    private boolean isTextRtotCase(JsonObject topicObj) {
        JsonElement caseTypeEle = topicObj.get("case_type");
        return caseTypeEle != null && !caseTypeEle.isJsonNull() && TextUtils.equals(caseTypeEle.getAsString(), "text_rtot");
    }

    /**
     * A missing case_lan never matches, even when the device tag is empty.
     */
    private boolean isCaseLanguageMatch(JsonObject topicObj) {
        String languageTag = AppUtils.getLanguageTag();
        JsonElement caseLanElement = topicObj.get("case_lan");
        if (caseLanElement != null && !caseLanElement.isJsonNull()) {
            String caseLan = caseLanElement.getAsString();
            return TextUtils.equals(languageTag, caseLan);
        }
        return false;
    }

    private boolean shouldApplyLanguage(String topicID, JsonObject topicObj) {
        return AutopilotConfigManager.getInstance().isSupportLanguages() &&
                isTextRtotCase(topicObj) && isTopicAvailable(topicID);
    }

    private JsonObject loadTopic(final String topicId) {
        JsonObject topicObj = AutopilotConfigManager.getInstance().getCurrentTopic(topicId);

        // An empty current topic, or one with an empty url, is not used. The cached topic is tried
        // next and the asset topic last.
        if (topicObj.size() == 0 || TopicUtils.hasEmptyUrl(topicObj)) {

            topicObj = topicCache.get(topicId);
            if (topicObj == null || TopicUtils.hasEmptyUrl(topicObj)) {
                topicObj = AutopilotConfigManager.getInstance().getAssetTopic(topicId);
                // The asset fallback is cached only if nothing is cached for this id by the time
                // the posted task runs, so a topic stored in the meantime is not replaced.
                final JsonObject fallBackConfig = topicObj;
                // cache the fallback topic unless a topic is cached already
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override public void run() {
                        if (!topicCache.containsKey(topicId)) {
                            updateTopic(topicId, fallBackConfig);
                        }
                    }
                });
            }

        } else {
            // Handles a non-empty topic with all urls present. A "text_rtot" topic is kept only
            // when languages are supported, the topic is an sp topic and its case_lan equals the
            // device language tag; otherwise the asset topic replaces it.
            if (shouldApplyLanguage(topicId, topicObj)) {
                // should apply language

                if (!isCaseLanguageMatch(topicObj)) {
                    // local topic case language does not match, use fall back topic

                    topicObj = AutopilotConfigManager.getInstance().getAssetTopic(topicId);
                }
            } else {

                // A text_rtot topic that does not qualify for language handling is always replaced
                // by the asset topic.
                if (isTextRtotCase(topicObj)) {
                    topicObj = AutopilotConfigManager.getInstance().getAssetTopic(topicId);
                }
            }

            final JsonObject fallBackConfig = topicObj;

            // Posted on every read of a usable topic; updateTopic changes the cache only when
            // isConfigUpdated says so.
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override public void run() {
                    updateTopic(topicId, fallBackConfig);
                }
            });
        }

        return topicObj;
    }

    /**
     * The old entry is read before the put, so releaseStaleResources can compare the old and new
     * topics.
     */
    private void updateTopic(final String topicId, final JsonObject newTopic) {
        JsonObject oldTopic = topicCache.get(topicId);
        if (isConfigUpdated(oldTopic, newTopic)) {
            // update cache
            topicCache.put(topicId, newTopic);

            // delete unused resources
            releaseStaleResources(topicId, oldTopic, newTopic);

            // log the "test" event for topics with a case, except "topic-rp" ones
            if (!TextUtils.isEmpty(TopicUtils.getCaseId(newTopic)) && !TextUtils.isEmpty(topicId)) {
                // Topic ids starting with "topic-rp" never log the "test" event. Other ids log it
                // once per accepted update that has a case.
                if (!(topicId.startsWith("topic-rp"))) {

                    EventLogger.getInstance().logTopicEvent(context, topicId, "test", null, null);
                }
            }

            saveCurrentConfig();
        }
    }

    /**
     * Collects the old topic's resources whose d() is 1 and whose p() is non-empty, keyed by p().
     * It then removes those that the new topic also has and deletes the files of the rest; old
     * {a,b} and new {b,c} deletes a.
     */
    private void releaseStaleResources(final String topicId, final JsonObject oldTopic, final JsonObject newTopic) {
        final Map<String, Resource> resources = new HashMap<>();
        ResourceSelector.forEachResource(oldTopic, new ResourceSelector.ResourceFilter() {
            @Override
            public boolean matches(Resource resource) {
                if (resource.d() == 1) {
                    String resourceUrl = resource.p();
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        resources.put(resourceUrl, resource);
                    }
                }

                return false;
            }
        });

        if (!resources.isEmpty()) {
            ResourceSelector.forEachResource(newTopic, new ResourceSelector.ResourceFilter() {
                @Override
                public boolean matches(Resource resource) {
                    if (resource.d() == 1) {
                        String resourceUrl = resource.p();
                        if (!TextUtils.isEmpty(resourceUrl)) {
                            resources.remove(resourceUrl);
                        }
                    }

                    // Returns whether nothing is left to delete. The collecting filter above
                    // always returns false.
                    return resources.isEmpty();
                }
            });

            ResourceCache.getInstance().deleteResourceFiles(resources.values(), topicId);
        }
    }

    /**
     * A null or empty new topic is never an update, and a first entry always is. For topics that
     * are not one_time, any change in case_id is an update, with a missing id counting as "": c1
     * to c2 is true, c1 to c1 is false. A one_time topic is an update only if it carries a
     * non-empty case_id. An exception means no update.
     */
    private boolean isConfigUpdated(JsonObject oldConfig, JsonObject newConfig) {
        try {
            if (newConfig == null || newConfig.isJsonNull() || newConfig.size() == 0) {
                return false;
            }

            if (oldConfig == null) {
                return true;
            }

            if (!newConfig.has("topic_type") || !newConfig.get("topic_type").getAsString().equals("one_time")) {
                String oldCase = "";
                if (newConfig.get("case_id") != null) {
                    oldCase = newConfig.get("case_id").getAsString();
                }

                JsonObject currentConfig = oldConfig.getAsJsonObject();
                String newCase = "";
                if (currentConfig.get("case_id") != null)
                    newCase = currentConfig.get("case_id").getAsString();

                return !TextUtils.equals(oldCase, newCase);
            }

            if (newConfig.has("case_id") && !TextUtils.isEmpty(newConfig.get("case_id").getAsString())) {
                return true;
            }
        } catch (Exception e) {
            DebugLogger.error(context, "check isUpdateCoonfig err occur : " + e.toString());
        }

        return false;
    }

    /**
     * Collects the case_id of each cached one_day topic. If reading a topic throws, it returns the
     * ids gathered so far.
     */
    JsonArray getOneDayCases() {
        JsonArray oneDayCases = new JsonArray();
        if (!topicCache.isEmpty()) {
            try {
                for (Map.Entry<String, JsonObject> entry : topicCache.entrySet()) {
                    JsonObject topic = entry.getValue();
                    if (topic != null && topic.get("topic_type") != null) {
                        if (TextUtils.equals("one_day", topic.get("topic_type").getAsString())) {
                            if (topic.has("case_id")) oneDayCases.add(topic.get("case_id"));
                        }
                    }
                }
            } catch (Exception e) {
                return oneDayCases;
            }
        }
        return oneDayCases;
    }

    /**
     * Appends the config store's case ids after the one-day ones. JsonArray.addAll keeps
     * duplicates, so an id present in both appears twice.
     */
    JsonArray getAllCaseIds() {
        JsonArray oneDayCases = getOneDayCases();

        // autopilot config
        JsonArray configCases = AutopilotConfigManager.getInstance().collectCaseIds();
        oneDayCases.addAll(configCases);

        return oneDayCases;
    }

    public void setString(String key, String value) {
        configStore.setStringProperty(key, value);
    }

    public void setDouble(String key, double value) {
        configStore.setNumberProperty(key, value);
    }

    public void setBoolean(String key, boolean value) {
        configStore.setBooleanProperty(key, value);
    }

    /**
     * The config store's one-day ids are cleared at once, while the cache edit is posted and runs
     * later. Removing case_id in place changes the JSON objects held in the cache. Failures are
     * ignored.
     */
    void clearDailyCases() {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override public void run() {
                try {
                    // update daily cases
                    if (!topicCache.isEmpty()) {

                        for (Map.Entry<String, JsonObject> entry : topicCache.entrySet()) {
                            JsonObject topic = entry.getValue();
                            if (topic.has("topic_type") && topic.get("topic_type").getAsString().equals("one_day")) {
                                if (topic.has("case_id")) topic.remove("case_id");
                            }
                        }

                        saveCurrentConfig();
                    }
                } catch (Exception e) {
                }
            }
        });

        configStore.clearOneDayCaseIds();
    }

    /**
     * Serialises the whole cache as {"topics": {topicId: topic}} and overwrites the file. Failures
     * are only logged, so the file keeps its previous content.
     */
    public void saveCurrentConfig() {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override public void run() {
                try {
                    JsonObject JO = new JsonObject();
                    // Converting the map to a JSON string and parsing it back yields a JsonObject
                    // that can be added to JO.
                    JO.add("topics", new Gson().fromJson(JsonUtils.toJson(topicCache), JsonObject.class));
                    JsonUtils.writeToFile(JO, configPath);
                    Logger3.debug("Autopilot-Current- ", "Current Save Success");
                } catch (Exception e) {
                    Logger3.debug("Autopilot-Current- ", "Current Save faille");

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A variation with a "values" array yields one entry chosen by strategy; otherwise the
     * variation object itself is used. The cache path from ResourceCache is passed to d(). Any
     * failure returns null.
     */
    public Resource getVariationResource(final String topicId, final String variationName) {
        Resource resource = null;

        JsonObject resourceJson = null;
        try {
            JsonObject variationObj = getVariationJson(topicId, variationName);

            JsonArray resourcesArr = variationObj.getAsJsonArray("values");
            if (resourcesArr != null) {
                int selectedIndex = selectIndex(getStrategy(variationObj), resourcesArr.size());

                JsonElement resourceObj = resourcesArr.get(selectedIndex);

                resourceJson = resourceObj.getAsJsonObject();
            } else {
                resourceJson = variationObj;
            }

            resource = Resource.q(resourceJson);
            if (resource != null) {
                String cachePath = ResourceCache.getInstance().getResourcePath(resource, topicId);
                resource.d(cachePath);
            }

        } catch (Exception e) {
            DebugLogger.error(context, "getVariationResourceToTestNow err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
            resource = null;
        }

        return resource;
    }

    /**
     * Drops cached topics whose current topic in the config store is empty, then saves. Removing
     * while iterating a ConcurrentHashMap does not throw ConcurrentModificationException.
     */
    protected void cleanupTopics() {
        for (Map.Entry<String, JsonObject> entry : topicCache.entrySet()) {
            JsonObject currentTopicConfig = configStore.getCurrentTopic(entry.getKey());
            if (currentTopicConfig.size() == 0) {
                topicCache.remove(entry.getKey());
            }
        }

        saveCurrentConfig();
    }


    /**
     * True only when a non-null entry exists. The empty check and the catch only shorten or guard
     * the lookup.
     */
    public boolean hasCachedTopic(String topicID) {
        try {
            if (!topicCache.isEmpty())
                if (topicCache.get(topicID) != null) {
                    return true;
                }
        } catch (Throwable throwable) {

        }

        return false;
    }


    /**
     * Falls back to the asset topic when the variation cannot be read. Member types come from the
     * "members_type" object, or else from parsing the "member_type" string as JSON. Failures are
     * logged and return the Members built so far.
     */
    public Members getVariationMembers(final String topicId, final String variationName) {
        Members member = new Members(topicId, variationName);
        try {

            JsonObject variationObj = getVariationJson(topicId, variationName);

            if (variationObj == null) {
                variationObj = AutopilotConfigManager.getInstance().getAssetTopic(topicId);
            }


            JsonObject memberInfo = variationObj.getAsJsonObject("members_type");
            if (memberInfo == null) {
                JsonParser jsonParser = new JsonParser();
                memberInfo = jsonParser.parse(variationObj.get("member_type").getAsString()).getAsJsonObject();

            }
            if (memberInfo == null) {
                DebugLogger.error(context, "getVariationToTestNow err occur, topicID:" + topicId + " variationName:" + variationName + " msg: node \"members_type\" is missing");
                return member;
            }

            // In the "values" layout, one entry is chosen by strategy, and each member key maps to
            // an object holding "value". A url member passes that whole object to Resource.q.
            JsonArray values = variationObj.getAsJsonArray("values");
            if (values != null) {
                int selectedIndex = selectIndex(getStrategy(variationObj), values.size());
                JsonElement variationJson = values.get(selectedIndex);
                JsonObject valObj = variationJson.getAsJsonObject();

                for (Map.Entry<String, JsonElement> entry : memberInfo.entrySet()) {
                    String memberKey = entry.getKey();
                    String memberValueType = entry.getValue().getAsString();

                    JsonObject content = valObj.getAsJsonObject(entry.getKey());
                    JsonElement valueObj = content.get("value");
                    // Types other than these four are skipped without error.
                    switch (memberValueType) {
                        case "string":
                            String value = valueObj.getAsString();
                            member.q(memberKey, value);
                            break;
                        case "boolean":
                            boolean valueBool = valueObj.getAsBoolean();
                            member.q(memberKey, valueBool);
                            break;
                        case "double":
                            double valueDouble = valueObj.getAsDouble();
                            member.q(memberKey, valueDouble);
                            break;
                        case "url":
                            Resource resource = Resource.q(content);
                            if (resource != null) {
                                String cachePath = ResourceCache.getInstance().getResourcePath(resource, topicId);
                                resource.d(cachePath);

                                member.q(memberKey, resource);
                            }
                            break;
                    }
                }
            } else {
                // Without "values", "value" is a JSON string: members_type {"title":"string"} with
                // value "{\"title\":\"Hi\"}" stores "Hi" under "title".
                JsonElement valObj = variationObj.get("value");

                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(valObj.getAsString()).getAsJsonObject();

                for (Map.Entry<String, JsonElement> entry : memberInfo.entrySet()) {
                    String memberKey = entry.getKey();
                    String memberValueType = entry.getValue().getAsString();
                    JsonElement valueObj = jsonObject.get(entry.getKey());
                    switch (memberValueType) {
                        case "string":
                            String value = valueObj.getAsString();
                            member.q(memberKey, value);
                            break;
                        case "boolean":
                            boolean valueBool = valueObj.getAsBoolean();
                            member.q(memberKey, valueBool);
                            break;
                        case "double":
                            double valueDouble = valueObj.getAsDouble();
                            member.q(memberKey, valueDouble);
                            break;
                        case "url":
                            String url = valueObj.getAsString();
                            Resource resource = Resource.q(url);
                            if (resource != null) {
                                String cachePath = ResourceCache.getInstance().getResourcePath(resource, topicId);
                                resource.d(cachePath);

                                member.q(memberKey, resource);
                            }
                            break;

                    }


                }
            }
            return member;
        } catch (java.lang.Exception e) {
            DebugLogger.error(context, "getVariationToTestNow err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
        }
        return member;
    }

    /**
     * When languages are supported and the topic is an sp topic, the language value is tried
     * first. A null result falls back to the plain "value". Returns null on any failure.
     */
    public String getVariationValue(final String topicId, final String variationName) {
        String value = null;

        try {
            JsonObject variationObj = getVariationJson(topicId, variationName);

            if (AutopilotConfigManager.getInstance().isSupportLanguages() && isTopicAvailable(topicId)) {

                String languageTag = AppUtils.getLanguageTag();
                if (variationObj.has("langs")) {
                    value = getLocalizedValue(variationObj, languageTag);
                } else {
                    value = getLanguageValue(variationObj, languageTag);
                }

                if (value != null) {
                    return value;
                }

                // Continue fall back value
            }

            JsonObject valueObj;
            JsonArray values = variationObj.getAsJsonArray("values");
            if (values != null) {
                int selectedIndex = selectIndex(getStrategy(variationObj), values.size());

                JsonElement variationObjJson = values.get(selectedIndex);
                valueObj = variationObjJson.getAsJsonObject();
            } else {
                valueObj = variationObj;
            }

            value = valueObj.get("value").getAsString();

        } catch (java.lang.Exception e) {
            DebugLogger.error(context, "getVariationToTestNow err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
        }

        return value;
    }

    /**
     * Life-time topics come from the config store, all others from the session cache.
     *
     * @return topic json
     */
    JsonObject getTopicJson(String topicId) {
        JsonObject topicObj;

        // Non-life-time topics are found only after a variation getter has put them in the cache
        // through loadTopic; otherwise this returns null and reports it.
        String topicType = getTopicType(topicId);

        if (TextUtils.equals(topicType, "local_life_time") || TextUtils.equals(topicType, "life_time")) {
            topicObj = AutopilotConfigManager.getInstance().getCurrentTopic(topicId);
        } else {

            topicObj = topicCache.get(topicId);

            if (topicObj == null) {
                DebugLogger.error(context, "PLEASE CALL (getStringToTestNow/getDoubleToTestNow/getBooleanToTestNow/getStringListToTestNow/getVariationMemberType) WITH topicID:" + topicId + " FIRST!!!");
            }
        }

        return topicObj;
    }

    /**
     * Only the first call does anything. Later calls, even with another context, do not register
     * listeners or reload the file again.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;

            SessionManager.getInstance().addSessionStartListener(new SessionManager.SessionStartListener() {
                @Override public void onSessionStart() {
                    AutopilotConfigManager.getInstance().checkNetworkAndFetch();
                }
            });

            SessionManager.getInstance().addSessionEndListener(new SessionManager.SessionEndListener() {
                @Override public void onSessionEnd() {
                    AutopilotConfigManager.getInstance().cancelDownload();
                    saveCurrentConfig();
                }
            });

            this.configPath = context.getFilesDir() + "/autopilot/current_config.json";

            // load cached current config
            if (new File(configPath).exists()) {
                JsonObject cCC = JsonUtils.readFromFile(configPath);
                // The instanceof check also covers a missing "topics" node. Each entry is keyed by
                // its inner topic_id, and entries without one are skipped.
                if (cCC.get("topics") instanceof JsonObject) {
                    JsonObject topic = (JsonObject) cCC.get("topics");
                    if (topic != null) {
                        for (Map.Entry<String, JsonElement> entry : topic.entrySet()) {
                            JsonObject topicObj = entry.getValue().getAsJsonObject();
                            if (topicObj.has("topic_id"))
                                topicCache.put(topicObj.get("topic_id").getAsString(), topicObj);
                        }
                    }
                }
            }


            // app version changed: drop cached topics the config no longer has
            if (DeviceInfo.getLastVersionCode(context) != AppInfo.getVersionCode(context)) {

                try {

                    // Failures here are logged and do not stop init.
                    cleanupTopics();
                } catch (Exception e) {
                    DebugLogger.log("do upgrade err :" + e.getMessage());
                }
            }

        }
    }

    /**
     * The holder class creates the single instance on first access to getInstance, and JVM class
     * initialisation guarantees it is created once.
     */
    static class InstanceHolder {
        private static final RemoteConfigManager2 instance = new RemoteConfigManager2();
    }
}
