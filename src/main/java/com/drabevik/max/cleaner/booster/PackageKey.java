/*
 * Pairs a package name with a label as a value key. Two keys are equal when both fields match by
 * TextUtils.equals, and the hash combines the same two fields, so equal keys hash alike.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

public class PackageKey {
    private String packageName;
    private String label;

    public PackageKey(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getLabel() {
        return label + "";
    }

    @Override
    public boolean equals(Object o) {
        return o == this ||
                (( o instanceof PackageKey)
                        && TextUtils.equals(packageName, ((PackageKey) o).packageName
                ) && TextUtils.equals(label, ((PackageKey) o).label)
                );
    }

    /**
     * Caches the hash; 0 means "not computed yet", so a real hash of 0 is recomputed on every
     * call.
     */
    private volatile int cachedHash = 0;
    @Override
    public int hashCode() {
        int hash = cachedHash;

        if (hash == 0) {
            int result = 17;
            result = 31 * result + packageName.hashCode();
            result = 31 * result + label.hashCode();
            hash = cachedHash = result;
        }

        return hash;
    }

    public String getPackageName() {
        // Appending "" returns the text "null" when the name is null.
        return packageName + "";
    }

    @Override
    public String toString() {
        return packageName + label;
    }
}
