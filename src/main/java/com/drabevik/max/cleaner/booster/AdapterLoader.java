package com.drabevik.max.cleaner.booster;

public class AdapterLoader {
    /** The adapter class of that name, or null when it is not in the app. */
    public static Class<?> loadClass(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            AdLogger.warn("AdapterLoader", "adapter not found: " + className);
            return null;
        }
    }
}
