/*
 * Configures Glide through its module hooks: applyOptions sets the view tag id Glide's view
 * targets use and an app-internal disk cache, while registerComponents adds nothing.
 */
package com.bridazo.test;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.drabevik.max.cleaner.booster.R;

public class CommonGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.a6r);
        // 16777216 bytes is 16 * 1024 * 1024, so the disk cache is capped at 16 MiB.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 16777216));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
