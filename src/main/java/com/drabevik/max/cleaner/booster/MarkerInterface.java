/*
 * Declares an empty public interface with no methods, usable only as a type.
 */
package com.drabevik.max.cleaner.booster;

public interface MarkerInterface {
}
