/*
 * Process-wide security engine that runs the scan, switch and update tasks behind the
 * ISecurityEngine stub, keeping the latest task of each kind in a field so the stop methods can
 * cancel it. Starting a scan, a scan list or a switch first stops a running update, and startScan
 * also stops the previous scan before replacing it. A connectivity receiver registered in the
 * constructor cancels a running update once the network is gone, and getExecutor exposes one
 * shared pool.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class SecurityManager extends ISecurityEngine.ISecurityEngineStub {

    private final ThreadPoolExecutor executor;
    public UpdateTask updateTask;
    private SecurityScanTask scanTask;
    private SwitchTask switchTask;

    /**
     * The holder class is initialized on the first getInstance call, so the instance, its pool and
     * its receiver are created lazily and only once.
     */
    static class SingletonHolder {
        private static final SecurityManager INSTANCE = new SecurityManager();
    }
    public static SecurityManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SecurityManager() {
        // Half the CPU count plus one: 8 cores give 5 threads, 1 core gives 1.
        executor = ExecutorUtils.newExecutor(ExecutorUtils.cpuCount() / 2 + 1);
        IntentFilter dataFilter = new IntentFilter();
        dataFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Cancels a running update when the connectivity changes
        HSApplication.p().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!CommonUtils.isNetworkConnected()) {
                    // The field is copied to a local so the checks and the cancel act on the same
                    // task even if another thread replaces it meanwhile.
                    UpdateTask task = updateTask;
                    if (task != null && task.isRunning() && !task.isCancelled()) {
                        task.cancel();
                    }
                }
            }
        }, dataFilter);
    }

    public ThreadPoolExecutor getExecutor() {
        return this.executor;
    }

    @Override
    public void stopUpdate() throws RemoteException {
        UpdateTask task = updateTask;
        if (task != null && task.isRunning()) {
            task.cancel();
        }
    }

    @Override
    public void stopScan() {
        SecurityScanTask task = scanTask;
        if (task != null && task.isRunning()) {
            task.cancel();
        }
    }

    @Override
    public void stopSwitch() throws RemoteException {
        SwitchTask task = switchTask;
        if (task != null && task.isRunning()) {
            task.cancel();
        }
    }

    @Override
    public void startScan(int sectionType, HSAppFilter filter, ScanCallback callback) throws RemoteException {
        stopUpdate();
        stopScan();
        scanTask = new SecurityScanTask();
        scanTask.start(sectionType, null, filter, callback);
    }

    @Override
    public void startScanList(List<HSSecurityInfo> items, ScanCallback callback) throws RemoteException {
        stopUpdate();
        // Keeps an existing scan task instead of stopping and replacing it, and the type 4 call
        // passes the item list with no filter.
        if (scanTask == null) {
            scanTask = new SecurityScanTask();
        }
        scanTask.start(4, items, null, callback);
    }

    @Override
    public void startSwitch(int type, SecuritySwitchListener listener) throws RemoteException {
        stopUpdate();
        switchTask = new SwitchTask();
        switchTask.setListener(listener);
        switchTask.start(type);
    }

    @Override
    public void linkDeathListener(IBinder stub) throws RemoteException {
        try {
            stub.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Logger.d("libDevice", "---------binderDied----------");
                }
            }, 0);
        } catch (Exception e) {
            // Linking fails with an exception when the binder is already dead; it is printed and
            // the call returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public void checkUpdate(ScanResultCallback callback) throws RemoteException {
        // The check task is not stored in updateTask, so stopUpdate and the connectivity receiver
        // never reach it.
        new UpdateTask().check(callback);
    }

    @Override
    public void startUpdate(boolean forceUpdate, SecurityUpdateListener listener) throws RemoteException {
        // A running update is reused, with only its listener swapped before start is called again.
        if (updateTask == null || !updateTask.isRunning()) {
            updateTask = new UpdateTask();
        }

        updateTask.setListener(listener);
        updateTask.start(forceUpdate);
    }
}
