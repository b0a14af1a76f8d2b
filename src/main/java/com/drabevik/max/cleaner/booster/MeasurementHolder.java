/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.drabevik.max.cleaner.booster;

public final class MeasurementHolder {
}
