/*
 * Downloads one resource into a temporary file next to its target, checks the file's MD5 against
 * the resource checksum when one is given, and then renames the file into place. The task succeeds
 * only after the rename. An empty URL, a checksum mismatch, a failed rename or a download failure
 * ends the task with fail, and in the mismatch and rename cases the temporary file is deleted
 * first.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import java.io.File;

import net.vallara.autopilot.core.resource.Resource;

public class ResourceDownloadTask extends CompositeTask {
    private Resource resource;
    private String filePath;
    private DownloadTask downloader;

    ResourceDownloadTask(Resource resource, String filePath) {
        this.resource = resource;
        this.filePath = filePath;
    }

    String getFilePath() {
        return filePath;
    }

    @Override
    protected void cancel() {
        // The downloader exists only after execute has run, hence the null check.
        if (downloader != null) downloader.cancel();
        super.cancel();
    }

    Resource getResource() {
        return resource;
    }

    @Override
    protected void execute() {
        if (TextUtils.isEmpty(resource.getUrl())) {
            fail(new TaskError(-1, "Resource's url is empty"));
            return;
        }
        downloader = new DownloadTask(resource.getUrl());
        // Writing to a side file keeps a partial download away from the final path, which
        // ResourceCache treats as ready as soon as it exists.
        final File tempFile = new File(filePath + ".resource_download_tmp");
        downloader.setOutputFile(tempFile);
        downloader.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onSuccess(DownloadTask task) {
                TaskError error = null;
                // An empty checksum skips verification, so any downloaded content is accepted.
                if (!TextUtils.isEmpty(resource.getChecksum()) && !TextUtils.equals(resource.getChecksum(), Md5Utils.hashFile(tempFile.getAbsolutePath()))) {
                    error = new TaskError(-1, "The download file's md5 != checksum(" + resource.getChecksum() + ")");
                } else if (tempFile.renameTo(new File(filePath))) {
                    succeed();
                    return;
                } else {
                    error = new TaskError(-1, "Rename from (" + tempFile.getAbsolutePath() + ") to (" + filePath + ") failed");
                }
                tempFile.delete();
                fail(error);
            }

            @Override
            public void onFailure(DownloadTask task, TaskError error) {
                fail(error);
            }
        });
        downloader.start();
    }
}
