/*
 * Contract for exit content: requestExit answers through the callback, and onExitRequested follows
 * a true answer.
 */
package com.drabevik.max.cleaner.booster;

public interface OtherAppExitHandler extends ContentBase {

    interface ExitResultCallback {
        void onResult(boolean isExit);
    }

    void requestExit(String packageName, ExitResultCallback exitResultCallback);

    void onExitRequested();

}
