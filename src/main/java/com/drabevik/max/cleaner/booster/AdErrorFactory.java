/*
 * Builds AdError3 instances in three ways: from a code alone, with the message taken from a fixed
 * table; from an explicit message; or as vendor errors that share one code and put the vendor
 * first in the message.
 */
package com.drabevik.max.cleaner.booster;

public class AdErrorFactory {
    public static final int VENDOR_ERROR = 22;

    public static AdError3 create(int code) {
        return new AdError3(code, messageOf(code));
    }

    public static AdError3 create(int code, String message) {
        return new AdError3(code, message);
    }

    /**
     * The vendor goes through string concatenation, so a null vendor gives "null: " before the
     * message.
     */
    public static AdError3 create(Object vendor, String message) {
        return new AdError3(VENDOR_ERROR, vendor + ": " + message);
    }

    public static AdError3 createVendorError(String vendor, int vendorCode) {
        return new AdError3(VENDOR_ERROR, vendor + ": " + vendorCode);
    }

    public static AdError3 createForAdapter(String adapterClassName) {
        return new AdError3(10, "Adapter not found: " + adapterClassName);
    }

    /**
     * Yields code_message for logs; for example, code 14 gives 14_No fill, and a null error gives
     * a fixed marker.
     */
    public static String describe(AdError error) {
        if (error == null) {
            return "errornull";
        }
        return error.getCode() + "_" + error.getMessage();
    }

    private static String messageOf(int code) {
        switch (code) {
            case 0:
                return "Load stopped";
            case 1:
                return "Config error";
            case 2:
                return "No network";
            case 3:
                return "Placement not found";
            case 4:
                return "Vendor timeout";
            case 11:
                return "Vendor not support";
            case 12:
                return "Placement disabled";
            case 13:
                return "No vendor";
            case 14:
                return "No fill";
            case 15:
                return "Placement is empty";
            // Codes outside the table fall back to "Error" and the number; for example, create(10)
            // gives Error 10, not the adapter message.
            default:
                return "Error " + code;
        }
    }
}
