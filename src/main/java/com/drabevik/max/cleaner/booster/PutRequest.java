/*
 * API request that sends the given body to url with HTTP PUT through BaseApiRequest.
 */
package com.drabevik.max.cleaner.booster;

public class PutRequest extends BaseApiRequest {
    public PutRequest(Kit kitImpl, String url, String body, RequestListener listener) {
        super(kitImpl, url, body, listener, HttpMethod.PUT);
    }
}
