/*
 * Empty interface with no methods, so implementing it only adds a type.
 */
package com.drabevik.max.cleaner.booster;

public interface SdkMarker {
}
