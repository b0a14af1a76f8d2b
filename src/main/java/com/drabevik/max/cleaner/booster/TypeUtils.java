/*
 * Converts loosely typed config values: Double and Boolean instances pass through unchanged, and
 * everything else goes through toString.
 */
package com.drabevik.max.cleaner.booster;

public class TypeUtils {
    public static String toText(Object value) {
        return value.toString();
    }

    /**
     * Non-numeric text throws NumberFormatException; for example, an Integer 3 becomes 3.0 by
     * parsing "3".
     */
    public static double toDouble(Object value) throws NumberFormatException {
        if (value instanceof Double) {
            return ((Double) value).doubleValue();
        }
        return Double.parseDouble(value.toString());
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // After trimming, parsing ignores case, and any text other than "true" gives false; for
        // example, " TRUE " is true and "yes" is false.
        return Boolean.parseBoolean(value.toString().trim());
    }
}
