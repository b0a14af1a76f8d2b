/*
 * Walks the resource entries of a topic's variations and stops at the first one that a
 * caller-supplied ResourceFilter accepts. forEachResource handles only life_time, one_day and
 * local_life_time topics, and dispatches each variation on its "type". URL variations are read as
 * resource objects directly or from a "values" array. Struct variations are read through the
 * member names that "members_type" (or the JSON string in "member_type") marks as url. Resources
 * are built with Resource.q, and the first true filter result ends the whole walk; parse errors
 * are logged through DebugLogger instead of thrown.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.core.resource.Resource;

public class ResourceSelector {

    /**
     * Return true to stop the walk, or false to continue with the next resource.
     */
    public interface ResourceFilter {
        boolean matches(Resource resource);
    }

    /**
     * With a "values" array, tests each element and ignores the variation's own fields; without
     * one, the variation object itself is the resource. Returns true as soon as the filter accepts
     * one.
     */
    private static boolean matchUrlResource(JsonObject variationJson, ResourceFilter filter) {
        JsonArray multipleValues = variationJson.getAsJsonArray("values");
        if (multipleValues != null) {
            for (int i = 0; i < multipleValues.size(); i++) {
                JsonObject resourceJson = multipleValues.get(i).getAsJsonObject();
                Resource resource = Resource.q(resourceJson);
                if (resource != null && filter.matches(resource)) {
                    return true;
                }
            }
            return false;
        }
        Resource resource = Resource.q(variationJson);
        if (resource != null && filter.matches(resource)) {
            return true;
        }
        return false;
    }

    private static boolean matchStructResource(JsonObject variationJson, ResourceFilter filter) {
        // A malformed "member_type" string is only logged, which leaves memberTypes null and makes
        // the method return false.
        JsonObject memberTypes = variationJson.getAsJsonObject("members_type");
        if (memberTypes == null) {
            try {
                memberTypes = new JsonParser().parse(JsonUtils.getString(variationJson, "member_type")).getAsJsonObject();
            } catch (JsonParseException | ClassCastException e) {
                DebugLogger.log(AppContextHolder.getContext(), e.toString());
            }
        }

        if (memberTypes != null) {
            // Only members typed "url" are checked; for example, {"icon":"url","title":"text"}
            // yields just icon.
            List<String> urlMembers = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : memberTypes.entrySet()) {
                String type = entry.getValue().getAsString();
                if (TextUtils.equals(type, "url")) {
                    urlMembers.add(entry.getKey());
                }
            }

            JsonArray multipleValues = variationJson.getAsJsonArray("values");
            if (multipleValues != null) {
                for (int m = 0; m < multipleValues.size(); m++) {
                    JsonObject oneValue = multipleValues.get(m).getAsJsonObject();
                    for (String member : urlMembers) {
                        // In the array form, each url member of each value object holds a resource
                        // object.
                        JsonObject resourceJson = oneValue.getAsJsonObject(member);
                        Resource resource = Resource.q(resourceJson);
                        if (resource != null && filter.matches(resource)) {
                            return true;
                        }
                    }
                }
            } else {
                // Without "values", "value" is a JSON string whose url members hold plain URL
                // strings rather than objects.
                String value = variationJson.get("value").getAsString();
                JsonObject oneValue = new JsonParser().parse(value).getAsJsonObject();
                for (String member : urlMembers) {
                    String url = JsonUtils.getString(oneValue, member);
                    Resource resource = Resource.q(url);
                    if (resource != null && filter.matches(resource)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns quietly for a null topic or any other topic type. Variations without "type" are
     * logged and skipped, and types other than url and struct are ignored. A single catch wraps
     * the loop, so an exception in one variation ends the walk over all the rest.
     */
    public static void forEachResource(JsonObject topicJson, ResourceFilter filter) {
        if (topicJson == null) {
            return;
        }
        String topicType = TopicUtils.getTopicType(topicJson);
        if (!TextUtils.equals(topicType, "life_time") && !TextUtils.equals(topicType, "one_day") && !TextUtils.equals(topicType, "local_life_time")) {
            return;
        }
        try {
            JsonObject variationsJson = topicJson.getAsJsonObject("variations");
            if (variationsJson != null) {
                for (Map.Entry<String, JsonElement> entry : variationsJson.entrySet()) {
                    JsonObject variationJson = entry.getValue().getAsJsonObject();
                    JsonElement typeElement = variationJson.get("type");
                    if (typeElement == null) {
                        String message = "No \"type\" defined in topicId(" + TopicUtils.getTopicId(topicJson) + "), variationName(" +
                                entry.getKey() + ")";
                        DebugLogger.log(AppContextHolder.getContext(), message);
                        continue;
                    }
                    String type = typeElement.getAsString();
                    if (TextUtils.equals(type, "url")) {
                        if (matchUrlResource(variationJson, filter)) {
                            // A true filter result ends the walk over all remaining variations.
                            return;
                        }
                    } else if (TextUtils.equals(type, "struct")) {
                        if (matchStructResource(variationJson, filter)) {
                            return;
                        }
                    }
                }
            }
        } catch (ClassCastException | IllegalStateException | JsonParseException e) {
            DebugLogger.log(AppContextHolder.getContext(), e.toString());
        }
    }
}
