package com.drabevik.max.cleaner.booster;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Engine answers of this process, keyed by the package and its update time or by the file and its
 * size and modification time, so a changed app or file is scanned again.
 */
public class ScanResultCache {

    private static final ScanResultCache INSTANCE = new ScanResultCache();

    private final Map<String, Integer> results = new ConcurrentHashMap<>();

    public static ScanResultCache getInstance() {
        return INSTANCE;
    }

    /**
     * On a hit the cached answer is put back on the info.
     */
    public boolean contains(HSSecurityInfo info) {
        String key = keyOf(info);
        Integer result = key == null ? null : results.get(key);
        if (result == null) {
            return false;
        }
        info.q(result, info.b());
        return true;
    }

    public void put(HSSecurityInfo info) {
        String key = keyOf(info);
        if (key != null) {
            results.put(key, info.getScanResult());
        }
    }

    private String keyOf(HSSecurityInfo info) {
        if (info == null) {
            return null;
        }
        if (info.b() && !TextUtils.isEmpty(info.getPackageName())) {
            try {
                PackageInfo packageInfo = HSApplication.p().getPackageManager().getPackageInfo(info.getPackageName(), 0);
                return "app:" + info.getPackageName() + ":" + packageInfo.lastUpdateTime;
            } catch (Exception e) {
                return null;
            }
        }
        if (!TextUtils.isEmpty(info.getPath())) {
            File file = new File(info.getPath());
            return "file:" + file.getAbsolutePath() + ":" + file.length() + ":" + file.lastModified();
        }
        return null;
    }
}
