/*
 * Empty final class: it declares no fields or methods and cannot be extended.
 */
package com.drabevik.max.cleaner.booster;

public final class LoaderConstants {}
