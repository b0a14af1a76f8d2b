/*
 * Groups HSPathFileCache entries under one display name as a single ad-junk item. The name comes
 * from the first cache, and later caches join only when their p() equals that name. Size and
 * details are taken over the whole list, and parcelling keeps the same field order on write and
 * read.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.ArrayList;
import java.util.List;

public class AdJunkWrapper extends JunkWrapper {

    private List<HSPathFileCache> caches = new ArrayList<>();
    private String name;

    @SuppressWarnings("WeakerAccess")
    public AdJunkWrapper(HSPathFileCache cache) {
        // When p() is null or empty, the name falls back to the text after the last "/" in d();
        // String.split drops trailing empty parts, so "x/y/" yields "y".
        if (!TextUtils.isEmpty(cache.p())) {
            name = cache.p();
        } else {
            String[] fileArr = cache.d().split("/");
            name = fileArr[fileArr.length - 1];
        }
        caches.add(cache);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return "AD_JUNK";
    }

    @Override
    public long getSize() {
        long size = 0;
        // Adds q() of every grouped cache, so values 100 and 50 give 150.
        for (HSPathFileCache cache : caches) {
            size += cache.q();
        }
        return size;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDetails() {
        StringBuilder sb = new StringBuilder();
        // Each cache contributes its d() plus a newline, so the text always ends with a newline.
        for (HSPathFileCache cache : caches) {
            sb.append((cache.d() + "\n"));
        }
        return sb.toString();
    }

    public List<HSPathFileCache> getCaches() {
        return caches;
    }

    public boolean addCacheIfSameName(HSPathFileCache junk) {
        // The null check keeps a cache without p() out of any group, even one whose name was
        // derived from d().
        if (junk.p() != null && junk.p().equals(name)) {
            caches.add(junk);
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(name);
        dest.writeList(caches);
    }

    @SuppressWarnings("WeakerAccess")
    public AdJunkWrapper(Parcel in) {
        selected = in.readByte() != 0;
        name = in.readString();
        caches = in.readArrayList(HSPathFileCache.class.getClassLoader());
    }

    public static final Creator<AdJunkWrapper> CREATOR = new Creator<AdJunkWrapper>() {
        @Override
        public AdJunkWrapper createFromParcel(Parcel in) {
            return new AdJunkWrapper(in);
        }

        @Override
        public AdJunkWrapper[] newArray(int size) {
            return new AdJunkWrapper[size];
        }
    };
}
