/*
 * Loads the app's JSON config from assets into nested maps, lists and plain values, then answers
 * typed lookups by key path. getInstance tries to load once, the first time an application context
 * exists; after that, every reader walks the same in-memory tree. Failing to open or parse the
 * file leaves an empty tree, so every reader returns its default. The int, float and boolean
 * readers also accept string values and parse them.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's config: the file the Application names (HSApplication.dd()) in the app's assets, a
 * JSON tree read once. Values are looked up by their key path, e.g. "Application", "Modules",
 * "Junk", "ExpireTime". A path that is absent gives the default (0, false, null for the
 * readers without one).
 */
public class ConfigReader {
    /**
     * This name is used when the context is not an HSApplication or its dd() is empty.
     */
    private static final String DEFAULT_FILE_NAME = "config-r.ya";

    private static ConfigReader instance;

    /**
     * This starts out as an empty map, so lookups before or without a successful load safely
     * return null rather than failing.
     */
    private Map<String, ?> config = new HashMap<String, Object>();
    /**
     * This becomes true only after the JSON has been parsed and stored.
     */
    private boolean loaded;
    /**
     * This is set before the first attempt, so a failed read is never retried and the config stays
     * empty for the whole process.
     */
    private boolean tried;

    /**
     * The file is read on first use once the application context exists.
     */
    public static synchronized ConfigReader getInstance() {
        if (instance == null) {
            instance = new ConfigReader();
        }
        // A null context leaves the load for a later call; after that one attempt, getInstance
        // never loads again.
        if (!instance.loaded && !instance.tried && HSApplication.getContext() != null) {
            instance.tried = true;
            instance.load(HSApplication.getContext());
        }
        return instance;
    }

    private void load(Context context) {
        if (context == null) {
            return;
        }
        String fileName = DEFAULT_FILE_NAME;
        if (context instanceof HSApplication && !((HSApplication) context).dd().isEmpty()) {
            fileName = ((HSApplication) context).dd();
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            // The bytes are decoded as UTF-8 only after the whole stream has been read. If parsing
            // throws, loaded stays false and the old map is kept.
            config = toMap(new JSONObject(outputStream.toString("UTF-8")));
            loaded = true;
        } catch (IOException | JSONException e) {
            Logger.error("ConfigReader", "config " + fileName + " not loaded: " + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    /**
     * Converts recursively: objects become maps and arrays become lists. JSONObject.NULL becomes
     * null, so a JSON null reads the same as a missing key.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Walks one map level per key. If a step lands on a value that is not a map, the result is
     * null; for example, ("Version", "X") gives null when Version is a number. With no keys, the
     * whole tree is returned.
     */
    private Object get(String... keys) {
        Object value = config;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A key that is present but holds JSON null counts as absent.
     */
    public boolean hasKey(String... keys) {
        return get(keys) != null;
    }

    public int getVersion() {
        return getIntOrDefault(0, "Version");
    }

    public String getChannelName() {
        return getStringOrDefault("", "Application", "ChannelName");
    }

    public int getInt(String... keys) {
        return getIntOrDefault(0, keys);
    }

    /**
     * Numbers are truncated by intValue, so 3.9 gives 3. A string like "12" is parsed to 12, while
     * "abc" falls back to the default.
     */
    public int getIntOrDefault(int defaultValue, String... keys) {
        Object value = get(keys);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public float getFloat(float defaultValue, String... keys) {
        Object value = get(keys);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /**
     * A string is parsed rather than defaulted: only "true", in any letter case, gives true, and
     * every other string gives false.
     */
    public boolean getBoolean(boolean defaultValue, String... keys) {
        Object value = get(keys);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public String getString(String... keys) {
        return getStringOrDefault(null, keys);
    }

    public String getStringOrDefault(String defaultValue, String... keys) {
        Object value = get(keys);
        // Maps and lists give the default. Any other value is turned into text, so the number 5
        // gives "5".
        return value == null || value instanceof Map || value instanceof List ? defaultValue : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String... keys) {
        Object value = get(keys);
        return value instanceof List ? (List<T>) value : null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, ?> getMap(String... keys) {
        Object value = get(keys);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }
}
