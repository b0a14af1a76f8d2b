/*
 * Process-wide singleton that holds DoneCardListener callbacks. notifyListeners() passes one
 * boolean to each listener in list order, and clearListeners() empties the list.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

public class DoneCardListenerManager {

	private volatile static DoneCardListenerManager instance;

	private List<DoneCardListener> listeners = new ArrayList<>();

	private DoneCardListenerManager() {

	}

	/**
	 * Double-checked locking: the volatile field lets other threads see a fully built instance
	 * without taking the lock.
	 */
	public static DoneCardListenerManager getInstance() {
		if (instance == null) {
			synchronized (DoneCardListenerManager.class) {
				if (instance == null) {
					instance = new DoneCardListenerManager();
				}
			}
		}
		return instance;
	}

	public void clearListeners() {
		listeners.clear();
	}

	public void notifyListeners(boolean result) {
		for (DoneCardListener listener : listeners) {
			listener.onChanged(result);
		}
	}

	public interface DoneCardListener {
		void onChanged(boolean result);
	}
}
