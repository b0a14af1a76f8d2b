/*
 * Lets Glide load app icons by package name. The fetcher does no I/O and hands the model straight
 * on, leaving the icon lookup to StringDrawableDecoder.
 */
package com.drabevik.max.cleaner.booster;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * Glide model loader for app icons: the model (a package name) is itself the data handed to
 * StringDrawableDecoder.
 */
public class StringModelLoader implements ModelLoader<String, String> {
    private static final StringModelLoader instance = new StringModelLoader();

    public static StringModelLoader getInstance() {
        return instance;
    }

    @Override
    public DataFetcher<String> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<String>() {
            @Override
            public String loadData(Priority priority) {
                return model;
            }

            // Nothing is opened in loadData, so there is nothing to release or cancel.
            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // The package name is the fetcher's id, so Glide keys each app's icon separately.
                return model;
            }

            @Override
            public void cancel() {
            }
        };
    }
}
