/*
 * Chooses one experiment case from a JSON map of topics. Each topic holds a "cases" array, a
 * "max_test_user_ratio" threshold and an optional "audience" filter. selectConfig is the entry
 * point: debuggable builds draw uniformly from every topic's cases, and other builds go through
 * selectByAudience. That method keeps topics whose threshold exceeds the user's "ap_segment" and
 * whose audience rules all pass, then draws uniformly from the pooled cases. Audience rules are
 * checked per profile field by the ValueMatcher registered for that field in the static
 * matchersByKey table, which compares ints, case-insensitive strings or dotted version numbers.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CaseSelector {

    /**
     * Never returns null: a parse or match exception caught below, or having no candidate at all,
     * yields an empty JsonObject.
     */
    public static JsonObject selectConfig(Context context, JsonObject userProfile, JsonObject allCases) {
        JsonObject selectedCase = null;
        try {
            // debuggable builds pick from every case regardless of audience
            if (AppUtils.isDebuggable(context)) {
                selectedCase = pickRandomCaseFromAll(allCases);
            } else {
                selectedCase = selectByAudience(userProfile, allCases);
            }
        } catch (NullPointerException | IllegalStateException | ClassCastException | AssertionError | NumberFormatException e) {
            // The stack trace is printed only when Logger3 is enabled, but the exception text is
            // always passed to DebugLogger.
            if (Logger3.isEnabled()) {
                e.printStackTrace();
            }
            DebugLogger.log(context, e.toString());
        }
        return selectedCase != null ? selectedCase : new JsonObject();
    }

    private static JsonObject pickRandomCase(JsonArray caseArray) {
        // The index is floor(random * size), uniform over 0..size-1; for example, size 3 and
        // random 0.7 give index 2. The call throws if the chosen element is not an object.
        if(caseArray == null || caseArray.size()==0) return new JsonObject();
        else return caseArray.get((int)(Math.random() * caseArray.size())).getAsJsonObject();
    }

    /**
     * Pools every topic's cases with no segment or audience check.
     */
    private static JsonObject pickRandomCaseFromAll(JsonObject allCases) {
        JsonArray allCasesInArray = new JsonArray();
        for(Map.Entry<String, JsonElement> testEntry : allCases.entrySet()) {
            JsonObject topicContent = testEntry.getValue().getAsJsonObject();
            JsonArray cases = topicContent.getAsJsonArray("cases");
            allCasesInArray.addAll(cases);
        }
        return pickRandomCase(allCasesInArray);
    }

    public static JsonObject selectByAudience(JsonObject userProfile, JsonObject allCases) {
        JsonArray matchedCases = new JsonArray();
        for (Map.Entry<String, JsonElement> thisTestEntry : allCases.entrySet()) {
            JsonObject topicContent = thisTestEntry.getValue().getAsJsonObject();
            // Segment gating: a user takes part only when ap_segment is below the ratio, so ratio
            // 30 admits segments 0-29 and ratio 0 admits no one. A missing field makes get return
            // null and getAsInt throw NullPointerException, which selectConfig catches.
            int maxRatio = topicContent.get("max_test_user_ratio").getAsInt();
            int userSegment = userProfile.get("ap_segment").getAsInt();
            if (userSegment >= maxRatio) {
                continue;
            }
            JsonObject audience = topicContent.getAsJsonObject("audience");
            boolean matchedAudience = true;
            // Rules are ANDed across fields in matchersByKey insertion order; once one field
            // fails, && short-circuits the remaining matchField calls.
            for (Map.Entry<String, ValueMatcher> entry : matchersByKey.entrySet()) {
                matchedAudience = matchedAudience && matchField(entry.getKey(), userProfile, audience, entry.getValue());
            }
            if (matchedAudience) {
                JsonArray casesArray = topicContent.getAsJsonArray("cases");
                // A matching topic with no cases array contributes nothing rather than failing.
                if (casesArray != null) {
                    matchedCases.addAll(casesArray);
                }
            }
        }
        return pickRandomCase(matchedCases);
    }

    /**
     * Passes when there is no audience or no entry for this field. Otherwise the profile value is
     * parsed once and tested against each rule in "values". With operation "and" (the default)
     * every rule must match; with any other operation one match is enough. An empty "values" array
     * passes under "and" and fails otherwise.
     */
    private static <T> boolean matchField(String fieldName, JsonObject userProfile, JsonObject audience, ValueMatcher<T> matcher) {
        if (audience == null || audience.isJsonNull()) {
            return true;
        }
        JsonObject contentJson = audience.getAsJsonObject(fieldName);
        if (contentJson == null) {
            return true;
        }
        // If the profile lacks this field, parseValue receives null and throws
        // NullPointerException.
        T value = matcher.parseValue(userProfile.get(fieldName));
        JsonArray array = contentJson.getAsJsonArray("values");
        JsonElement opElement = contentJson.get("operation");
        // Any operation string other than "and" behaves as "or".
        String op = opElement == null ? "and" : opElement.getAsString();
        for (int i = 0; i < array.size(); i++) {
            JsonObject matcherJson = array.get(i).getAsJsonObject();
            boolean matched = matcher.matches(value, matcherJson);
            if (TextUtils.equals(op, "and")) {
                if (!matched) {
                    return false;
                }
            } else {
                if (matched) {
                    return true;
                }
            }
        }
        // Reached only when no rule short-circuited the loop: every rule matched under "and", or
        // none matched otherwise.
        return TextUtils.equals(op, "and");
    }

    /**
     * Maps a field name to its matcher; the LinkedHashMap fixes the check order: time_zone, then
     * the device keys, then the version keys.
     */
    private final static Map<String, ValueMatcher> matchersByKey;

    private final static List<String> timeZoneKeys = Collections.singletonList("time_zone");

    private final static List<String> deviceKeys = Arrays.asList("bundle_id", "region", "platform", "device_type",
            "device_brand", "device_model");

    private final static List<String> versionKeys = Arrays.asList("app_version", "os_version");

    static {
        matchersByKey = new LinkedHashMap<>();

        ValueMatcher<Integer> timeZoneMatcher = new ValueMatcher<Integer>() {
            @Override
            public Integer parseValue(JsonElement element) {
                return element.getAsInt();
            }

            @Override
            public boolean matches(Integer value, JsonObject matcherJson) {
                return matchInt(value, matcherJson);
            }
        };

        ValueMatcher<String> deviceMatcher = new ValueMatcher<String>() {
            @Override
            public String parseValue(JsonElement element) {
                return element.getAsString();
            }

            @Override
            public boolean matches(String value, JsonObject matcherJson) {
                return matchString(value, matcherJson);
            }
        };

        ValueMatcher<String> versionMatcher = new ValueMatcher<String>() {
            @Override
            public String parseValue(JsonElement element) {
                return element.getAsString();
            }

            @Override
            public boolean matches(String value, JsonObject matcherJson) {
                return matchVersion(value, matcherJson);
            }
        };

        for (String key : timeZoneKeys) {
            matchersByKey.put(key, timeZoneMatcher);
        }
        for (String key : deviceKeys) {
            matchersByKey.put(key, deviceMatcher);
        }
        for (String key : versionKeys) {
            matchersByKey.put(key, versionMatcher);
        }
    }

    /**
     * Splits matching into two steps: parsing the profile element once, then testing it against
     * each rule object, which holds "op" and "value".
     */
    interface ValueMatcher<T> {
        T parseValue(JsonElement element);

        boolean matches(T value, JsonObject matcherJson);
    }

    /**
     * Supports eq, ne, gt, ge, lt and le against an integer "value"; for example, time zone 8 with
     * op "ge" and value 5 matches. Unknown ops throw AssertionError, which selectConfig catches.
     */
    private static boolean matchInt(Integer value, JsonObject matcherJson) {
        String op = matcherJson.get("op").getAsString();
        Integer i = matcherJson.get("value").getAsInt();
        boolean r;
        switch (op) {
            case "eq":
                r = value.compareTo(i) == 0;
                break;

            case "ne":
                r = value.compareTo(i) != 0;
                break;

            case "gt":
                r = value.compareTo(i) > 0;
                break;

            case "ge":
                r = value.compareTo(i) >= 0;
                break;

            case "lt":
                r = value.compareTo(i) < 0;
                break;

            case "le":
                r = value.compareTo(i) <= 0;
                break;

            default:
                throw new AssertionError("Invalid op : " + op);
        }
        return r;
    }

    private static boolean matchString(String value, JsonObject matcherJson) {
        // Both sides are lowercased, so "Samsung" equals "samsung". "in" and "ni" take an array
        // value and eq and ne take a single string; strings have no ordering ops.
        String actualValue = value.toLowerCase();
        String op = matcherJson.get("op").getAsString();
        JsonElement rawValue = matcherJson.get("value");
        switch (op) {
            case "in": {
                JsonArray array = rawValue.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    String r = array.get(i).getAsString();
                    if (TextUtils.equals(actualValue, r.toLowerCase())) {
                        return true;
                    }
                }
                return false;
            }

            case "ni": {
                JsonArray array = rawValue.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    String r = array.get(i).getAsString();
                    if (TextUtils.equals(actualValue, r.toLowerCase())) {
                        return false;
                    }
                }
                return true;
            }

            case "eq":
                return TextUtils.equals(rawValue.getAsString().toLowerCase(), actualValue);

            case "ne":
                return !TextUtils.equals(rawValue.getAsString().toLowerCase(), actualValue);

            default:
                throw new AssertionError("Invalid op : " + op);
        }
    }

    /**
     * Compares dotted numeric versions part by part, treating missing parts of the shorter version
     * as 0. For example, "1.2" vs "1.2.0" gives 0 and "1.10" vs "1.9" gives 1. A non-numeric part,
     * as in "1.2-beta", throws NumberFormatException.
     */
    public static int compareVersions(String v1, String v2) {
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        int count = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < count; i++) {
            int num1 = 0;
            if (i < parts1.length) {
                num1 = Integer.valueOf(parts1[i]);
            }
            int num2 = 0;
            if (i < parts2.length) {
                num2 = Integer.valueOf(parts2[i]);
            }
            if (num1 != num2) {
                // Returns the difference of the first unequal parts, so callers should rely only
                // on its sign.
                return num1 - num2;
            }
        }
        return 0;
    }

    /**
     * Offers the same ordering ops as matchInt plus "in" and "ni" over arrays, all routed through
     * compareVersions, so "2.0" equals "2".
     */
    private static boolean matchVersion(String value, JsonObject matcherJson) {
        String actualValue = value;
        String op = matcherJson.get("op").getAsString();
        JsonElement element = matcherJson.get("value");
        switch (op) {
            case "in": {
                JsonArray array = element.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    String v = array.get(i).getAsString();
                    if (compareVersions(actualValue, v) == 0) {
                        return true;
                    }
                }
                return false;
            }

            case "ni": {
                JsonArray array = element.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    String v = array.get(i).getAsString();
                    if (compareVersions(actualValue, v) == 0) {
                        return false;
                    }
                }
                return true;
            }

            case "eq":
                return compareVersions(actualValue, element.getAsString()) == 0;

            case "ne":
                return compareVersions(actualValue, element.getAsString()) != 0;

            case "gt":
                return compareVersions(actualValue, element.getAsString()) > 0;

            case "ge":
                return compareVersions(actualValue, element.getAsString()) >= 0;

            case "lt":
                return compareVersions(actualValue, element.getAsString()) < 0;

            case "le":
                return compareVersions(actualValue, element.getAsString()) <= 0;

            default:
                throw new AssertionError("Invalid op : " + op);
        }
    }
}
