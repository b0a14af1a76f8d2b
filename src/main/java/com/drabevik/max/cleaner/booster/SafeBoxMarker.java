/*
 * Declares an empty interface with no methods, in SafeBoxManager's package.
 */
package com.drabevik.max.cleaner.booster;

public interface SafeBoxMarker {
}
