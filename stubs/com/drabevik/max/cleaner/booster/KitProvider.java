// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. A kit that groups other kits.
package com.drabevik.max.cleaner.booster;

import java.util.Collection;

public interface KitProvider {
    Collection<? extends Kit> getDependencies();
}
