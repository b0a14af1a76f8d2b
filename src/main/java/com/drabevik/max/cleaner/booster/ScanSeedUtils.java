package com.drabevik.max.cleaner.booster;

import java.security.SecureRandom;

/**
 * The seed of a file scan, drawn from the system's secure random source (may block briefly, so
 * callers draw it off the main thread).
 */
public class ScanSeedUtils {

    public static int getRandomSeed() {
        return new SecureRandom().nextInt();
    }
}
