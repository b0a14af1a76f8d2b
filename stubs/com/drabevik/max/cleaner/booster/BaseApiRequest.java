// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. A kit's API call: its url, body and method.
// No request is sent.
package com.drabevik.max.cleaner.booster;

public abstract class BaseApiRequest {
    protected final Kit kit;
    protected final String url;
    protected final String body;
    protected final RequestListener listener;
    protected final HttpMethod method;

    public BaseApiRequest(Kit kit, String url, String body, RequestListener listener, HttpMethod method) {
        this.kit = kit;
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.method = method;
    }
}
