package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content modules of one placement, picked by the priority map at the given config path
 * (module name -> priority, higher first): the valid module with the highest priority is shown.
 * A name with a positive priority counts as switched on (e.g. "Ad").
 */
public class ModuleRegistry<T extends ContentModule> {
    private final String[] keys;
    private final Map<String, T> modules = new HashMap<>();

    public ModuleRegistry(String... keys) {
        this.keys = keys;
    }

    public synchronized void add(T module) {
        if (module != null) {
            modules.put(module.getName(), module);
        }
    }

    private Map<String, Integer> readPriorities() {
        Map<String, Integer> priorities = null;
        try {
            priorities = ConfigHelper.getConfigMap(keys);
        } catch (Exception e) {
            Logger.error("ModuleRegistry", "priorities " + java.util.Arrays.toString(keys) + ": " + e);
        }
        return priorities == null ? new HashMap<String, Integer>() : priorities;
    }

    public boolean isEnabled(String name) {
        Integer priority = readPriorities().get(name);
        return priority != null && priority > 0;
    }

    public synchronized T getValidModule() {
        final Map<String, Integer> priorities = readPriorities();
        List<String> names = new ArrayList<>();
        for (String name : modules.keySet()) {
            if (priorities.get(name) != null) {
                names.add(name);
            }
        }
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return priorities.get(o2) - priorities.get(o1);
            }
        });
        for (String name : names) {
            T module = modules.get(name);
            if (module.isValid()) {
                return module;
            }
        }
        return null;
    }
}
