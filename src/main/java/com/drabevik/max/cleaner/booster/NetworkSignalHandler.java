/*
 * Keeps one process-wide record of when the network was last seen connected. Its
 * PreloadController's callback stamps the wall-clock time, and getLastConnectedTime returns that
 * stamp, which stays 0 until the controller has been started and has fired once.
 */
package com.drabevik.max.cleaner.booster;

/**
 * Whether the device had network at the last connectivity change, for the ad framework.
 */
public class NetworkSignalHandler {
    private static NetworkSignalHandler instance;
    /**
     * Volatile, so a read on any thread sees the latest stamp the receiver callback wrote.
     */
    private volatile long lastConnectedTime;
    private final PreloadController controller = new PreloadController(new Runnable() {
        @Override
        public void run() {
            lastConnectedTime = System.currentTimeMillis();
        }
    });

    /**
     * Synchronized, so two racing first calls still create only one instance.
     */
    public static synchronized NetworkSignalHandler getInstance() {
        if (instance == null) {
            instance = new NetworkSignalHandler();
        }
        return instance;
    }

    public PreloadController getController() {
        return controller;
    }

    public long getLastConnectedTime() {
        return lastConnectedTime;
    }
}
