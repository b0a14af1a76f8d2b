/*
 * Keeps the autopilot configuration as a Gson JsonObject tree built from three sources: a bundled
 * asset file, a cached file in app storage and a downloaded remote response. initialize loads the
 * asset config and the cache. It merges the asset into the cache when the cache file is absent or
 * the stored config version differs from the app version code, then derives the custom property
 * tables and language topic ids. Fetching runs through checkNetworkAndFetch or refreshRemoteConfig
 * into downloadRemoteConfig, whose success path merges remote topics with updateFromRemote and
 * reports the outcome with broadcasts limited to this app's package. Methods that change config
 * build the change on the result of JsonUtils.deepCopy, assign it to the volatile field, and then
 * call saveConfigAsync to write it to the cache file.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Single instance obtained through getInstance. initialize must be called first, because context,
 * assetConfig, downloadTask and lastConfigPath are only set there and most methods use them
 * directly.
 */
public class AutopilotConfigManager {

    /**
     * Guards the copy, change and assign sequence in updateFromRemote and both upgrade methods, so
     * two merges cannot interleave and lose each other's edits; readers of config do not take it.
     */
    private final Object lock = new Object();
    private Context context;
    /**
     * Allowed values per custom audience field, filled by loadCustomAudienceProperties: each field
     * name maps to an object from a choice's name to its key. The number table uses the name
     * formatted as a double, and the boolean table only records that the field exists, with an
     * empty object.
     */
    private final JsonObject stringProperties = new JsonObject();
    private final JsonObject numberProperties = new JsonObject();
    private final JsonObject booleanProperties = new JsonObject();

    /**
     * Volatile so a reader on any thread sees the latest tree once a writer assigns it; writers
     * assign only after their merge is finished.
     */
    private volatile JsonObject config = new JsonObject();
    private String configFileName;
    /**
     * Stays empty until initialize sets it; saveConfigAsync writes to this path.
     */
    private String lastConfigPath = "";

    private boolean supportLanguages;
    private ConfigDownloader downloadTask;
    /**
     * Set once the 30-second delayed refresh has been scheduled, so later checkNetworkAndFetch
     * calls refresh at once instead of scheduling again.
     */
    private boolean delayedRefreshScheduled;

    /**
     * True after a fetch-finished broadcast has been sent, whether it reported success or failure;
     * cancelDownload clears it.
     */
    private boolean fetchFinished;
    private JsonObject assetConfig;
    private final long lastRefreshTime = 0;
    /**
     * Name sets parsed lazily from the asset config; null means not parsed yet, and an empty
     * result is kept so parsing happens only once.
     */
    private Set<String> appEvents;
    private Set<String> spTopicIds;
    private Set<String> otherAppEvents;
    /**
     * Null until getLocalConfig loads the default config or saveLocalConfig replaces it with a
     * case id mapping object.
     */
    private JsonObject localConfig = null;
    private String fallbackId;

    /**
     * Gives false when is_sp_lan is absent or false.
     */
    private boolean isSpLan(JsonObject topic) {
        return topic.has("is_sp_lan") && topic.get("is_sp_lan").getAsBoolean();
    }

    /**
     * Reads app_meta.is_support_languages; false when either node is missing.
     */
    private boolean readSupportLanguages(JsonObject json) {
        if (json.has("app_meta")) {
            JsonObject appMeta = json.get("app_meta").getAsJsonObject();
            if (appMeta.has("is_support_languages")) {
                return appMeta.get("is_support_languages").getAsBoolean();
            }
        }
        return false;
    }

    /**
     * Replaces the in-memory object and hands the same object to DeviceInfo, so
     * getLocalConfigString afterwards reads keys of this object instead of the default config.
     */
    private void saveLocalConfig(JsonObject json) {
        localConfig = json;
        DeviceInfo.setConfig(context, json);
    }

    /**
     * Collects the name field of each element in the array under field. An element without name is
     * warned about and skipped. An element that is not an object makes getAsJsonObject throw
     * IllegalStateException, which ends the loop and keeps the names gathered so far. A field that
     * is not an array throws ClassCastException, and a null json gives an empty set.
     */
    private Set<String> parseNameSet(JsonObject json, String field) {
        Set<String> nameSet = new HashSet<>();
        if (json != null) {
            try {
                JsonArray arr = json.getAsJsonArray(field);
                if (arr != null) {
                    for (JsonElement el : arr) {
                        JsonElement name = el.getAsJsonObject().get("name");
                        if (name == null) {
                            DebugLogger.warn(context, field + " json is invalid");
                        } else {
                            nameSet.add(name.getAsString());
                        }
                    }
                }
            } catch (ClassCastException | IllegalStateException e) {
                DebugLogger.warn(context, field + " json is invalid");
            }
        }
        return nameSet;
    }
    // 根据请求到的线上topic配置 进行更新
    private synchronized void updateFromRemote(JsonObject remote) {
        // Merges a downloaded response into the cached topics. It is synchronized and also takes
        // lock, so it never overlaps itself or the asset upgrades.
        DebugLogger.debug("SafeBox Log RemoteConfig updatePilotConfigFromRemote :" + System.currentTimeMillis());
        DebugLogger.info("do updatePilotConfigFromRemote");
        // An empty response means there is nothing to merge, so neither the cache file nor the
        // case id mapping is touched.
        if (remote.isJsonNull() || remote.size() == 0) {
            return;
        }

        // On first run this stays null, which makes mapCaseId record nothing and skips
        // saveLocalConfig. On later runs it starts empty and collects old-to-new case id pairs
        // found during this merge.
        JsonObject lastLocalConfig = DeviceInfo.isFirstRun(context) ? null : new JsonObject();
        synchronized (lock) {
            JsonObject curConfig = JsonUtils.deepCopy(config);
            JsonObject remoteAllTopics = remote.getAsJsonObject("topics");
            if (remoteAllTopics == null) {
                DebugLogger.warn(context, "remoteAllTopics is null.");
                remoteAllTopics = new JsonObject();
            }
            // findRpTopicKey returns the first asset topic key starting with topic-rp, or the
            // empty string when none does; the dirty flag is cleared only when the response
            // carries that key.
            if (remoteAllTopics.has(findRpTopicKey())) {
                DeviceInfo.setConfigDirty(context, false);
            }

            // 更新服务端 topic配置
            JsonObject curAllTopics = curConfig.getAsJsonObject("topics");
            if (curAllTopics == null) {
                DebugLogger.warn(context, "lastAllTopics is null.");
                curAllTopics = new JsonObject();
            }
            // 遍历最新的remote 配置 和本地配置做merge
            for (Map.Entry<String, JsonElement> entry : remoteAllTopics.entrySet()) {
                if (curAllTopics.has(entry.getKey())) {
                    try {
                        JsonObject curTopic = curAllTopics.getAsJsonObject(entry.getKey());
                        // Don't update the config if the topic is case cache enabled
                        if (curTopic.has("topic_type")) {
                            String topicType = curTopic.get("topic_type").getAsString();
                            // With case cache enabled, a life_time or one_day topic that already
                            // holds a case_id keeps all its cached fields, and the remote answer
                            // for it is dropped.
                            if (DeviceInfo.isCaseCacheEnabled(context)
                                    && (TextUtils.equals("life_time", topicType)
                                    || TextUtils.equals("one_day", topicType))
                                    && curTopic.has("case_id")) {
                                continue; // skip
                            }
                        }

                        JsonObject remoteTopic = entry.getValue().getAsJsonObject();
                        // Must run before mergeTopicFields, which overwrites or removes case_id.
                        // The cached topic is passed as the old side and the remote topic as the
                        // new one. Example: a cached case_id c1 and a remote r1, where only r1
                        // passes AppUtils.isRuleId, records c1 mapped to r1.
                        mapCaseId(lastLocalConfig, curTopic, remoteTopic);
                        // Merge remote topic
                        mergeTopicFields(curTopic, remoteTopic);
                        curAllTopics.add(entry.getKey(), curTopic);
                    } catch (Exception e) {
                        DebugLogger.warn(context, "updatePilotConfigFromRemote err:" + e.getMessage());
                    }
                }
            }
            if (lastLocalConfig != null) {
                saveLocalConfig(lastLocalConfig);
            }
            // Assigned while the lock is still held, so a concurrent upgrade starts from this
            // result.
            config = curConfig;
        }
        // Runs after the lock is released. The posted task writes whatever config holds at the
        // time it runs.
        saveConfigAsync();
        DebugLogger.info("updatePilotConfigFromRemote succeed.");
        if (DebugLogger.verbose) {
            DebugLogger.debug("ConfigMgr.updatePilotConfigFromRemote:" + JsonUtils.toJsonString(config));
        }
    }

