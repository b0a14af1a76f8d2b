package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import net.vallara.autopilot.core.resource.Resource;

public class TopicUtils {
    // true unless some resource of the topic has no cached path
    public static boolean areResourcesCached(final JsonObject topicJson) {
        // A one-element list acts as a mutable holder, because the anonymous filter can only
        // capture effectively final locals.
        final List<Boolean> result = Arrays.asList(true);
        ResourceSelector.forEachResource(topicJson, new ResourceSelector.ResourceFilter() {
            @Override
            public boolean matches(Resource resource) {
                String path = ResourceCache.getInstance().getResourcePath(resource, TopicUtils.getTopicId(topicJson));
                if (TextUtils.isEmpty(path)) {
                    result.set(0, false);
                    // Returning true stops forEachResource at the first uncached resource. Topics
                    // that are not scanned report true.
                    return true;
                }
                return false;
            }
        });
        return result.get(0);
    }

    public static String getTopicId(JsonObject topicJson) {
        return JsonUtils.getString(topicJson, "topic_id");
    }

    public static String getCaseId(JsonObject caseJson) {
        return JsonUtils.getString(caseJson, "case_id");
    }

    public static String getTopicType(JsonObject topicJson) {
        return JsonUtils.getString(topicJson, "topic_type");
    }

    /** Some resource of the topic has no local copy yet. */
    public static boolean hasEmptyUrl(JsonObject topicJson) {
        return !areResourcesCached(topicJson);
    }

    /** The topic holds a case (case_id), i.e. the config assigned it values. */
    public static boolean isUpdated(JsonObject topicJson) {
        return !TextUtils.isEmpty(getCaseId(topicJson));
    }
}
