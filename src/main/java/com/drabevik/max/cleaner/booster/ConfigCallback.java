package com.drabevik.max.cleaner.booster;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A process that wants to re-read the app's config when it changed (registered with
 * RemoteConfigManager, possibly across processes).
 */
public interface ConfigCallback extends IInterface {
    void refreshConfig() throws RemoteException;
}
