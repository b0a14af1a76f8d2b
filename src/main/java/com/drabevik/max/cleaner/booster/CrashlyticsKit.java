/*
 * A kit with no result of its own whose dependency collection holds a core kit, an Answers kit and
 * a crash reporter kit. The public constructor creates fresh instances, while the package
 * constructor accepts prepared ones.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Groups the Crashlytics core, Answers and crash reporter kits and exposes them as its dependencies.
 */
public class CrashlyticsKit extends Kit<Void> implements KitProvider {

    public final CrashlyticsCore crashlyticsCore;
    public final Answers answers;
    public final CrashReporter beta;

    public final Collection<? extends Kit> kits;

    public CrashlyticsKit() {
        this(new CrashlyticsCore(), new Answers(), new CrashReporter());
    }

    /*package*/ CrashlyticsKit(CrashlyticsCore crashlyticsCore, Answers answers, CrashReporter beta) {
        this.crashlyticsCore = crashlyticsCore;
        this.answers = answers;
        this.beta = beta;
        // An unmodifiable view in fixed order (core, answers, reporter), so callers of
        // getDependencies cannot add or remove kits.
        kits = Collections.unmodifiableCollection(Arrays.asList(new Kit[]{crashlyticsCore, answers, beta}));
    }

    @Override
    protected Void doInBackground() {
        return createResult();
    }

    /**
     * Hook that doInBackground delegates to; the default result is null.
     */
    protected Void createResult() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public Collection<? extends Kit> getDependencies() {
        return kits;
    }

    @Override
    public String getVersion() {
        return "2.6.1.139";
    }
}
