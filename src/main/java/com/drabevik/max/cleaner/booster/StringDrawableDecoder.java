/*
 * Turns a package name into that app's launcher icon as a Glide resource. It is paired with
 * StringModelLoader, whose fetcher passes the package name on unchanged, so this decoder does the
 * actual lookup through the application's package manager.
 */
package com.drabevik.max.cleaner.booster;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import com.tormerio.app.framework.HSApplication;

import java.io.IOException;

/**
 * Glide decoder that turns a package name into the installed app's icon.
 */
public class StringDrawableDecoder implements ResourceDecoder<String, Drawable> {
    private static final StringDrawableDecoder instance = new StringDrawableDecoder();

    public static StringDrawableDecoder getInstance() {
        return instance;
    }

    @Override
    public Resource<Drawable> decode(String packageName, int width, int height) throws IOException {
        final Drawable icon;
        try {
            icon = HSApplication.p().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package becomes an IOException, so Glide reports a failed load for that
            // model.
            throw new IOException("No app " + packageName);
        }
        return new DrawableResource<Drawable>(icon) {
            @Override
            public int getSize() {
                // Each icon counts as one unit in Glide's memory cache, whatever its pixel size.
                return 1;
            }

            @Override
            public void recycle() {
            }
        };
    }

    @Override
    public String getId() {
        return "StringDrawableDecoder";
    }
}
