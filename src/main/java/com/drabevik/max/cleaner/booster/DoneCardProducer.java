/*
 * Named card factory; DonePageListManager looks it up by getName() and calls produce().
 */
package com.drabevik.max.cleaner.booster;

public interface DoneCardProducer {

	String getName();

	DoneCard produce();
}
