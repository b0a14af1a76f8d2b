/*
 * Turns JSON files and assets into Gson objects and back. Reading goes through readText, which
 * gathers the bytes into UTF-8 text, and parseObject, which keeps only an object root. The loaders
 * differ only in how they report failure: loadFromAssets and readFromFile give an empty object,
 * and loadFromFile gives null. saveToFile throws on I/O errors, while writeToFile logs them and
 * returns. The remaining helpers convert between Gson, strings and maps, and buildBaseInfo gathers
 * the device facts.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

/**
 * Gson helpers of the autopilot engine: reading and writing JSON files and assets.
 */
public class JsonUtils {

    /**
     * The stream is always closed, even when reading fails, so callers hand it over and must not
     * reuse it.
     */
    private static String readText(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            // Decoding happens once all bytes are gathered, so a multi-byte character split across
            // two reads is still decoded whole.
            return outputStream.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = new JsonParser().parse(text);
            // Syntax errors and non-object roots such as an array both become null, so callers
            // need only a null check.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An asset that is missing or not a JSON object gives an empty object. */
    public static JsonObject loadFromAssets(Context context, String fileName) {
        try {
            // A missing asset makes open throw IOException, which is caught below.
            JsonObject json = parseObject(readText(context.getAssets().open(fileName)));
            return json != null ? json : new JsonObject();
        } catch (IOException e) {
            return new JsonObject();
        }
    }

    /** Null when the file is missing or not a JSON object. */
    public static JsonObject loadFromFile(String path) {
        File file = new File(path);
        // A missing file returns null before any stream is opened.
        if (!file.exists()) {
            return null;
        }
        try {
            return parseObject(readText(new FileInputStream(file)));
        } catch (IOException e) {
            return null;
        }
    }

    /** Never null: a missing or unreadable file gives an empty object. */
    public static JsonObject readFromFile(String path) {
        JsonObject json = loadFromFile(path);
        return json != null ? json : new JsonObject();
    }

    public static void saveToFile(JsonObject json, String path) throws IOException {
        File file = new File(path);
        // Missing parent directories are created first, so a new path can be written.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // An existing file is truncated and fully replaced.
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(json.toString().getBytes("UTF-8"));
        } finally {
            outputStream.close();
        }
    }

    public static void writeToFile(JsonObject json, String path) {
        try {
            saveToFile(json, path);
        } catch (IOException e) {
            // The failure is only logged, so the caller cannot tell that nothing was saved.
            DebugLogger.log("writeToFile err:" + e.getMessage());
        }
    }

    public static JsonObject deepCopy(JsonObject json) {
        return json == null ? null : json.deepCopy();
    }

    /** The member as a string, or null when it is absent or not a primitive. */
    public static String getString(JsonObject json, String member) {
        if (json == null) {
            return null;
        }
        JsonElement element = json.get(member);
        // JsonNull is not a primitive and gives null; numbers and booleans come back as text, e.g.
        // 5 becomes "5".
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    public static String stringify(Object json) {
        // A null argument gives the text "null".
        return String.valueOf(json);
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static String toJsonString(JsonElement json) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(json);
    }

    public static Map<String, ?> toMap(String text) {
        // Gson reads JSON numbers into such a map as Double, so 3 comes back as 3.0.
        return new Gson().fromJson(text, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /** The device and app facts that local cases are selected by. */
    public static JsonObject buildBaseInfo(Context context) {
        // The values are read from Build and the default Locale on each call, so a change of
        // language shows up in the next call.
        JsonObject info = new JsonObject();
        info.addProperty("app_version_code", AppInfo.getVersionCode(context));
        info.addProperty("app_version_name", AppInfo.getVersionName(context));
        info.addProperty("os_version", Build.VERSION.RELEASE);
        info.addProperty("api_level", Build.VERSION.SDK_INT);
        info.addProperty("device_model", Build.MODEL);
        info.addProperty("language", Locale.getDefault().getLanguage());
        info.addProperty("country", Locale.getDefault().getCountry());
        return info;
    }
}
