// Stand-in for the maker's autopilot framework (not available): the members of a struct-typed
// topic variation, by name (string, boolean, number or Resource).
package net.vallara.autopilot.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class Members {
    private final String topicId;
    private final String variationName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Members(String topicId, String variationName) {
        this.topicId = topicId;
        this.variationName = variationName;
    }

    public void q(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getVariationName() {
        return variationName;
    }
}
