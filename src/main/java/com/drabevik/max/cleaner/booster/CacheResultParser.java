/*
 * Builds a CacheResult from JSON with a ParserContext; malformed input raises JSONException.
 */
package com.drabevik.max.cleaner.booster;

import org.json.JSONException;
import org.json.JSONObject;

public interface CacheResultParser {
    CacheResult parse(ParserContext fbuuid, JSONObject jsonObject) throws JSONException;
}