    /**
     * Merges variations key by key, with the remote side winning: current {a:1, b:2} and remote
     * {b:3, c:4} give {a:1, b:3, c:4}. A missing or empty remote variations object leaves the
     * current ones as they are. case_id always mirrors the remote side and is removed when the
     * remote lacks it, while case_type and case_lan change only when present. generateLocalCases
     * also calls this, with a generated case as the remote side.
     */
    private void mergeTopicFields(JsonObject curTopic, JsonObject remoteTopic) {
        if (remoteTopic.has("variations")) {
            JsonObject remoteVariations = remoteTopic.getAsJsonObject("variations");
            if (remoteVariations != null && remoteVariations.size() > 0) {
                JsonObject vars = curTopic.getAsJsonObject("variations");
                if (vars == null) {
                    vars = new JsonObject();
                }
                for (Map.Entry<String, JsonElement> entry : remoteVariations.entrySet()) {
                    vars.add(entry.getKey(), entry.getValue());
                }
                curTopic.add("variations", vars);
            } else {
                DebugLogger.warn(context, "remoteVariations is null, ignore ...");
            }
        }
        if (remoteTopic.has("case_id")) {
            curTopic.add("case_id", remoteTopic.get("case_id"));
        } else {
            curTopic.remove("case_id");
        }
        for (String field: Arrays.asList("case_type", "case_lan")) {
            if (remoteTopic.has(field)) curTopic.add(field, remoteTopic.get(field));
        }
    }

    /**
     * Builds the allowed-value tables from the custom_audience_properties array in config, so it
     * must run after initialize has merged the asset config. Entries are only added; nothing is
     * removed. Each entry needs content_type and field, and a missing one throws out of this
     * method. Example: a number entry with select_value [{name:3, key:1}] stores key "3.0" with
     * value 1, which matches String.valueOf(3.0) as used by setNumberProperty.
     */
    private void loadCustomAudienceProperties() {
        if (config.has("custom_audience_properties")) {
            JsonArray array = config.getAsJsonArray("custom_audience_properties");
            for (int i = 0; i < array.size(); i++) {
                JsonObject json = array.get(i).getAsJsonObject();
                JsonArray items = json.getAsJsonArray("select_value");
                // An entry without select_value still registers its field, with an empty table
                // that accepts any value.
                if (items == null) {
                    items = new JsonArray();
                }
                if (json.get("content_type").getAsString().equals("string")) {
                    JsonObject property = new JsonObject();
                    for (int j = 0; j < items.size(); j++) {
                        JsonObject item = items.get(j).getAsJsonObject();
                        property.addProperty(item.get("name").getAsString(), item.get("key").getAsString());
                    }
                    stringProperties.add(json.get("field").getAsString(), property);
                } else if (json.get("content_type").getAsString().equals("number")) {
                    JsonObject property = new JsonObject();
                    for (int j = 0; j < items.size(); j++) {
                        JsonObject item = items.get(j).getAsJsonObject();
                        try {
                            // An item that fails to parse is logged and skipped; the field's other
                            // values are kept.
                            property.addProperty("" + item.get("name").getAsDouble(), item.get("key").getAsInt());
                        } catch(Exception e) {
                            DebugLogger.warn(context, "select_value " + item.get("name") + "in RemoteJsonConfig custom_audience_properties format is wrong");
                        }
                    }
                    numberProperties.add(json.get("field").getAsString(), property);
                } else if (json.get("content_type").getAsString().equals("boolean")) {
                    // Boolean fields get an empty value table, because setBooleanProperty only
                    // checks that the field exists.
                    JsonObject property = new JsonObject();
                    booleanProperties.add(json.get("field").getAsString(), property);
                }
            }
        }
    }

