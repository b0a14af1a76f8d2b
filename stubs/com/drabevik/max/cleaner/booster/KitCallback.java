// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. Told when a kit group is set up.
package com.drabevik.max.cleaner.booster;

public interface KitCallback<T> {
    void onSuccess(T data);

    void onFailure(Exception exception);
}
