package com.drabevik.max.cleaner.booster;

import java.util.List;
import java.util.Map;

/**
 * The annotation only silences unused warnings. The URL, status, any error, body and headers all
 * arrive together in one call.
 */
@SuppressWarnings("unused")
public interface HttpResponseCallback {
    /**
     * Passes the result of an HTTP request.
     * @param url    Requested URL.
     * @param result Status code received from http request.
     * @param throwable Exception raised while performing the request, if any.
     * @param body   Response data of requested URL.
     * @param headers   Headers of the http response.
     */
    void onResponse(final String url, int result, Throwable throwable,
            final byte[] body, final Map<String, List<String>> headers);
}
