/*
 * Declares an unchecked exception type with no members beyond those inherited from
 * RuntimeException.
 */
package com.drabevik.max.cleaner.booster;

public final class PhenotypeFlagException
        extends RuntimeException {
}
