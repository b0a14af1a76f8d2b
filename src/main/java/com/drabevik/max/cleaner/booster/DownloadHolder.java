/*
 * Declares an empty final class with no fields or methods, usable only as a type.
 */
package com.drabevik.max.cleaner.booster;

public final class DownloadHolder {
}
