/*
 * Wraps a ResourceDownloadTask so the dispatcher can handle it as a Task2 and merge duplicate
 * requests.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import net.vallara.autopilot.core.resource.Resource;

class ResourceTask extends Task2 {
    ResourceTask(Resource resource, String filePath) {
        super(new ResourceDownloadTask(resource, filePath));
    }

    private Resource getResource() {
        return ((ResourceDownloadTask) group).getResource();
    }

    private String getFilePath() {
        return ((ResourceDownloadTask) group).getFilePath();
    }

    @Override
    public boolean canMerge(Task2 task) {
        // Two tasks merge only when both the target path and the resource URL match;
        // TextUtils.equals counts two nulls as equal.
        if (task instanceof ResourceTask) {
            ResourceTask another = (ResourceTask) task;
            return TextUtils.equals(this.getFilePath(), another.getFilePath()) && TextUtils.equals(this.getResource().getUrl(), another.getResource().getUrl());
        }
        return false;
    }
}
