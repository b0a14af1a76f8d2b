/*
 * A process-wide singleton holding two lists of HSSecurityInfo. The getters return the live lists
 * rather than copies, so callers fill and read them directly, and the clear methods empty them in
 * place.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

public class SecurityInfoCache {
    private static volatile SecurityInfoCache instance;
    private List<HSSecurityInfo> securityInfos = new ArrayList<>();
    private List<HSSecurityInfo> cachedInfos = new ArrayList<>();

    private SecurityInfoCache() {
    }

    public static SecurityInfoCache getInstance() {
        // Double-checked locking: volatile on instance makes the fully built object visible to
        // other threads, and the second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (SecurityInfoCache.class) {
                if (instance == null) {
                    instance = new SecurityInfoCache();
                }
            }
        }
        return instance;
    }

    public void clearCachedInfos() {
        this.cachedInfos.clear();
    }

    public List<HSSecurityInfo> getCachedInfos() {
        return this.cachedInfos;
    }

    public List<HSSecurityInfo> getSecurityInfos() {
        return this.securityInfos;
    }

    public void clearSecurityInfos() {
        this.securityInfos.clear();
    }
}
