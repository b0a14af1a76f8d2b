package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;

import net.vallara.goldeneye.config.AcbAdConfigProvider;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the ad config: the tree shipped as a raw resource of the app, with its "placements"
 * part as last saved, in the host's SharedPreferences. Saving tells the observers of the ad
 * config address, so every process reloads it.
 */
public class ConfigStorage {
    private static final Map<String, Integer> rawResources = new HashMap<>();

    private static SharedPreferences prefs(Context context, String configName) {
        return context.getSharedPreferences("goldeneye_" + configName, Context.MODE_PRIVATE);
    }

    /**
     * Registers a config: rawResId is the app's raw resource holding the shipped tree, and
     * placements the placement part to start from when none is saved yet.
     */
    public static void init(Context context, String configName, int rawResId, String url, String signature, String sigKv,
                            int goldeneyeId, int capacityId, String buildNumber, JSONObject placements) {
        synchronized (rawResources) {
            rawResources.put(configName, rawResId);
        }
        SharedPreferences preferences = prefs(context, configName);
        if (!preferences.contains("placements") && placements != null) {
            preferences.edit().putString("placements", placements.toString()).apply();
        }
    }

    public static Map<String, ?> load(Context context, String configName) {
        Map<String, Object> config = new HashMap<>();
        Integer rawResId;
        synchronized (rawResources) {
            rawResId = rawResources.get(configName);
        }
        if (rawResId != null && rawResId != 0) {
            InputStream inputStream = null;
            try {
                inputStream = context.getResources().openRawResource(rawResId);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                }
                Map<String, ?> shipped = JsonUtils.toMap(outputStream.toString("UTF-8"));
                if (shipped != null) {
                    config.putAll(shipped);
                }
            } catch (IOException | RuntimeException e) {
                Logger.error("ConfigStorage", "ad config " + configName + " not read: " + e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        String placements = prefs(context, configName).getString("placements", null);
        if (placements != null) {
            config.put("placements", JsonUtils.toMap(placements));
        }
        config.put("enabled", prefs(context, configName).getBoolean("enabled", true));
        return config;
    }

    public static void save(Context context, String configName, String placements) {
        prefs(context, configName).edit().putString("placements", placements).apply();
        context.getContentResolver().notifyChange(AcbAdConfigProvider.q(context), null);
    }

    public static void setEnabled(Context context, String configName, boolean enabled) {
        prefs(context, configName).edit().putBoolean("enabled", enabled).apply();
        context.getContentResolver().notifyChange(AcbAdConfigProvider.q(context), null);
    }

    /** The tree as the ad readers take it: empty while the ad config is switched off. */
    public static Map<String, ?> prepare(Context context, Map<String, ?> config) {
        if (config == null || Boolean.FALSE.equals(config.get("enabled"))) {
            return new HashMap<String, Object>();
        }
        return config;
    }
}
