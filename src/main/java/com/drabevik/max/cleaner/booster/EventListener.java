package com.drabevik.max.cleaner.booster;

/**
 * Receives the events of an EventDispatcher on the main thread.
 */
public interface EventListener {
    void onEvent(AppEvent event, EventPayload payload);
}
