/*
 * Declares an empty interface that only inherits from AppMeasurementInterface.
 */
package com.drabevik.max.cleaner.booster;

public abstract interface PhenotypeFlagsContract
        extends AppMeasurementInterface {
}
