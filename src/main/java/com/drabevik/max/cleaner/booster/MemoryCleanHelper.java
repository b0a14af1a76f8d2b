/*
 * Decides whether memory junk is shown and reports memory events, both gated on the enabled-type
 * list containing 6. Visibility also needs the remote config flag, and then the topic variation.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanHelper {
    private static final List<Integer> enabledTypes = new ArrayList<Integer>() {{
        add(6);
    }};

    private static boolean isTypeEnabled() {
        return enabledTypes.contains(6);
    }

    public static void reportMemoryEvent(String event) {
        if (isTypeEnabled()) {
            AutopilotLogger.logTopicEvent("topic-6z1vuxsei", event);
        }
    }

    /**
     * Requires the WhetherShow config flag, which defaults to false. When type 6 is enabled, the
     * include_memory variation, which defaults to true, gives the final answer.
     */
    public static boolean isMemoryJunkVisible() {
        boolean config = ConfigHelper.getConfigBoolean(false, new String[]{"Application", "Modules", "Junk", "MemoryJunk", "WhetherShow"});
        Logger.debug("RemoveMemoryCleanTestHelper", "config    " + config);
        if (config) {
            if (isTypeEnabled()) {
                return TopicConfig.getBooleanVariation("topic-6z1vuxsei", "include_memory", true);
            }
            return true;
        }
        return false;
    }
}
