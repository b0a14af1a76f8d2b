/*
 * Keeps one process-wide catalogue of photos and app caches, gathered by a bound photo service and
 * an app cache scan, and passes every change on to typed listener sets. start() resets the loaded
 * flags, starts the cache scan and binds the service. Once connected, it registers PHash, scan and
 * clarity listeners whose results are posted to the main thread, where they fill allImages,
 * junkImages, unusedImages and groupsById and raise the matching add and ready events. Three
 * ImageSelection instances track user picks, and deletion moves images to the recycle bin on a
 * worker thread before purging them from every list and selection. stop() unbinds and clears all
 * state; reset() also drops every listener.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;
import com.bridazo.test.module.photomanager.worker.PhotoManagerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PhotoManager instance;
    /**
     * Every scanned image with a non-null path, in arrival order; only its sizes are read here,
     * through getAllImagesSize.
     */
    private final List<ImageInfo> allImages = new ArrayList<>();
    /**
     * Images accepted by ImageLogUtils.isLowQuality during the clarity pass, kept in arrival order
     * so getUnusedPreview returns the earliest ones.
     */
    private final List<ImageInfo> unusedImages = new ArrayList<>();
    /**
     * Screenshot images found by the scan; getJunkSize sums these.
     */
    private final List<ImageInfo> junkImages = new ArrayList<>();
    /**
     * Only caches whose size is above zero when the cache scan succeeds; deleteCaches removes
     * entries from here.
     */
    private final List<HSAppSysCache> appCaches = new ArrayList<>();
    /**
     * Keyed by each image's groupId and holding every group, including groups with one image;
     * readers such as getGroups and getDuplicateCount skip groups of size one.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, PhotoGroup> groupsById = new HashMap<>();
    /**
     * Each listener set is a HashSet, so adding the same listener twice registers it once. The
     * notify methods iterate a set directly, so a callback must not add or remove listeners of the
     * same kind while it runs, or the iteration throws ConcurrentModificationException.
     */
    private final Set<UpdateListener> updateListeners = new HashSet<>();
    private final Set<CacheListener> cacheListeners = new HashSet<>();
    private final Set<GroupListener> groupListeners = new HashSet<>();
    private final Set<CacheSelectionListener> cacheSelectionListeners = new HashSet<>();
    private final Set<ChangeListener> changeListeners = new HashSet<>();
    private final Set<UnusedSelectionListener> unusedSelectionListeners = new HashSet<>();
    private final Set<ScanListener> scanListeners = new HashSet<>();
    private final Set<ImageSelectionListener> imageSelectionListeners = new HashSet<>();
    /**
     * Selection for the general image views; each change is forwarded to imageSelectionListeners.
     */
    private final ImageSelection imageSelection = new ImageSelection() {
        @Override
        void onItemSelectionChanged(final ImageInfo image, final boolean isSelected) {
            notifyImageSelectionChanged(image, isSelected);
        }

        @Override
        void onAllSelectionChanged(boolean isSelected) {
            notifyImageSelectionAllChanged(isSelected);
        }
    };
    /**
     * Selection forwarded to cacheSelectionListeners, though it holds ImageInfo items like the
     * other two selections.
     */
    private final ImageSelection cacheSelection = new ImageSelection() {
        @Override
        void onItemSelectionChanged(final ImageInfo image, final boolean isSelected) {
            notifyCacheSelectionChanged(image, isSelected);
        }

        @Override
        void onAllSelectionChanged(boolean isSelected) {
            notifyCacheSelectionAllChanged(isSelected);
        }
    };
    /**
     * Selection for the unused-image view, forwarded to unusedSelectionListeners.
     */
    private final ImageSelection unusedSelection = new ImageSelection() {
        @Override
        void onItemSelectionChanged(final ImageInfo image, final boolean isSelected) {
            notifyUnusedSelectionChanged(image, isSelected);
        }

        @Override
        void onAllSelectionChanged(boolean isSelected) {
            notifyUnusedSelectionAllChanged(isSelected);
        }
    };
    /**
     * All binder callbacks and deletion results are posted here, so the lists, the group map and
     * the listener notifications are changed on the main thread only.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callback for the startup cache scan; stop() passes the same instance to stopScan, so it must
     * stay a single field rather than be recreated.
     */
    private final AppCacheCleaner.AppCacheCallback cacheCallback = new AppCacheCleaner.AppCacheCallback() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgressUpdated(int current, int total, HSAppSysCache hsAppSysCache) {

        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // A failed scan still counts as done, so listeners waiting for onReady are released
            // with an empty cache list.
            cacheScanDone = true;
            notifyCacheListenersReady();
        }

        @Override
        public void onSucceeded(final List<HSAppSysCache> hsAppSysCacheList, long totalSize) {
            for (HSAppSysCache appSysCache : hsAppSysCacheList) {
                // Caches with zero size are dropped here, so getAppCacheSize and getAppCaches
                // never report empty entries.
                if (appSysCache.getSize() > 0) {
                    appCaches.add(appSysCache);
                }
            }
            cacheScanDone = true;
            notifyCacheListenersReady();
        }
    };
    /**
     * The four loaded flags are set to true only by the matching finish or error handler, and
     * stop() sets them back to false; callers poll them through the is... getters to tell whether
     * the ready event has already fired.
     */
    private boolean groupsLoaded;
    private boolean imagesLoaded;
    private boolean cacheScanDone;
    private boolean started;
    private boolean unusedLoaded;
    /**
     * Kept so stop() can unbind the same connection it bound; it is null before start and after
     * stop.
     */
    private ServiceConnection serviceConnection;
    /**
     * Set only once the service connects, so it stays null between start() and connection, which
     * is why stop() checks it first.
     */
    private PhotoManagerService2 photoService;

    private PhotoManager() {
    }

    private void notifyGroupsRemoved(Set<ImageInfo> images) {
        for (GroupListener listener : groupListeners) {
            listener.onImagesRemoved(images);
        }
    }

    private void notifyChangeListenersRemoved(Set<ImageInfo> images) {
        for (ChangeListener listener : changeListeners) {
            listener.onImagesRemoved(images);
        }
    }

    private void notifyChangeListenersReady() {
        for (ChangeListener listener : changeListeners) {
            listener.onReady();
        }
    }

    private void notifyCacheSelectionAllChanged(boolean isSelected) {
        for (CacheSelectionListener listener : cacheSelectionListeners) {
            listener.onAllSelectionChanged(isSelected);
        }
    }

    private void notifyScanAdded(ImageInfo image) {
        for (ScanListener listener : scanListeners) {
            listener.onScanImageAdded(image);
        }
    }

    /**
     * Package-private, unlike most notify methods, and reached through cacheSelection's
     * onItemSelectionChanged.
     */
    final void notifyCacheSelectionChanged(final ImageInfo image, final boolean isSelected) {
        for (CacheSelectionListener listener : cacheSelectionListeners) {
            listener.onItemSelectionChanged(image, isSelected);
        }
    }

    private void notifyCacheListenersRemoved(Set<HSAppSysCache> caches) {
        for (CacheListener listener : cacheListeners) {
            listener.onCachesRemoved(caches);
        }
    }

    /**
     * Only empties the listener sets; the data and selections are cleared separately by stop().
     */
    private void clearListeners() {
        updateListeners.clear();
        cacheListeners.clear();
        groupListeners.clear();
        cacheSelectionListeners.clear();
        changeListeners.clear();
        unusedSelectionListeners.clear();
        scanListeners.clear();
        imageSelectionListeners.clear();
    }

    private void notifyImageSelectionChanged(final ImageInfo image, final boolean isSelected) {
        for (ImageSelectionListener listener : imageSelectionListeners) {
            listener.onItemSelectionChanged(image, isSelected);
        }
    }

    private void notifyScanListenersReady() {
        for (ScanListener listener : scanListeners) {
            listener.onScanDone();
        }
    }

    private void notifyUpdateListenersRemoved(Set<ImageInfo> images) {
        for (UpdateListener listener : updateListeners) {
            listener.onImagesRemoved(images);
        }
    }

    final void notifyUnusedSelectionChanged(final ImageInfo image, final boolean isSelected) {
        for (UnusedSelectionListener listener : unusedSelectionListeners) {
            listener.onItemSelectionChanged(image, isSelected);
        }
    }

    private void notifyChangeListenersAdded(ImageInfo image) {
        for (ChangeListener listener : changeListeners) {
            listener.onImageAdded(image);
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static PhotoManager getInstance() {
        if (instance == null) {
            synchronized (PhotoManager.class) {
                if (instance == null) {
                    instance = new PhotoManager();
                }
            }
        }
        return instance;
    }

    private void notifyGroupUpdated(ImageInfoGroup group) {
        for (GroupListener listener : groupListeners) {
            listener.onGroupUpdated(group);
        }
    }

    private void notifyUpdateListenersAdded(ImageInfo image) {
        for (UpdateListener listener : updateListeners) {
            listener.onImageAdded(image);
        }
    }

    private void notifyGroupImageAdded(final ImageInfo imageInfo, final ImageInfoGroup photoGroup) {
        for (GroupListener listener : groupListeners) {
            listener.onGroupImageAdded(imageInfo, photoGroup);
        }
    }

    /**
     * A set of selected images with hooks the three fields above implement to forward events;
     * select and deselect report single changes, while replaceAll and clear report a bulk change.
     */
    public abstract class ImageSelection {
        private final Set<ImageInfo> selectedImages = new HashSet<>();

        ImageSelection() {
        }

        abstract void onItemSelectionChanged(ImageInfo imageInfo, boolean selected);

        abstract void onAllSelectionChanged(boolean selected);

        /**
         * Returns the state after the flip: for an image not yet selected, select adds it and this
         * returns true; calling it again deselects and returns false.
         */
        public boolean toggle(ImageInfo image) {
            boolean isSelectedOldStatus = contains(image);
            if (isSelectedOldStatus) {
                deselect(image);
            } else {
                select(image);
            }
            boolean isSelectedCurrentStatus = contains(image);
            return isSelectedCurrentStatus;
        }

        public boolean contains(ImageInfo image) {
            return selectedImages.contains(image);
        }

        /**
         * Returns true and fires the item event only when the image was newly added; selecting an
         * already selected image fires nothing and returns false.
         */
        public boolean select(ImageInfo image) {
            if (selectedImages.add(image)) {
                onItemSelectionChanged(image, true);
                return true;
            }
            return false;
        }

        /**
         * Mirrors select: only an actual removal fires the item event with false.
         */
        public boolean deselect(ImageInfo image) {
            if (selectedImages.remove(image)) {
                onItemSelectionChanged(image, false);
                return true;
            }
            return false;
        }

        public int getCount() {
            return selectedImages.size();
        }

        /**
         * Copies the set first, because deleteImages later removes these same images from
         * selectedImages and would otherwise change the set it was handed.
         */
        public void deleteSelected(final DeleteCallback callback) {
            deleteImages(new HashSet<>(selectedImages), callback);
        }

        /**
         * The bulk event fires with true even when fromImages is empty, so listeners should read
         * getCount rather than trust the flag alone.
         */
        public void replaceAll(List<ImageInfo> fromImages) {
            selectedImages.clear();
            selectedImages.addAll(fromImages);
            onAllSelectionChanged(true);
        }

        /**
         * Fires the bulk event with false even if nothing was selected; stop() relies on this to
         * tell selection listeners that their views are now empty.
         */
        public void clear() {
            selectedImages.clear();
            onAllSelectionChanged(false);
        }

        /**
         * Sums ImageInfo.size in a long, so large selections do not overflow an int; an empty
         * selection gives 0.
         */
        public long getTotalSize() {
            long totalSize = 0;
            for (ImageInfo imageInfo : selectedImages) {
                totalSize += imageInfo.size;
            }
            return totalSize;
        }
    }

    private void notifyUpdateListenersReady() {
        for (UpdateListener listener : updateListeners) {
            listener.onReady();
        }
    }

    /**
     * The recycle-bin move runs on a new thread, and the purge of every list, group and selection
     * is posted back to the main thread, so in-memory state changes only after the move returns.
     */
    private void deleteImages(final Set<ImageInfo> images, final DeleteCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecycleBinManager.moveToRecycleBin(images);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // removeAll relies on ImageInfo equality, so an image equal to a deleted
                        // one is removed from every list and group, not only the very object
                        // passed in.
                        allImages.removeAll(images);
                        for (PhotoGroup group : groupsById.values()) {
                            group.removeImageInfos(images);
                        }
                        junkImages.removeAll(images);
                        unusedImages.removeAll(images);
                        // selectedImages is private to the inner class but readable here because
                        // inner-class members are visible to the enclosing class; removing
                        // directly avoids firing per-item deselect events.
                        imageSelection.selectedImages.removeAll(images);
                        cacheSelection.selectedImages.removeAll(images);
                        unusedSelection.selectedImages.removeAll(images);
                        // Each listener kind gets one bulk removal event with the full set; no
                        // selection events are raised for the purged entries.
                        notifyUpdateListenersRemoved(images);
                        notifyGroupsRemoved(images);
                        notifyScanListenersRemoved(images);
                        notifyChangeListenersRemoved(images);
                        // The callback runs on the main thread after all listeners have been told
                        // of the removal.
                        if (callback != null) {
                            callback.onDeleted();
                        }
                    }
                });
            }
        }).start();
    }

    private void notifyImageSelectionAllChanged(boolean isSelected) {
        for (ImageSelectionListener listener : imageSelectionListeners) {
            listener.onAllSelectionChanged(isSelected);
        }
    }

    private void notifyUnusedSelectionAllChanged(boolean isSelected) {
        for (UnusedSelectionListener listener : unusedSelectionListeners) {
            listener.onAllSelectionChanged(isSelected);
        }
    }

    private void notifyGroupListenersReady() {
        for (GroupListener listener : groupListeners) {
            listener.onReady();
        }
    }

    private void notifyScanListenersRemoved(Set<ImageInfo> images) {
        for (ScanListener listener : scanListeners) {
            listener.onScanImagesRemoved(images);
        }
    }

    private void notifyCacheListenersReady() {
        for (CacheListener listener : cacheListeners) {
            listener.onReady();
        }
    }

    /**
     * Guarded by started, so a second call before stop() neither binds the service twice nor
     * restarts the cache scan; results already collected are not cleared here, only the loaded
     * flags.
     */
    public void start() {
        if (!started) {
            started = true;
            groupsLoaded = false;
            imagesLoaded = false;
            cacheScanDone = false;
            unusedLoaded = false;
            // The cache scan runs independently of the service binding, so isCacheScanDone can
            // turn true before any image data arrives.
            AppCacheCleaner.getInstance().startScan(cacheCallback);
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Listener registrations below are attempted one after another; a
                    // RemoteException in one is printed and the next registration still runs.
                    photoService = PhotoManagerService2.Stub.asInterface(service);
                    try {
                        photoService.addPHashListener(new ImagePHashListener.Stub() {
                            @Override
                            public void onStart() throws RemoteException {

                            }

                            @Override
                            public void onPHashCalculated(int current, int total, final ImageInfo image) throws RemoteException {
                                // Results without a path are ignored, so groups and lists never
                                // hold pathless images.
                                if (image.path != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Creates the group on the first image for its
                                            // groupId; that first image alone raises no event,
                                            // because a single image is not a duplicate.
                                            if (!groupsById.containsKey(image.groupId)) {
                                                groupsById.put(image.groupId, new PhotoGroup(image.groupId));
                                            }
                                            PhotoGroup group = groupsById.get(image.groupId);
                                            group.addImageInfo(image);
                                            // Reaching two images turns the group into a duplicate
                                            // set, so the whole group is announced once through
                                            // onGroupUpdated; the third and later images arrive as
                                            // onGroupImageAdded for that group. For example, three
                                            // images sharing groupId 7 give no event, then
                                            // onGroupUpdated, then onGroupImageAdded.
                                            if (group.getCount() == 2) {
                                                notifyGroupUpdated(group);
                                            } else if (group.getCount() > 2) {
                                                notifyGroupImageAdded(image, group);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) throws RemoteException {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        groupsLoaded = true;
                                        notifyGroupListenersReady();
                                    }
                                });
                            }

                            @Override
                            public void onFinish() throws RemoteException {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        groupsLoaded = true;
                                        notifyGroupListenersReady();
                                    }
                                });
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Both the error and finish paths below mark images as loaded and notify
                        // scan listeners before update listeners.
                        photoService.addScanListener(1, new ImageScanListener.Stub() {
                            @Override
                            public void onStart() throws RemoteException {

                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) throws RemoteException {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imagesLoaded = true;
                                        notifyScanListenersReady();
                                        notifyUpdateListenersReady();
                                    }
                                });
                            }

                            @Override
                            public void onFinish() throws RemoteException {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imagesLoaded = true;
                                        notifyScanListenersReady();
                                        notifyUpdateListenersReady();
                                    }
                                });
                            }

                            @Override
                            public void onImageFound(final ImageInfo image) throws RemoteException {
                                if (image.path != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Every found image goes to allImages and to update
                                            // listeners. Only screenshots
                                            // (ImageUtils.isScreenshot) also go to
                                            // junkImages and scan listeners.
                                            allImages.add(image);
                                            if (ImageUtils.isScreenshot(image)) {
                                                junkImages.add(image);
                                                notifyScanAdded(image);
                                            }
                                            notifyUpdateListenersAdded(image);
                                        }
                                    });
                                }
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    try {
                        photoService.addClarityListener(new ImageClarityListener.Stub() {
                            @Override
                            public void onStart() throws RemoteException {

                            }

                            // Only images accepted by ImageLogUtils.isLowQuality are kept; others
                            // are dropped without any event.
                            @Override
                            public void onImageCalculated(int current, int total, final ImageInfo image) throws RemoteException {
                                if (image.path != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ImageLogUtils.isLowQuality(image)) {
                                                unusedImages.add(image);
                                                notifyChangeListenersAdded(image);
                                            }
                                        }
                                    });
                                }
                            }

                            // As with the other passes, an error ends the unused pass just like a
                            // normal finish, so change listeners always receive onReady.
                            @Override
                            public void onError(int errorCode, String errorMsg) throws RemoteException {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        unusedLoaded = true;
                                        notifyChangeListenersReady();
                                    }
                                });
                            }

                            @Override
                            public void onFinish() throws RemoteException {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        unusedLoaded = true;
                                        notifyChangeListenersReady();
                                    }
                                });
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            // BIND_AUTO_CREATE creates the service if needed; the listeners above are registered
            // only after this bind connects.
            OptimizerApplication.getInstance().bindService(new Intent(OptimizerApplication.getInstance(), PhotoManagerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public ImageSelection getCacheSelection() {
        return cacheSelection;
    }

    /**
     * Returns a copy, so callers can iterate or change it while scans or deletions change the
     * backing list.
     */
    public List<HSAppSysCache> getAppCaches() {
        return new ArrayList<>(appCaches);
    }

    /**
     * Keeps only groups with more than one image and sorts them by ascending group id, so the
     * order is stable between calls whatever the map's iteration order.
     */
    public List<PhotoGroup> getGroups() {
        List<PhotoGroup> groups = new ArrayList<>();
        for (PhotoGroup photoGroup : groupsById.values()) {
            if (photoGroup.getCount() > 1) {
                groups.add(photoGroup);
            }
        }
        Collections.sort(groups, new Comparator<PhotoGroup>() {

            @Override
            public int compare(PhotoGroup lhs, PhotoGroup rhs) {
                return Integer.valueOf(lhs.getGroupId()).compareTo(rhs.getGroupId());
            }
        });
        return groups;
    }

    public ImageSelection getImageSelection() {
        return imageSelection;
    }

    /**
     * Adds whole groups in group-id order and stops once the total exceeds count, so the result
     * can be longer than count: with count 5 and groups of 3 and 4 images, the first group gives 3
     * (not over 5), the second brings it to 7 and the loop stops, returning all 7.
     */
    public List<ImageInfo> getImagesUpTo(int count) {
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        for (PhotoGroup photoGroup : getGroups()) {
            if (photoGroup.getCount() > 1) {
                images.addAll(photoGroup.getImageInfos());
                if (images.size() > count) {
                    break;
                }
            }
        }
        return images;
    }

    /**
     * Receives changes of imageSelection.
     */
    public interface ImageSelectionListener {
        void onAllSelectionChanged(boolean isSelected);

        void onItemSelectionChanged(ImageInfo image, boolean isSelected);
    }

    /**
     * The unbind and the cache scan stop happen only when running, but the clearing below always
     * runs, so stop() also empties state left by an earlier run.
     */
    public void stop() {
        if (started) {
            started = false;
            try {
                if (photoService != null) {
                    photoService.start();
                    photoService.pause();
                    photoService.resume();
                }
                AppCacheCleaner.getInstance().stopScan(cacheCallback);
                // Any exception from the service calls or the unbind is printed and swallowed, so
                // the clearing that follows always runs.
                OptimizerApplication.getInstance().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drops every result already posted but not yet run, so late callbacks cannot refill the
        // lists cleared just below.
        mainHandler.removeCallbacksAndMessages(null);
        allImages.clear();
        unusedImages.clear();
        appCaches.clear();
        junkImages.clear();
        groupsById.clear();
        // Clearing the selections fires each selection's bulk event with false to whatever
        // listeners are still registered.
        imageSelection.clear();
        cacheSelection.clear();
        unusedSelection.clear();
        groupsLoaded = false;
        imagesLoaded = false;
        cacheScanDone = false;
        unusedLoaded = false;
        serviceConnection = null;
        photoService = null;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeImageSelectionListener(ImageSelectionListener listener) {
        imageSelectionListeners.remove(listener);
    }

    public void addGroupListener(GroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(GroupListener listener) {
        groupListeners.remove(listener);
    }

    public void removeCacheSelectionListener(CacheSelectionListener listener) {
        cacheSelectionListeners.remove(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addCacheListener(CacheListener listener) {
        cacheListeners.add(listener);
    }

    public void removeUnusedSelectionListener(UnusedSelectionListener listener) {
        unusedSelectionListeners.remove(listener);
    }

    public void removeScanListener(ScanListener listener) {
        scanListeners.remove(listener);
    }

    /**
     * Sums screenshot sizes in a long; returns 0 before any scan results arrive.
     */
    public long getJunkSize() {
        long junkSize = 0;
        for (ImageInfo image : junkImages) {
            junkSize += image.size;
        }
        return junkSize;
    }

    public long getAppCacheSize() {
        long cacheSize = 0;
        for (HSAppSysCache cache : appCaches) {
            cacheSize += cache.getSize();
        }
        return cacheSize;
    }

    public int getUnusedCount() {
        return unusedImages.size();
    }

    public long getUnusedSize() {
        long totalSize = 0;
        for (ImageInfo image : unusedImages) {
            totalSize += image.size;
        }
        return totalSize;
    }

    /**
     * Copies the first count unused images so the caller does not hold a live subList view; a
     * count above the size returns the whole list, while a negative count makes subList throw
     * IndexOutOfBoundsException.
     */
    public List<ImageInfo> getUnusedPreview(int count) {
        return new ArrayList<>(unusedImages.subList(0, Math.min(unusedImages.size(), count)));
    }

    /**
     * Listeners are cleared before stop(), so the bulk deselect events that stop() raises reach no
     * one.
     */
    public void reset() {
        clearListeners();
        stop();
    }

    public boolean isGroupsLoaded() {
        return groupsLoaded;
    }

    public boolean isImagesLoaded() {
        return imagesLoaded;
    }

    /**
     * Counts every image in each group of two or more, including the copy that would be kept:
     * groups of sizes 1, 2 and 3 give 5.
     */
    public int getDuplicateCount() {
        int duplicateCount = 0;
        for (PhotoGroup photoGroup : groupsById.values()) {
            if (photoGroup.getCount() > 1) {
                duplicateCount += photoGroup.getCount();
            }
        }
        return duplicateCount;
    }

    /**
     * Adds each multi-image group's getTotalSize, with singleton groups left out just as in
     * getDuplicateCount.
     */
    public long getDuplicateSize() {
        long duplicateSize = 0;
        for (PhotoGroup photoGroup : groupsById.values()) {
            if (photoGroup.getCount() > 1) {
                duplicateSize += photoGroup.getTotalSize();
            }
        }
        return duplicateSize;
    }

    public boolean isUnusedLoaded() {
        return unusedLoaded;
    }

    /**
     * Returns a new list, empty for an unknown groupId, and includes single-image groups, unlike
     * getGroups.
     */
    public List<ImageInfo> getGroupImagesById(int groupId) {
        List<ImageInfo> groupInfos = new ArrayList<>();
        if (groupsById.containsKey(groupId)) {
            groupInfos.addAll(groupsById.get(groupId).getImageInfos());
        }
        return groupInfos;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addUnusedSelectionListener(UnusedSelectionListener listener) {
        unusedSelectionListeners.add(listener);
    }

    public void addScanListener(ScanListener listener) {
        scanListeners.add(listener);
    }

    public void addImageSelectionListener(final ImageSelectionListener listener) {
        imageSelectionListeners.add(listener);
    }

    public void addCacheSelectionListener(CacheSelectionListener listener) {
        cacheSelectionListeners.add(listener);
    }

    /**
     * The selection leaves appCaches before cleaning starts, so getAppCaches and getAppCacheSize
     * exclude it even if the clean fails.
     */
    public void deleteCaches(final List<HSAppSysCache> selection, final DeleteCallback callback) {
        appCaches.removeAll(selection);
        AppCacheCleaner.getInstance().clean(selection, new AppCacheCleaner.AppCacheCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated(int current, int total, HSAppSysCache hsAppSysCache) {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // On failure the caller is still called back so it can finish, but cache listeners
                // get no removal event.
                if (callback != null) {
                    callback.onDeleted();
                }
            }

            @Override
            public void onSucceeded(List<HSAppSysCache> hsAppSysCacheList, long totalSize) {
                // The removal event carries the list reported by the cleaner, not the selection
                // passed in.
                notifyCacheListenersRemoved(new HashSet<>(hsAppSysCacheList));
                if (callback != null) {
                    callback.onDeleted();
                }
            }
        });
    }

    public List<ImageInfo> getUnusedImages() {
        return new ArrayList<>(unusedImages);
    }

    /**
     * Sums sizes over every scanned image, screenshots included, despite the local variable's
     * name.
     */
    public long getAllImagesSize() {
        long junkSize = 0;
        for (ImageInfo image : allImages) {
            junkSize += image.size;
        }
        return junkSize;
    }

    public List<ImageInfo> getJunkImages() {
        return new ArrayList<>(junkImages);
    }

    public boolean isCacheScanDone() {
        return cacheScanDone;
    }

    public ImageSelection getUnusedSelection() {
        return unusedSelection;
    }

    /**
     * Receives screenshot images: each one added, bulk removals after deletion, and the end of the
     * image scan.
     */
    public interface ScanListener {
        void onScanImagesRemoved(Set<ImageInfo> images);

        void onScanImageAdded(ImageInfo image);

        void onScanDone();
    }

    /**
     * Receives changes of cacheSelection.
     */
    public interface CacheSelectionListener {
        void onItemSelectionChanged(ImageInfo image, boolean isSelected);

        void onAllSelectionChanged(boolean isSelected);
    }

    /**
     * Receives cache removals after a successful clean, and onReady once the startup cache scan
     * succeeds or fails.
     */
    public interface CacheListener {
        void onCachesRemoved(Set<HSAppSysCache> caches);

        void onReady();
    }

    /**
     * Receives every scanned image with a path, bulk removals after deletion, and onReady when the
     * scan ends by finish or error.
     */
    public interface UpdateListener {
        void onImageAdded(ImageInfo image);

        void onImagesRemoved(Set<ImageInfo> images);

        void onReady();
    }

    /**
     * Receives changes of unusedSelection.
     */
    public interface UnusedSelectionListener {
        void onItemSelectionChanged(ImageInfo image, boolean isSelected);

        void onAllSelectionChanged(boolean isSelected);
    }

    /**
     * Receives low-quality images as the clarity pass accepts them, bulk removals after deletion,
     * and onReady when that pass ends.
     */
    public interface ChangeListener {
        void onImageAdded(ImageInfo image);

        void onImagesRemoved(Set<ImageInfo> images);

        void onReady();
    }

    /**
     * Receives a group when it first reaches two images, each later image added to it, bulk
     * removals after deletion, and onReady when the PHash pass ends.
     */
    public interface GroupListener {
        void onGroupUpdated(ImageInfoGroup group);

        void onImagesRemoved(Set<ImageInfo> images);

        void onGroupImageAdded(ImageInfo imageInfo, ImageInfoGroup photoGroup);

        void onReady();
    }

    /**
     * Called once per deletion request, after image state is purged or after a cache clean
     * succeeds or fails.
     */
    public interface DeleteCallback {
        void onDeleted();
    }
}
