/*
 * Wraps a FragmentHost so that callers reach its fragment manager, loader hooks and state-map
 * hooks through one object. The only state is the final host reference given to create, and every
 * method is one forwarding call that passes arguments and return values through unchanged.
 * Fragment lifecycle, menu and state calls go to host.fragmentManager, while loader, state-map,
 * dump and record calls go to the host itself. The caller must keep whatever call order those
 * targets require.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/*
 *  Forwards lifecycle, menu and state calls to the host and to the host's fragment manager.
 * */
public class FragmentHostProxy {
    /**
     * Fixed for the proxy's lifetime; methods read fragmentManager through it at each call, so
     * they follow whatever the host holds at that moment.
     */
    private final FragmentHost<?> host;

    private FragmentHostProxy(FragmentHost<?> host) {
        this.host = host;
    }

    /**
     * Stands in for the private constructor and returns a new proxy on each call.
     */
    public static final FragmentHostProxy create(FragmentHost<?> host) {
        return new FragmentHostProxy(host);
    }

    public Parcelable saveAllState() {
        // Pairs with restoreAllState, which takes this Parcelable back together with the object
        // returned by retainNestedState.
        return this.host.fragmentManager.saveAllState();
    }

    public void dispatchCreate() {
        this.host.fragmentManager.dispatchCreate();
    }

    public RetainedFragmentState retainNestedState() {
        return this.host.fragmentManager.retainNestedState();
    }

    public void dispatchActivityCreated() {
        this.host.fragmentManager.dispatchActivityCreated();
    }

    public void dispatchStart() {
        this.host.fragmentManager.dispatchStart();
    }

    /**
     * Answered by the host, not by the fragment manager.
     */
    public FragmentRecord getFragmentRecord() {
        return this.host.getFragmentRecord();
    }

    public void dispatchOptionsMenuClosed(Menu menu) {
        this.host.fragmentManager.dispatchOptionsMenuClosed(menu);
    }

    /**
     * The name changes on the way: this forwards to dispatchPictureInPictureModeChanged.
     */
    public void onPictureInPictureChanged(boolean isInPictureInPictureMode) {
        this.host.fragmentManager.dispatchPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    public boolean dispatchContextItemSelected(MenuItem item) {
        return this.host.fragmentManager.dispatchContextItemSelected(item);
    }

    public void dispatchDestroy() {
        this.host.fragmentManager.dispatchDestroy();
    }

    public void dispatchLowMemory() {
        this.host.fragmentManager.dispatchLowMemory();
    }

    public boolean isStateSaved() {
        return this.host.fragmentManager.isStateSaved();
    }

    /**
     * Loader calls go straight to the host, not to its fragment manager.
     */
    public void doLoaderStart() {
        this.host.doLoaderStart();
    }

    public void noteStateNotSaved() {
        this.host.fragmentManager.noteStateNotSaved();
    }

    public void doLoaderStop(boolean retaining) {
        this.host.doLoaderStop(retaining);
    }

    /**
     * Counterpart of restoreFragmentStateMap; both go through the host.
     */
    public FragmentStateMap<String, FragmentRecord> retainFragmentStateMap() {
        return this.host.retainFragmentStateMap();
    }

    public void doLoaderRetain() {
        this.host.doLoaderRetain();
    }

    public void doLoaderDestroy() {
        this.host.doLoaderDestroy();
    }

    public Fragment findFragmentByWho(String who) {
        return this.host.fragmentManager.findFragmentByWho(who);
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return this.host.fragmentManager.onCreateView(parent, name, context, attrs);
    }

    /**
     * Uses the host's accessor, not the fragmentManager field that the other methods read.
     */
    public HostFragmentManager getFragmentManager() {
        return this.host.getHostFragmentManager();
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        this.host.fragmentManager.dispatchConfigurationChanged(newConfig);
    }

    public void restoreAllState(Parcelable state, RetainedFragmentState retainedState) {
        this.host.fragmentManager.restoreAllState(state, retainedState);
    }

    public void attachHost(Fragment parent) {
        // The same host object fills the first two parameters, and parent is passed as given.
        this.host.fragmentManager.attachController(this.host, this.host, parent);
    }

    public void restoreFragmentStateMap(FragmentStateMap<String, FragmentRecord> fragmentStateMap) {
        this.host.restoreFragmentStateMap(fragmentStateMap);
    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        this.host.dump(prefix, fd, writer, args);
    }

    public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
        this.host.fragmentManager.dispatchMultiWindowModeChanged(isInMultiWindowMode);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return this.host.fragmentManager.dispatchPrepareOptionsMenu(menu);
    }

    /**
     * Forwards to dispatchCreateOptionsMenu and returns its result.
     */
    public boolean onMenuCreated(Menu menu, MenuInflater inflater) {
        return this.host.fragmentManager.dispatchCreateOptionsMenu(menu, inflater);
    }

    public boolean dispatchOptionsItemSelected(MenuItem item) {
        return this.host.fragmentManager.dispatchOptionsItemSelected(item);
    }

    public void dispatchResume() {
        this.host.fragmentManager.dispatchResume();
    }

    public void dispatchPause() {
        this.host.fragmentManager.dispatchPause();
    }

    public void dispatchStop() {
        this.host.fragmentManager.dispatchStop();
    }

    /**
     * Separate from dispatchStop; the two forward to different manager methods.
     */
    public void dispatchReallyStop() {
        this.host.fragmentManager.dispatchReallyStop();
    }
}
