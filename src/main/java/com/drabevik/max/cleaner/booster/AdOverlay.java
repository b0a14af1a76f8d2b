/*
 * Binder interface of lifecycle callbacks, a view setter and an activity-result hook for an
 * overlay, each declared to throw RemoteException because a call may cross processes.
 * AdOverlayProxy sends each call as a numbered transaction, and AdOverlayStub maps those numbers
 * back onto an implementation. saveState returns its data by filling the Bundle it is given rather
 * than by a return value.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AdOverlay extends IInterface {
     void onPause() throws RemoteException;

     void onDestroy() throws RemoteException;

     boolean isClosing() throws RemoteException;

     void onStop() throws RemoteException;

     void onResume() throws RemoteException;

     void onUserLeaveHint() throws RemoteException;

     void saveState(Bundle bundle) throws RemoteException;

     void onCreate(Bundle bundle) throws RemoteException;

     void onWindowFocusChanged() throws RemoteException;

     void onBackPressed() throws RemoteException;

     void onStart() throws RemoteException;

     void setView(ObjectWrapper view) throws RemoteException;

     void onActivityResult(int requestCode, int resultCode, Intent data) throws RemoteException;
}
