/*
 * Plain holder pairing a name and path with a selection flag.
 */
package com.drabevik.max.cleaner.booster;

public class BigFileInfo {
    public String name;
    public String path;
    public boolean selected;
}
