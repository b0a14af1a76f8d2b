// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. The request methods.
package com.drabevik.max.cleaner.booster;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
