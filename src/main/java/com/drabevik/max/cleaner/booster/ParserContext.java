package com.drabevik.max.cleaner.booster;

/**
 * What a CacheResultParser is given besides the JSON it parses.
 */
public class ParserContext {
}
