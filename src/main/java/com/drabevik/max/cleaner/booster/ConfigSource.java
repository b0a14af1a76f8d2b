package com.drabevik.max.cleaner.booster;

import java.util.Map;

/**
 * A config tree read by key path, with listeners told when it was reloaded.
 */
public interface ConfigSource {
    float getFloat(float defaultValue, String... keys);

    Map<String, ?> getMap(String... keys);

    int getInt(int defaultValue, String... keys);

    boolean getBoolean(boolean defaultValue, String... keys);

    String getString(String defaultValue, String... keys);

    void addListener(ConfigListener listener);

    void setValue(String key, Object value);

    void setEnabled(boolean enabled);
}
