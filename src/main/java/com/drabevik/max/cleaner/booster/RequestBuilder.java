/*
 * Turns AdRequestParams into a JSONObject for an ad request.
 */
package com.drabevik.max.cleaner.booster;

import org.json.JSONObject;

public interface RequestBuilder {
    JSONObject buildRequest(AdRequestParams param);
}
