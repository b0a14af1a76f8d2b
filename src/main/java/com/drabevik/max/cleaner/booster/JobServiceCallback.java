/*
 * Contract of three methods: an Intent handler, an int-id-to-boolean query, and a JobParameters
 * completion call.
 */
package com.drabevik.max.cleaner.booster;

import android.app.job.JobParameters;
import android.content.Intent;

@SuppressWarnings("unused")
public interface JobServiceCallback {
    void onHandleIntent(Intent intent);

    boolean isJobRunning(int id);

    void onJobFinished(JobParameters params, boolean needsReschedule);
}
