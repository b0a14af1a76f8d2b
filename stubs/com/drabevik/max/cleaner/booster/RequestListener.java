// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. Makes the requests of a kit's API call.
package com.drabevik.max.cleaner.booster;

public interface RequestListener {
}