    /**
     * Loads the default config from DeviceInfo on first use and keeps it.
     */
    private JsonObject getLocalConfig() {
        if (localConfig == null) {
            localConfig = DeviceInfo.loadDefaultConfig(context);
        }
        return localConfig;
    }
    //线上请求回来的配置 保存到本地
    private void saveConfigAsync() {
        // Writing is deferred to MainThreadExecutor, and config is read only when the task runs,
        // so two quick updates may both save the latest tree. A failure is only logged; the
        // in-memory config is unaffected.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonUtils.saveToFile(config, lastConfigPath);
                    Logger3.debug("Autopilot-Current- ","Remote Save Success");
                } catch (Exception exce){
                    Logger3.debug("Autopilot-Current- ","Remote Save faille");
                    exce.printStackTrace();
                }
            }
        });
    }

    /**
     * Used by initialize in debuggable builds when the cache is current. It refreshes only
     * autopilot_name, autopilot_id, json_id and app_events from the asset and keeps the cached
     * topics. A null config falls back to the full upgrade.
     */
    private void upgradeBasicInfoFromAsset() {
        DebugLogger.info("upgradeBasicInfoFromAsset !!!");
        //config初次为null replace全部
        if (config == null) {
            upgradeConfigFromAsset();
        } else {
            synchronized (lock) {
                JsonObject curConfig = JsonUtils.deepCopy(config);
                if (assetConfig.has("autopilot_name")) {
                    curConfig.add("autopilot_name", assetConfig.get("autopilot_name"));
                    if (AppUtils.isDebuggable(context) && !TextUtils.equals(curConfig.get("autopilot_name").getAsString(),
                            assetConfig.get("autopilot_name").getAsString())) {
                        DebugLogger.debug("Last autopilot_name:" +
                                curConfig.get("autopilot_name") + " but default autopilot_name:" + assetConfig.get("autopilot_name"));
                    }
                }

                if (assetConfig.has("autopilot_id")) {
                    curConfig.add("autopilot_id", assetConfig.get("autopilot_id"));
                    if (AppUtils.isDebuggable(context) && !TextUtils.equals(curConfig.get("autopilot_id").getAsString(),
                            assetConfig.get("autopilot_id").getAsString())) {
                        DebugLogger.debug("Last autopilot_id:" +
                                curConfig.get("autopilot_id") + " but default autopilot_id:" + assetConfig.get("autopilot_id"));
                    }
                } else {
                    DebugLogger.warn(context, "libAutoPilot-ConfigFile invalid: no KEY_AUTOPILOT_ID");
                }

                if (assetConfig.has("json_id")) {
                    curConfig.add("json_id", assetConfig.get("json_id"));
                    if (AppUtils.isDebuggable(context) && !TextUtils.equals(curConfig.get("json_id").getAsString(),
                            assetConfig.get("json_id").getAsString())) {
                        DebugLogger.debug("Last json_id:" +
                                curConfig.get("json_id") + " but default json_id:" + assetConfig.get("json_id"));
                    }
                }
                // app_events is taken from the asset whether or not the asset has that node.
                curConfig.add("app_events", assetConfig.getAsJsonArray("app_events"));
                config = curConfig;
            }
            saveConfigAsync();
            DebugLogger.info("upgradeBasicInfoFromAsset succeed!");
            if (DebugLogger.verbose) {
                DebugLogger.debug("ConfigMgr upgradeBasicInfoFromAsset:" + JsonUtils.toJsonString(config));
            }
        }
    }

    /**
     * Full merge in which the asset file decides which topics exist. Keys found only in the cache
     * are dropped and their resources cleared. New asset topics are taken whole. Shared topics
     * keep their cached content plus anything the asset adds. Each identity field is overwritten;
     * a missing one is reported and the cached value stays.
     */
    private void upgradeConfigFromAsset() {
        DebugLogger.info("do upgrade !!!");
        //从assets中读取的配置文件
        synchronized (lock) {
            JsonObject curConfig = JsonUtils.deepCopy(config);
            for (String key : Arrays.asList("autopilot_name", "autopilot_id", "json_id")) {
                if (assetConfig.has(key)) {
                    if (AppUtils.isDebuggable(context) && curConfig.has(key) && !TextUtils.equals(curConfig.get(key).getAsString(),
                            assetConfig.get(key).getAsString())) {
                        DebugLogger.debug("Last " + key + ":" +
                                curConfig.get(key) + " but default " + key + ":" + assetConfig.get(key));
                    }
                    curConfig.add(key, assetConfig.get(key));
                } else {
                    reportMissingNode(key);
                }
            }
            if (assetConfig.has("custom_audience_properties")) {
                curConfig.add("custom_audience_properties", assetConfig.get("custom_audience_properties"));
            }
            // console_url is copied only in debuggable builds, which are the only builds where
            // getBaseUrl reads it.
            if (AppUtils.isDebuggable(context) && assetConfig.has("console_url")) {
                curConfig.add("console_url", assetConfig.get("console_url"));
            }
            JsonObject assetAllTopics = assetConfig.getAsJsonObject("topics");
            if (assetAllTopics == null) {
                reportMissingNode("topics");
                assetAllTopics = new JsonObject();
            }

            JsonObject curAllTopics = curConfig.getAsJsonObject("topics");
            if (curAllTopics == null) {
                curAllTopics = new JsonObject();
            }

            // 移除已删除的topic
            reportMissingTopics(assetAllTopics, curAllTopics);

            // Starts empty and receives only asset keys. This is how a topic missing from the
            // asset leaves the config, after reportMissingTopics has cleared its resources.
            JsonObject allTopics = new JsonObject();
            boolean assetSupportsLanguages = readSupportLanguages(assetConfig);
            // 以下一段代码是为了处理topic中某个字段不存在的情况
            for (Map.Entry<String, JsonElement> entry : assetAllTopics.entrySet()) {
                String key = entry.getKey();
                JsonObject topic = entry.getValue().getAsJsonObject();
                if (!curAllTopics.has(key)) {
                    allTopics.add(key, topic);
                    continue;
                }
                // When the asset supports languages, a topic flagged is_sp_lan is replaced by the
                // asset version, which discards its cached case fields.
                if (assetSupportsLanguages && isSpLan(topic)) {
                    allTopics.add(key, topic);
                    continue;
                }

                try {
                    JsonObject leftTopic = curAllTopics.get(key).getAsJsonObject();

                    // 追加线上配置没有的事件
                    if (topic.has("events")) {
                        JsonArray assetEvents = topic.get("events").getAsJsonArray();
                        // If the cached topic has no events or variations while the asset topic
                        // does, an empty one is added to the cached topic first.
                        if (!leftTopic.has("events")) {
                            leftTopic.add("events", new JsonArray());
                        }
                        // Appends asset events that the cached list lacks and keeps the cached
                        // order first: cached [e2] with asset [e1, e2] becomes [e2, e1].
                        // JsonArray.contains compares elements by JSON equality.
                        JsonArray curEvents = leftTopic.get("events").getAsJsonArray();
                        if (assetEvents != null) {
                            for (JsonElement el : assetEvents) {
                                if (!curEvents.contains(el)) {
                                    curEvents.add(el);
                                }
                            }
                        }
                    }

                    // 追加线上配置没有的variation
                    if (topic.has("variations")) {
                        JsonObject assetVars = topic.get("variations").getAsJsonObject();
                        if (!leftTopic.has("variations")) {
                            leftTopic.add("variations", new JsonObject());
                        }
                        // Only variation keys absent from the cache are added, so an existing
                        // cached variation wins over the asset one; mergeTopicFields does the
                        // opposite for remote data.
                        JsonObject curVars = leftTopic.get("variations").getAsJsonObject();
                        if (assetVars != null) {
                            for (Map.Entry<String, JsonElement> vEntry : assetVars.entrySet()) {
                                if (!curVars.has(vEntry.getKey())) {
                                    curVars.add(vEntry.getKey(), vEntry.getValue());
                                }
                            }
                        }
                    }
                    allTopics.add(key, leftTopic);
                } catch (Exception e) {
                    DebugLogger.warn(context, "err: update topic '"+ key +"' fail : "
                            + e.getMessage() + ", please update the SDK config file.");
                }
            }

            curConfig.add("topics", allTopics);
            // app_events always follows the asset file, replacing the cached array.
            curConfig.add("app_events", assetConfig.getAsJsonArray("app_events"));
            config = curConfig;
        }
        saveConfigAsync();
        DebugLogger.info("upgrade succeed!");
        if (DebugLogger.verbose) {
            DebugLogger.debug("ConfigMgr upgradePilotConfigFromAsset:"+ JsonUtils.toJsonString(config));
        }
    }

    /**
     * Never returns null. A missing topics node, a missing id, or a value that is not an object
     * all give a fresh empty object, so callers can call has() on the result directly.
     */
    private JsonObject getTopicObject(JsonObject root, String topicId) {
        JsonObject topic = null;
        if (root.has("topics")) {
            try {
                topic = root.getAsJsonObject("topics").getAsJsonObject(topicId);
            } catch (Exception e) {
            }
        }
        return topic == null ? new JsonObject() : topic;
    }

    /**
     * Private so that the holder's instance is the only one.
     */
    private AutopilotConfigManager() {
    }

    public static AutopilotConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder is initialized on the first getInstance call, which the JVM does once under its
     * class-initialization lock. The lint suppression covers the Context that the instance keeps
     * in a static field.
     */
    static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AutopilotConfigManager instance = new AutopilotConfigManager();
    }

    /*
     * 校验资源问题：
     *   1. 检查asset目录下是否存在；
     *   2. 检查md5与config中是否一致
     * 有问题的资源返回 true
     */
    private void verifyAssetResources(final Context context, JsonObject assetConfig) {
        // Debug-only check. For each resource whose d() equals 2, it opens the asset at the path
        // ResourceCache gives for the topic and, when b() is non-empty, compares
        // Md5Utils.hashStream of the file with b(). A mismatch or an asset that cannot be opened
        // is logged and the filter returns true; the method itself returns nothing.
        JsonObject allTopics = assetConfig.getAsJsonObject("topics");
        if (allTopics != null) {
            for (Map.Entry<String, JsonElement> topicEntry : allTopics.entrySet()) {
                final String topicId = topicEntry.getKey();
                JsonObject topic = topicEntry.getValue().getAsJsonObject();
                ResourceSelector.forEachResource(topic, new ResourceSelector.ResourceFilter() {
                    @Override
                    public boolean matches(Resource r) {
                        if (r.d() == 2) {
                            String path = ResourceCache.getInstance().getResourcePath(r, topicId);

                            InputStream is = null;
                            try {
                                is = context.getAssets().open(path);
                                String md5 = r.b();
                                if (!TextUtils.isEmpty(md5) && !TextUtils.equals(Md5Utils.hashStream(is), md5)) {
                                    DebugLogger.warn(context, "err : the checksum of file in asserts filder does not match " +
                                            "the checksum in config, topicID: " + topicId + ", fileName: " + path);
                                    return true;
                                }

                            } catch (IOException e) {
                                DebugLogger.warn(context, "err :  file is not found in assets folder, topicID: " + topicId + " fileName: " + path);
                                return true;
                            } finally {
                                // Closed in finally, so a checksum mismatch does not leave the
                                // stream open; an error while closing is ignored.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException ex) {
                                        // ignore
                                    }
                                }
                            }
                            return false;
                        }
                        return false;
                    }
                });
            }
        }
    }

    // generate local cases
    private void generateLocalCases(JsonObject assetConfig) {
        // Called only when no cache file exists, just before upgradeConfigFromAsset. It edits
        // topics inside assetConfig in place, so when the cached config lacks such a topic, the
        // upgrade copies it whole and carries the generated case fields into config.
        Logger3.debug("Autopilot-localCase", "Start to generate local cases");
        JsonObject localTestsets = assetConfig.getAsJsonObject("local_testsets");
        JsonObject topics = assetConfig.getAsJsonObject("topics");

        if (localTestsets != null && topics != null) {
            // baseInfo plus ap_segment is the input that CaseSelector matches against each topic's
            // local testset.
            JsonObject baseInfo = JsonUtils.buildBaseInfo(context);
            baseInfo.addProperty("ap_segment", DeviceInfo.getApSegment(context));

            for (Map.Entry<String, JsonElement> en: topics.entrySet()) {
                String topicId = en.getKey();
                JsonObject topic = en.getValue().getAsJsonObject();

                JsonElement typeEl = topic.get("topic_type");
                // Only local_life_time topics get local cases; a topic without topic_type is
                // skipped.
                if (typeEl == null || !TextUtils.equals(typeEl.getAsString(), "local_life_time")) {
                    continue;
                }

                JsonElement item = localTestsets.getAsJsonObject().getAsJsonObject(topicId);
                if (item == null || item.isJsonNull()) {
                    Logger3.debug("Autopilot-localCase", "Local testsets is empty for topic '" + topicId + "'");
                    continue;
                }

                JsonObject generatedCase = CaseSelector.selectConfig(context, baseInfo, (JsonObject) item);
                // A null or empty selection leaves the topic as the asset defined it. Otherwise
                // mergeTopicFields sets case_id from the generated case, or removes it when the
                // case has none.
                if (generatedCase != null && generatedCase.size() > 0) {
                    if (Logger3.isEnabled()) {
                        Logger3.debug("Autopilot-localCase", "Generate local case for topic '" + topicId + "' : \n" +
                                JsonUtils.toJsonString(generatedCase));
                    }
                    mergeTopicFields(topic,generatedCase);
                }
            }
        }
    }
    // 从assets中读取的配置没有 但是之前存在 缓存文件中 就删除
    private void reportMissingTopics(JsonObject assetTopics, JsonObject curTopics) {
        // Only clears cached resources. The topic leaves config because upgradeConfigFromAsset
        // never copies it into allTopics.
        for (Map.Entry<String, JsonElement> entry : curTopics.entrySet()) {
            String topicId = entry.getKey();
            if (!assetTopics.has(topicId)) {
                clearTopicResources(topicId);
            }
        }
    }
    // 记录旧 case_id 到新 case_id 的映射
    private void mapCaseId(JsonObject caseIdMappings, JsonObject remoteTopic, JsonObject assetTopic) {
        // A null mapping object means first run, and nothing is recorded. Both ids must be
        // present; getAsString on a value that is not a primitive throws, and updateFromRemote's
        // catch then skips that topic.
        if (caseIdMappings == null) return;
        JsonElement curId = remoteTopic.get("case_id");
        JsonElement newId = assetTopic.get("case_id");
        if (curId != null && newId != null) {
            String old = curId.getAsString();
            String newVal = newId.getAsString();
            if (!AppUtils.isRuleId(old) && AppUtils.isRuleId(newVal)) {
                caseIdMappings.addProperty(old, newVal);
            }
        }
    }

    private void sendConfigFetchFinished(List<String> updatedTopicIds, boolean result) {
        try {
            // Set before the broadcast goes out, so a receiver that calls isFetchFinished sees
            // true.
            fetchFinished = true;
            Intent intent = new Intent("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
            intent.setPackage(context.getPackageName());
            // EXTRA_UPDATE_TOPICS is always present: an empty array when the list is null or
            // empty. Together with EXTRA_RESULT, receivers can tell a failed fetch apart from a
            // fetch with no changes.
            if (updatedTopicIds != null && updatedTopicIds.size() > 0) {
                intent.putExtra("EXTRA_UPDATE_TOPICS", updatedTopicIds.toArray(new String[0]));
            } else {
                intent.putExtra("EXTRA_UPDATE_TOPICS", new String[0]);
            }
            intent.putExtra("EXTRA_RESULT", result);
            // setPackage limits delivery to this app. Any exception is logged and not rethrown, so
            // callers in the download callback continue.
            AppUtils.sendSafeBroadcast(context, intent);
            DebugLogger.info("RemoteConfig.sendBroadcast:--------------->ACTION_CONFIG_FETCH_FINISHED"
                    + " thread:" + Thread.currentThread().getName());
        } catch (Exception e) {
            DebugLogger.debug("RemoteConfig.exception:" + e.getMessage());
        }
    }

    private void reportMissingNode(String key) {
        DebugLogger.warn(context, "err: Node '" + key + "' is missing, please update the SDK config file.");
    }

    /**
     * Returns the topics node from the deepCopy result rather than from config itself. The result
     * is an empty object when the node is missing; an exception, such as topics not being an
     * object, is logged and also gives an empty object.
     */
    public JsonObject getTopics() {
        JsonObject topics = new JsonObject();
        try {
            JsonObject curConfig = JsonUtils.deepCopy(config);
            if (curConfig != null && curConfig.has("topics")) {
                topics = curConfig.getAsJsonObject("topics");
            }
        } catch (Exception e) {
            DebugLogger.warn(context, "err:" + e.getMessage());
        }
        return topics;
    }

    //清除缓存case
    public void clearTopicResources(String topicId) {
        ResourceCache.getInstance().removeResource(topicId);
    }

    /**
     * Gives 0 when autopilot_id is missing or not a number. A missing node makes get return null,
     * and the exception that follows is caught here.
     */
    int getAutopilotId() {
        int id = 0;
        try {
            id = config.get("autopilot_id").getAsInt();
        } catch (Exception e) {
            DebugLogger.warn(context, "err:autopilot_id " + e.getMessage());
        }
        return id;
    }

    /**
     * The first call parses other_app_events from the asset config and keeps the set; events match
     * by their name field.
     */
    boolean isOtherAppEvent(String eventName) {
        if (otherAppEvents == null) {
            otherAppEvents = parseNameSet(assetConfig, "other_app_events");
        }
        return otherAppEvents.contains(eventName);
    }
    //获取jsonid
    String getJsonId() {
        String jsonId = "";
        try {
            if (config.has("json_id")) {
                jsonId = config.get("json_id").getAsString();
            }
        } catch (Exception e) {
            DebugLogger.warn(context, "err:json_id " + e.getMessage());
        }
        return jsonId;
    }

    /**
     * Posts the download to MainThreadExecutor so the call returns at once; unlike
     * scheduleDelayedRefresh it has no delay.
     */
    public void refreshRemoteConfig() {
        DebugLogger.debug("SafeBox Log RemoteConfig refreshRemotePilotConfig :" + System.currentTimeMillis());
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {

                downloadRemoteConfig();
            }
        });
    }

    /**
     * Null when the key is absent. Reads the case id mapping object once updateFromRemote has
     * saved one, and the default config before that.
     */
    String getLocalConfigString(String k) {
        JsonElement e = getLocalConfig().get(k);
        return e == null ? null : e.getAsString();
    }

    /**
     * Drops case_id from every one_day topic, so the case-cache skip in updateFromRemote no longer
     * holds those topics back at the next merge. Runs on MainThreadExecutor, and any exception is
     * silently dropped.
     */
    void clearOneDayCaseIds() {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (config != null) {
                        JsonObject curConfig = JsonUtils.deepCopy(config);
                        JsonObject topics = curConfig.getAsJsonObject("topics");
                        if (topics != null) {
                            for (Map.Entry<String, JsonElement> entry : topics.entrySet()) {
                                JsonObject curTopic = entry.getValue().getAsJsonObject();
                                // A topic without topic_type is skipped.
                                if (curTopic.has("topic_type") && curTopic.get("topic_type").getAsString().equals("one_day") && curTopic.has("case_id")) {
                                    curTopic.remove("case_id");
                                }
                            }
                            // Assigned and saved only when a topics node exists.
                            config = curConfig;
                            saveConfigAsync();
                        }
                    }

                } catch (Exception exception) {

                }
            }
        });
    }
    // Preload topic
    public void preloadTopic(final String topicId) {
        // Posted to MainThreadExecutor. Nothing happens for an empty topic id or a topic without
        // case id. Otherwise each resource the filter is handed is collected, since it always
        // returns false, and the list is downloaded through ResourceCache. The completion callback
        // broadcasts a successful fetch-finished that lists only this topic. When no resources are
        // found, nothing is broadcast.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(topicId)) {
                    JsonObject topic = getCurrentTopic(topicId);
                    String caseId = TopicUtils.getCaseId(topic);
                    if (TextUtils.isEmpty(caseId)) {
                        Logger3.debug("Autopilot-Preload", "CaseId of topic(" + topicId + ") is empty");
                    } else {
                        final List<Resource> resources = new ArrayList<Resource>();
                        ResourceSelector.forEachResource(topic, new ResourceSelector.ResourceFilter() {
                            @Override
                            public boolean matches(Resource r) {
                                resources.add(r);
                                return false;
                            }
                        });
                        if (!resources.isEmpty()) {
                            ResourceCache.getInstance().downloadResources(resources, topicId, new Runnable() {
                                @Override
                                public void run() {
                                    sendConfigFetchFinished(Collections.singletonList(topicId), true);
                                }
                            });
                        }
                    }
                }
            }
        });
    }
    //上报json接口baseUrl
    private String getBaseUrl(Context context) {
        // Debuggable builds target a test console: a fixed URL for the dev_console_autotest.json
        // config file, or else a fixed default that console_url overrides with /api/v3/test/
        // appended. Other builds use AutopilotConstants.getServerUrl() plus /autopilot/v4/.
        // getSubmitUrl and getGetUrl append submit or get to this.
        String baseUrl;
        if (AppUtils.isDebuggable(context)) {
            if (TextUtils.equals(configFileName, "dev_console_autotest.json")) {
                baseUrl = "https://dev-ap-console.example/api/v3/test/";
            } else {
                baseUrl = "https://ap-console.example/api/v3/test/";
                if (config.has("console_url")) {
                    baseUrl = config.get("console_url").getAsString() + "/api/v3/test/";
                }
            }
            return baseUrl;
        }
        return AutopilotConstants.getServerUrl() + "/autopilot/v4/";
    }

    JsonObject getAssetTopic(String topicId) {
        return getTopicObject(assetConfig, topicId);
    }

    String getSubmitUrl(Context context) {
        return getBaseUrl(context) + "submit";
    }

    /**
     * With network, a first run, or a call after the delayed refresh was already scheduled,
     * refreshes at once. Without network, session 1 registers a receiver to refresh when
     * connectivity returns, and debuggable builds show a toast.
     */
    void checkNetworkAndFetch() {
        if (DebugLogger.enabled) {
            DebugLogger.debug("isNetworkConnected:" + AppUtils.isNetworkAvailable(context));
        }

        if (AppUtils.isNetworkAvailable(context)) {
            try {
                Thread.sleep(0L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (DeviceInfo.isFirstRun(context) || delayedRefreshScheduled) {
                // new Handler() binds to the calling thread's Looper, so this path needs a caller
                // that has one.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshRemoteConfig();
                    }
                });
            } else {
                // The first non-first-run call waits 30 seconds; setting the flag makes the next
                // call take the immediate branch.
                scheduleDelayedRefresh();
                delayedRefreshScheduled = true;
            }
        } else {
            // Registered only in session 1; the receiver unregisters itself once the network is
            // back.
            if (SessionManager.getInstance().getSessionId() == 1) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(connectivityReceiver, filter);
            }
            if (AppUtils.isDebuggable(context)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Autopilot config fetch failed, please check network!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            Logger3.debug("Autopilot-Fetch","failed - network NOT connected");
        }
    }

    /**
     * Acts only on CONNECTIVITY_ACTION, and only while still in session 1 with network available.
     * It unregisters before refreshing so a later change does not fetch again. If unregistering
     * fails, the error is printed and the refresh still runs.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            DebugLogger.debug("broadcastReceiver--------->:" + intent.getAction());
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (SessionManager.getInstance().getSessionId() == 1 && AppUtils.isNetworkAvailable(context)) {
                        try {
                            context.unregisterReceiver(connectivityReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        refreshRemoteConfig();
                    }
                    break;
            }
        }
    };

    /**
     * The delay is 30000 ms, that is 30 seconds. It calls downloadRemoteConfig directly rather
     * than going through refreshRemoteConfig.
     */
    private void scheduleDelayedRefresh() {
        DebugLogger.debug("SafeBox Log RemoteConfig refreshRemotePilotConfigDelayed :" + System.currentTimeMillis());
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadRemoteConfig();
            }
        }, 30000L);
    }

    String getGetUrl(Context context) {
        return getBaseUrl(context) + "get";
    }

    boolean isSupportLanguages() {
        return supportLanguages;
    }

    /**
     * spTopicIds is filled in initialize from each flagged topic's topic_id value, not from its
     * key, so the two must agree for a match.
     */
    boolean isSpTopic(String topicId) {
        return spTopicIds.contains(topicId);
    }

    /**
     * fetchFinished is cleared even when there is no task to cancel.
     */
    void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        fetchFinished = false;
    }

    /**
     * Takes effect only once: later calls, or calls with an empty config file name, do nothing.
     * Order matters here. assetConfig must be loaded before the merge steps, and
     * loadCustomAudienceProperties runs after them because it reads custom_audience_properties
     * from the merged config.
     */
    public void initialize(Context context, String configFileName) {
        DebugLogger.debug("SafeBox Log RemoteConfig initialize :" + System.currentTimeMillis());
        if (this.context == null && !TextUtils.isEmpty(configFileName)) {
            this.context = context;
            this.configFileName = configFileName;
            downloadTask = new ConfigDownloader(context);
            //从assets中读出来的配置
            assetConfig = JsonUtils.loadFromAssets(context, this.configFileName);
            // 初始化 缓存目录
            File dir = new File(context.getFilesDir() + "/autopilot");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 该文件为本地缓存线上请求回来的topic配置
            lastConfigPath = context.getFilesDir() + "/autopilot/last_config.json";
            // 读取
            config = AppUtils.firstNonNull(JsonUtils.loadFromFile(lastConfigPath), new JsonObject());
            // Existence is checked after loading, so the branch below depends on the file on disk
            // rather than on whether loading succeeded.
            boolean lastFileExists = new File(lastConfigPath).exists();
            // A full asset upgrade runs when the cache file is missing or the stored config
            // version differs from the app version code. With a current cache, only debuggable
            // builds refresh the basic info.
            if (!lastFileExists || DeviceInfo.getConfigVersion(context) != AppInfo.getVersionCode(context)) {
                if (!lastFileExists) {
                    // Local cases are generated only when the cache file is missing, not on a
                    // version change.
                    generateLocalCases(assetConfig);
                }
                if (DebugLogger.enabled) {
                    DebugLogger.debug("ConfigVersion:" + DeviceInfo.getConfigVersion(context) + " AppVersion:" + AppInfo.getVersionCode(context) +
                            " " + lastConfigPath + " exists:" + (new File(lastConfigPath).exists()));
                }
                try {
                    upgradeConfigFromAsset();
                } catch (Exception e) {
                    DebugLogger.debug("do upgrade err :" + e.getMessage());
                }
            } else {
                if (AppUtils.isDebuggable(context)) {
                    try {
                        //从assets中更新部分
                        //assets中配置文件有可能已经更新
                        upgradeBasicInfoFromAsset();
                    } catch (Exception e) {
                        DebugLogger.debug("do upgradeBasicInfoFromAsset err :" + e.getMessage());
                    }
                }
            }
            if (DebugLogger.verbose) {
                DebugLogger.debug("RemoteConfig.initiated:" + JsonUtils.toJsonString(config));
            }
            loadCustomAudienceProperties();
            supportLanguages = readSupportLanguages(assetConfig);
            spTopicIds = collectSpTopicIds(assetConfig);

            if (AppUtils.isDebuggable(this.context)) {
                verifyAssetResources(context, assetConfig);
            }
        }
    }

    /**
     * Collects the topic_id values of asset topics flagged is_sp_lan; a flagged topic without
     * topic_id throws. The returned set is unmodifiable.
     */
    private Set<String> collectSpTopicIds(JsonObject assetConfig) {
        JsonObject allTopics = assetConfig.getAsJsonObject("topics");
        Set<String> ids = new HashSet<>();
        if (allTopics != null) {
            for (Map.Entry<String, JsonElement> en : allTopics.entrySet()) {
                JsonObject topic = en.getValue().getAsJsonObject();
                if (isSpLan(topic)) {
                    ids.add(topic.get("topic_id").getAsString());
                }
            }
        }
        return Collections.unmodifiableSet(ids);
    }

    /**
     * For an unknown field, this warns and saves nothing. For a known field, the value is saved to
     * DeviceInfo's property values even when it is not among the allowed values; that case only
     * warns, and an empty allowed table accepts anything silently. Example: with allowed key
     * "3.0", a value of 3 passes, while 4 warns and is still stored.
     */
    void setNumberProperty(String field, double value) {
        if (numberProperties.has(field)) {
            JsonObject values = numberProperties.getAsJsonObject(field);
            if (values.size() > 0 && !values.has(String.valueOf(value))) {
                DebugLogger.warn(context, "NumberProperty '" + field + "': value '" + value + "' is not found");
            }
            JsonObject properties = DeviceInfo.getPropertyValues(context);
            properties.addProperty(field, value);
            DeviceInfo.savePropertyValues(context, properties);
        } else {
            DebugLogger.warn(context, "NumberProperty '" + field + "' is not found");
        }
    }

    /**
     * Same rule as setNumberProperty, matched against choice names. With allowed {gold: 2}, the
     * value gold passes silently, and silver warns but is still stored.
     */
    void setStringProperty(String field, String value) {
        if (stringProperties.has(field)) {
            JsonObject values = stringProperties.getAsJsonObject(field);
            if (values.size() > 0 && !values.has(value)) {
                DebugLogger.warn(context, "StringProperty '" + field + "': value '" + value + "' is not found");
            }
            JsonObject properties = DeviceInfo.getPropertyValues(context);
            properties.addProperty(field, value);
            DeviceInfo.savePropertyValues(context, properties);
        } else {
            DebugLogger.warn(context, "StringProperty '" + field + "' is not found");
        }
    }

    /**
     * Once the field is known, any value is accepted.
     */
    void setBooleanProperty(String field, boolean value) {
        if (booleanProperties.has(field)) {
            JsonObject properties = DeviceInfo.getPropertyValues(context);
            properties.addProperty(field, value);
            DeviceInfo.savePropertyValues(context, properties);
        } else {
            DebugLogger.warn(context, "BooleanProperty '" + field + "' is not found");
        }
    }

    /**
     * Walks the asset topic keys in insertion order, which Gson keeps, and returns the first
     * match.
     */
    String findRpTopicKey() {
        if (assetConfig.has("topics")) {
            for (String key : assetConfig.getAsJsonObject("topics").keySet()) {
                if (key.startsWith("topic-rp")) {
                    return key;
                }
            }
        }
        return "";
    }

    /**
     * Gathers the case_id elements of life_time and local_life_time topics in config; one_day
     * topics are left out. A topics node that is missing or not an object gives an empty array.
     */
    JsonArray collectCaseIds() {
        JsonArray caseIds = new JsonArray();
        JsonElement topics = config.get("topics");
        if (topics instanceof JsonObject) {
            JsonObject allTopics = ((JsonObject) topics).getAsJsonObject();
            if (allTopics != null) {
                for (Map.Entry<String, JsonElement> en : allTopics.entrySet()) {
                    JsonObject topic = en.getValue().getAsJsonObject();
                    if (topic.has("topic_type")) {
                        String topicType = topic.get("topic_type").getAsString();
                        if ((TextUtils.equals("life_time", topicType)
                                || TextUtils.equals("local_life_time", topicType))
                                && topic.has("case_id")) {
                            JsonElement caseId = topic.get("case_id");
                            caseIds.add(caseId);
                        }
                    }
                }
            }
        }

        return caseIds;
    }

    String getFallbackId() {
        return fallbackId == null ? DeviceInfo.getDeviceId(context) : fallbackId;
    }

    public boolean isFetchFinished() {
        return fetchFinished;
    }

    /**
     * Needs downloadTask, so initialize must have run first. A null success body sends nothing; an
     * exception on the success path, or a failed download, sends fetch-finished with result false.
     */
    private void downloadRemoteConfig() {
        DebugLogger.debug("SafeBox Log RemoteConfig refreshRemotePilotConfig start download :" + System.currentTimeMillis());
        downloadTask.download(new ConfigDownloader.Callback() {

            private List<String> getTopicKeys(JsonObject json) {
                List<String> topicKeys = new ArrayList<>();
                if (json.has("topics")) {
                    JsonObject topics = json.getAsJsonObject("topics");
                    if (topics != null) {
                        for (Map.Entry<String, JsonElement> en : topics.entrySet()) {
                            topicKeys.add(en.getKey());
                        }
                    }
                }
                return topicKeys;
            }

            // Looks each key up in the merged config rather than in the response. A key that is
            // absent locally yields an empty object from getCurrentTopic and does not count.
            private boolean hasLifeTimeTopic(List<String> topicKeys) {
                for (String key : topicKeys) {
                    JsonObject topic = getCurrentTopic(key);
                    if (topic.has("topic_type")
                            && TextUtils.equals("life_time", topic.get("topic_type").getAsString())) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onSucceeded(JsonObject json) {
                DebugLogger.debug("SafeBox Log RemoteConfig refreshRemotePilotConfig download finish:" + System.currentTimeMillis());
                DebugLogger.info("ConfigMgr.downloadTask.onSucceeded, SessionId:" + SessionManager.getInstance().getSessionId());
                try {
                    if (json != null) {
                        DeviceInfo.markConfigFetched(context);
                        // The merge must come before the checks below, because hasLifeTimeTopic
                        // and TopicUtils.isUpdated read topics through getCurrentTopic.
                        updateFromRemote(json);
                        boolean isFirstRun = DeviceInfo.isFirstRun(context);
                        if (json.has("session_duration")) {
                            DeviceInfo.setSessionDuration(context, json.get("session_duration").getAsInt());
                        }
                        // Only set once
                        if (DeviceInfo.getSampleRatio(context) == null && json.has("sample_ratio")) {
                            boolean hit = AppUtils.randomHit(json.get("sample_ratio").getAsFloat());
                            DeviceInfo.setSampleHit(context, hit);
                        }
                        List<String> topicKeys = getTopicKeys(json);
                        if (!isFirstRun) {
                            DeviceInfo.markUserInitComplete(context);
                            DebugLogger.log("ACTION_USER_INIT_COMPLETE");
                            try {
                                DebugLogger.debug("SafeBox Log ConfigDownloadTask callBackOnSucceed ACTION_USER_INIT_COMPLETE :" + System.currentTimeMillis());
                                Intent intent = new Intent("net.vallara.autopilot.USER_INIT_COMPLETE");
                                intent.setPackage(context.getPackageName());
                                AppUtils.sendSafeBroadcast(context, intent);
                                DebugLogger.info("ConfigMgr.sendBroadcast:--------------->ACTION_USER_INIT_COMPLETE"
                                        + " thread:" + Thread.currentThread().getName());
                            } catch (Exception e) {
                                DebugLogger.debug("ConfigMgr.exception:" + e.getMessage());
                            }
                        }
                        // The event is logged on any non-first run. On a first run it is logged
                        // only when case cache is enabled and some response topic is life_time in
                        // the merged config.
                        if ((DeviceInfo.isCaseCacheEnabled(context) && hasLifeTimeTopic(topicKeys)) || !isFirstRun) {
                            EventLogger.getInstance().logEvent(context, "get_remote_config",
                                    DeviceInfo.getUserValue(context));
                        }
                        // Lists only the response keys whose merged topic TopicUtils.isUpdated
                        // reports as updated.
                        List<String> topics = new ArrayList<>();
                        if (topicKeys != null) {
                            for (String key : topicKeys) {
                                if (TopicUtils.isUpdated(getCurrentTopic(key))) {
                                    topics.add(key);
                                }
                            }
                        }
                        sendConfigFetchFinished(topics, true);
                    }
                } catch (Exception exception) {
                    DebugLogger.warn(context, "ConfigMgr.onSucceeded err:" + exception.getMessage());
                    sendConfigFetchFinished(null, false);
                }
            }

            // Debuggable builds show a toast. Receivers always get fetch-finished with result
            // false and an empty topic list.
            @Override
            public void onFailed(TaskError error) {
                DebugLogger.debug("ConfigMgr.onFailed:" + error + " SessionId:" + SessionManager.getInstance().getSessionId());
                if (AppUtils.isDebuggable(context)) {
                    Toast.makeText(context, "Autopilot config fetch failed,  please see the log with tag \"Autopilot\" for detail.", Toast.LENGTH_SHORT).show();
                }
                sendConfigFetchFinished(null, false);
            }
        });
    }

    /**
     * Parsed once from the asset's app_events. An empty set warns on the first call only and then
     * matches nothing.
     */
    boolean isAppEvent(String eventName) {
        if (appEvents == null) {
            appEvents = parseNameSet(assetConfig, "app_events");
            if (appEvents.isEmpty()) {
                DebugLogger.warn(context, "app event json is invalid");
            }
        }
        return appEvents.contains(eventName);
    }

    /**
     * Reads the topic from the current config, or gives an empty object when it is missing.
     */
    JsonObject getCurrentTopic(String topicId) {
        return getTopicObject(config, topicId);
    }

}
