/*
 * Serves typed config lookups from an in-memory map that ConfigStorage loads for one named config,
 * and keeps that map current by watching a content URI from AcbAdConfigProvider. The constructor
 * initialises storage, loads the map and posts a first notification. Later, each change on the
 * watched URI reloads the map, passes the prepared result to ConfigReader2 and notifies listeners
 * again on the callback handler. Getters read the volatile map without locking, while listener
 * registration and the copy taken before notifying both synchronize on the instance. The enable
 * flag and child-process edits are posted to the main handler and persisted through ConfigStorage.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.goldeneye.config.AcbAdConfigProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigImpl implements ConfigSource {
    /**
     * Replaced as a whole on each reload; volatile so getter threads see the latest map without
     * locking.
     */
    private volatile Map<String, ?> config;
    private Context context;

    //configListener
    private ArrayList<ConfigListener> listeners;

    private ConfigObserver observer;

    //configstorage
    private String configName;
    /**
     * Seed JSON handed to ConfigStorage.init and later edited in place by
     * updateChildProcessSupport before being saved.
     */
    private JSONObject configJson;

    private Map<String,Object> overrides = new HashMap<String,Object>();

    public ConfigImpl(Context context,
                      String configName,
                      int segment,
                      String appName,
                      String appVersion,
                      String language,
                      int configCache,
                      int updateTimeSpan,
                      String url,
                      JSONObject configJson) {
        this.context = context;
        this.configName = configName;
        listeners = new ArrayList<>();

        // The observer is registered before the first load, so a change that arrives during init
        // still triggers a reload on the main handler.
        observer = new ConfigObserver(AdSdkHelper.getInstance().getMainHandler());
        context.getContentResolver().registerContentObserver(AcbAdConfigProvider.q(context), true, observer);

        // A null seed becomes an empty object, so later edits and saves always have a JSONObject
        // to work on.
        this.configJson = configJson != null ? configJson : new JSONObject();
        ConfigStorage.init(context, configName, segment, appName, appVersion, language, configCache, updateTimeSpan, url, this.configJson);

        this.config = ConfigStorage.load(context, this.configName);
        // Notification is asynchronous, so listeners added before the posted task runs also
        // receive this first callback.
        notifyListeners();
    }

    @Override
    public float getFloat(float defaultValue, String... keys) {
        return ConfigValues.getFloat(config, defaultValue, keys);
    }

    /**
     * Unlike the other getters, this one never returns null: a missing map or a failed lookup
     * yields a fresh empty HashMap. The exception is when AdLogger is enabled, in which case a
     * lookup failure is rethrown as a RuntimeException.
     */
    @Override
    public Map<String, ?> getMap(String... keys) {
        Map<String, ?> map = null;
        try {
            map = ConfigValues.getMap(config, keys);
        } catch(Exception e) {
            e.printStackTrace();
            try {
                // Errors from the reporter itself are swallowed so that crash logging cannot break
                // a config read.
                CrashReporter.getInstance().logException(e);
            } catch (Throwable t) {
                //do nothing
            }
            if (AdLogger.isEnabled()) {
                throw new RuntimeException("config value not exist");
            }
            map = null;
        }

        if (map == null) { //ensure not null
            return new HashMap<String, Object>();
        }
        return map;
    }

    @Override
    public int getInt(int defaultValue, String... keys) {
        return ConfigValues.getInt(config, defaultValue, keys);
    }

    @Override
    public boolean getBoolean(boolean defaultValue, String... keys) {
        return ConfigValues.getBoolean(config, defaultValue, keys);
    }

    @Override
    public String getString(String defaultValue, String... keys) {
        return ConfigValues.getString(config, defaultValue, keys);
    }

    /**
     * Copies the listener list under the instance lock and then calls the listeners outside it.
     * This lets a listener call addListener during a callback without a
     * ConcurrentModificationException.
     */
    void notifyListeners() {
        AdSdkHelper.getInstance().getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                List<ConfigListener> cloned;
                synchronized (ConfigImpl.this) {
                    cloned = new ArrayList<>(listeners);
                }
                for (ConfigListener listener : cloned) {
                    listener.onConfigUpdated();
                }
            }
        });
    }

    @Override
    public synchronized void addListener(ConfigListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void setValue(String key, Object value) {
        overrides.put(key, value);
        // For this key the value must be a String[] of placement ids; any other type throws
        // ClassCastException here.
        if (TextUtils.equals(key, "CONFIG_PLACEMENTS")) {
            String[] ids = (String[])value;
            updateChildProcessSupport(ids);
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigStorage.setEnabled(context, configName, enabled);
            }
        });
    }

    /**
     * For each id present in configJson, sets that entry's support_child_process flag to the
     * opposite of whether this process is a child process. The whole JSON is then saved, all on
     * the main handler.
     */
    public void updateChildProcessSupport(final String[] ids) {
        AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = configJson;
                    boolean isChildProcess = ThreadRunner.isChildProcess(context);
                    for (int i = 0; i < ids.length; i ++) {
                        if (json.has(ids[i])) {
                            ((JSONObject)json.get(ids[i])).put("support_child_process", !isChildProcess);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    try {
                        CrashReporter.getInstance().logException(e);
                    } catch (Throwable t) {
                        //do nothing
                    }
                }

                // The JSON is saved even after a JSONException, so edits already made for earlier
                // ids persist.
                if (json != null) {
                    String configStr = json.toString();
                    ConfigStorage.save(context, configName, configStr);
                }
            }
        });
    }

    /**
     * Its onChange runs on the main handler passed in the constructor.
     */
    class ConfigObserver extends ContentObserver {

        public ConfigObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The map is reloaded first so that ConfigReader2 and the listeners both see the new
            // values.
            config = ConfigStorage.load(context, configName);

            ConfigReader2.onConfigChanged(ConfigStorage.prepare(context, config));
            notifyListeners();
        }
    }
}
