package com.drabevik.max.cleaner.booster;

/**
 * An event that EventDispatcher hands to its listeners, by name.
 */
public class AppEvent {
    private final String name;

    public AppEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
