package com.drabevik.max.cleaner.booster;

public interface OtherAppExitHandler extends ContentBase {

    /**
     * true ends the chain and calls onExitRequested on this handler; false passes the exit to the
     * next one.
     */
    interface ExitResultCallback {
        void onResult(boolean isExit);
    }

    /**
     * Handlers answer through requestExit or checkValid2 (the other follows it).
     */
    default void requestExit(String packageName, ExitResultCallback exitResultCallback) {
        checkValid2(packageName, exitResultCallback);
    }

    default void checkValid2(String packageName, ExitResultCallback exitResultCallback) {
        requestExit(packageName, exitResultCallback);
    }

    void onExitRequested();

}
