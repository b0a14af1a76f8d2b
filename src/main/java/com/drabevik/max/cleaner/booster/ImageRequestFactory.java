/*
 * Builds a Glide request that loads string models into Drawables through the shared
 * StringModelLoader and StringDrawableDecoder. The request skips the disk cache, fades the image
 * in, uses a fallback error image and sizes the result to 120x120. If building the request with
 * the given context throws, debug builds rethrow the exception. Other builds log it and rebuild
 * the identical request with the application context.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageRequestFactory {
    public static GenericRequestBuilder<String, String, Drawable, Drawable> createImageRequest(Context context) {
        try {
            return Glide.with(context).using(StringModelLoader.getInstance(), String.class).from(String.class).as(Drawable.class).diskCacheStrategy(DiskCacheStrategy.NONE).decoder(StringDrawableDecoder.getInstance()).animate(new FadeInAnimator()).error(R.mipmap.q).override(120, 120);
        } catch (Exception e) {
            // Rethrowing in debug builds makes the failure visible instead of being covered by the
            // fallback.
            if (Logger.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            // Fall back to the application context when the given context can no longer be used
            return Glide.with(context.getApplicationContext()).using(StringModelLoader.getInstance(), String.class).from(String.class).as(Drawable.class).diskCacheStrategy(DiskCacheStrategy.NONE).decoder(StringDrawableDecoder.getInstance()).animate(new FadeInAnimator()).error(R.mipmap.q).override(120, 120);
        }
    }
}
