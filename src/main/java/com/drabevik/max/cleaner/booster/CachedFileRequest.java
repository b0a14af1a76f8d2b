/*
 * Downloads a URL and saves the body to a file, skipping the download when that file already
 * exists. With no filePath given, the target is the MD5-named file from CacheUtils. After a
 * successful HTTP response the data is written there and the group reports success, while a failed
 * write is reported as error -1000.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 下载并缓存到文件的请求
 */
public class CachedFileRequest extends RequestGroup {
    protected final String filePath;

    public CachedFileRequest(Context context, String url, String filePath) {
        super(url);
        if (TextUtils.isEmpty(filePath)) {
            this.filePath = CacheUtils.getCacheFilePath(context, url);
        } else {
            this.filePath = filePath;
        }

        request.setCompletionListener(new HttpRequest2.CompletionListener() {
            @Override
            public void onComplete(HttpRequest2 request) {
                if (request.isSuccessful()) {
                    byte[] data = request.getData();
                    if (CacheUtils.writeFile(CachedFileRequest.this.filePath, data)) {
                        onSuccess();
                    } else {
                        onFailure(new AdError2(-1000, ""));
                    }
                } else {
                    onFailure(request.getError());
                }
            }

            @Override
            public void onError(HttpRequest2 request, AdError2 error) {
                onFailure(error);
            }
        });
    }


    @Override
    protected void onStart() {
        // An existing file counts as success without starting the HTTP request.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            onSuccess();
        } else {
            super.onStart();
        }
    }
}
