/*
 * Downloads remote resources into per-mapping folders under the app cache and maps each resource
 * to its local file. The single shared instance needs init before use, which supplies the context
 * for the cache path and creates the task dispatcher. Public download and delete calls post their
 * work to the main thread handler, so that work runs there in posting order. Each file is named by
 * the MD5 of its URL plus the URL's extension. Resources of type 2 are never downloaded and
 * resolve to a fixed relative path instead.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.autopilot.core.resource.Resource;

public class ResourceCache {

    @SuppressLint("StaticFieldLeak")
    private static final ResourceCache instance = new ResourceCache();

    private String cacheDir = null;

    private TaskDispatcher2 taskQueue;

    private Context context = null;

    private ResourceCache() {}

    /**
     * Resolves once to <cacheDir>/Autopilot/Resource and reuses that string afterwards; init must
     * have set the context first.
     */
    private synchronized String getCacheDirectory() {
        if (cacheDir == null) {
            File cacheDirectory = new File(new File(this.context.getCacheDir().getAbsolutePath(), "Autopilot"), "Resource");
            cacheDir = cacheDirectory.getPath();
        }
        return cacheDir;
    }

    private void doDownloadResources(List<Resource> resources, String mappingName, Runnable callback) {
        if (TextUtils.isEmpty(mappingName)) {
            return;
        }
        File dir = new File(getCacheDirectory(), mappingName);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Holds this batch's tasks that are still waiting. Each success removes its task, and the
        // callback runs when the set empties. A failed task stays in the set, so the callback
        // fires only when every queued task in the batch succeeds.
        final Set<ResourceTask> pending = new HashSet<>();
        for (final Resource resource : resources) {
            // type 2 resources are not downloaded
            if (resource.getType() == 2) continue;
            final File targetFile = new File(getLocalPath(resource.getUrl(), mappingName));
            // Files already on disk are not downloaded again.
            if (!targetFile.exists()) {
                final ResourceTask task = new ResourceTask(resource, targetFile.getPath());
                task.setListener(new TaskListener2() {
                    @Override
                    public void onSuccess() {
                        pending.remove(task);
                        if (pending.isEmpty() && null != callback) {
                            callback.run();
                        }
                        Logger3.info("Autopilot-Resource", "Download resource(" + resource.getUrl() + ") to file(" + targetFile.getPath() + ") succeed");
                    }

                    @Override
                    public void onFailure(TaskError error) {
                        Logger3.info("Autopilot-Resource", "Download resource(" + resource.getUrl() + ") to file(" + targetFile.getPath() + ") failed : " + error);
                    }
                });
                // The tag is the mapping name, so removeResource can cancel all of this mapping's
                // queued tasks.
                task.setTag(mappingName);
                pending.add(task);
                taskQueue.add(task);
            }
        }
    }

    public static ResourceCache getInstance() {
        return instance;
    }

    /**
     * For a URL ending in images/photo.jpg the path is <cache>/<mappingName>/<MD5 of the URL>.jpg;
     * an empty hash yields an empty string.
     */
    private String getLocalPath(String remote, String mappingName) {
        String hashString = Md5Utils.hashString(remote);
        String suffix = getFileExtension(remote);

        if (TextUtils.isEmpty(hashString)) {
            return "";
        }

        File mappingDir = new File(getCacheDirectory(), mappingName);
        File resourceFile = new File(mappingDir, hashString + suffix);
        return resourceFile.getAbsolutePath();
    }

    private void deleteRecursively(File targetFile) {
        if (targetFile.isDirectory()) {
            // Children are removed first because File.delete can remove a directory only once it
            // is empty.
            for (File child : targetFile.listFiles()) {
                deleteRecursively(child);
            }
        }
        targetFile.delete();
    }

    public String getFileExtension(String fileName) {
        String file = new File(fileName).getName();
        int index = file.lastIndexOf('.');
        // Takes the text from the last dot of the last path segment: photo.jpg gives .jpg, and a
        // name without a dot gives an empty string.
        return index == -1 ? "" : file.substring(index);
    }

    /**
     * Returns an empty string while a downloadable resource is not on disk yet, so callers can
     * tell a missing file from a ready one.
     */
    public String getResourcePath(Resource resource, String mappingName) {
        String absolutePath;
        if (resource.getType() == 2) {
            absolutePath = "autopilot/resource/" + resource.getUrl();
        } else {
            absolutePath = getLocalPath(resource.getUrl(), mappingName);
            if (!new File(absolutePath).exists()) {
                absolutePath = "";
            }
        }
        return absolutePath;
    }

    /**
     * Only the first call takes effect; later calls with another context are ignored.
     */
    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context;
            taskQueue = new TaskDispatcher2(4);
        }
    }

    public void removeResource(final String mappingName) {
        MainThreadExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mappingName)) {
                    // Queued tasks of this mapping are cancelled before its directory is deleted.
                    taskQueue.cancelByTag(mappingName);
                    deleteRecursively(new File(getCacheDirectory(), mappingName));
                }
            }
        });
    }

    public void deleteResourceFiles(final Collection<Resource> resources, final String mappingName) {
        MainThreadExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mappingName)) {
                    return;
                }
                for (Resource resource : resources) {
                    if (resource.getType() == 2) {
                        continue;
                    }
                    File localFile = new File(getLocalPath(resource.getUrl(), mappingName));
                    localFile.delete();
                }
            }
        });
    }

    public void downloadResources(final List<Resource> resources, final String mappingName, final Runnable callback) {
        MainThreadExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                doDownloadResources(resources, mappingName, callback);
            }
        });
    }

}
