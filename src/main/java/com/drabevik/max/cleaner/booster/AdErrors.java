/*
 * Thin static front for AdErrorFactory; its string-and-int overload builds a vendor error with
 * code 22 rather than an error with that code.
 */
package com.drabevik.max.cleaner.booster;

public class AdErrors {
    public static AdError3 create(int code) {
        return AdErrorFactory.create(code);
    }

    public static AdError3 create(int code, String message) {
        return AdErrorFactory.create(code, message);
    }

    public static AdError3 create(String vendor, int vendorCode) {
        return AdErrorFactory.createVendorError(vendor, vendorCode);
    }
}
