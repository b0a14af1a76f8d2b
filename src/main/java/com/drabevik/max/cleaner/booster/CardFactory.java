package com.drabevik.max.cleaner.booster;

/**
 * Makes one done-page card; registered with DonePageListManager like any DoneCardProducer.
 */
public interface CardFactory extends DoneCardProducer {
}
