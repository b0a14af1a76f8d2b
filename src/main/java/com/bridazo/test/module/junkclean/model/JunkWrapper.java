/*
 * Parcelable base for junk items, sharing a selected flag that starts true.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcelable;

public abstract class JunkWrapper implements Parcelable {

    protected boolean selected = true;

    public abstract String getName();

    public abstract String getType();

    public abstract long getSize();

    public abstract String getPackageName();

    public abstract String getDetails();

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int hashCode() {
        // A null package name concatenates as "null", so every ad-junk item hashes as
        // "AD_JUNKnull".
        return (getType() + getPackageName()).hashCode();
    }

}
