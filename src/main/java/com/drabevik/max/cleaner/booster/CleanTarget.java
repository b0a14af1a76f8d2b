/*
 * Holds a package name and label as an identity, plus a changeable list of keyword strings
 * attached to it. Equality and hashing use only the name and label, so two targets with different
 * keywords are equal. The keywords are read as copies and changed only through the add and remove
 * methods.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanTarget {
    private String packageName;
    private String label;
    private List<String> keywords = new ArrayList<>();

    public CleanTarget(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getLabel() {
        // Appending "" turns a null label into the text "null" instead of returning null.
        return label + "";
    }

    public void removeKeywords(List<String> keywords) {
        this.keywords.removeAll(keywords);
    }

    @Override
    public boolean equals(Object o) {
        return o == this ||
                (( o instanceof CleanTarget)
                        && TextUtils.equals(packageName, ((CleanTarget) o).packageName
                ) && TextUtils.equals(label, ((CleanTarget) o).label)
                );
    }

    /**
     * Zero means "not computed yet", so a real hash of 0 is recomputed on every call.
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

    public List<String> getKeywords() {
        // Returns a copy, so callers cannot change the stored keywords through it.
        return new ArrayList<>(keywords);
    }

    public String getPackageName() {
        return packageName + "";
    }

    public void addKeyword(String keyword) {
        // Null and empty keywords are dropped here, while addKeywords adds every element.
        if (!TextUtils.isEmpty(keyword)) {
            keywords.add(keyword);
        }
    }

    public void addKeywords(List<String> keywords) {
        this.keywords.addAll(keywords);
    }

    @Override
    public String toString() {
        return packageName + label;
    }
}
