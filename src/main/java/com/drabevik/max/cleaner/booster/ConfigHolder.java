/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.drabevik.max.cleaner.booster;

public class ConfigHolder {
}
