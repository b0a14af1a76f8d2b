/*
 * Encodes a string's UTF-8 bytes as Base64 on a single line, since NO_WRAP adds no line breaks.
 */
package com.drabevik.max.cleaner.booster;

import android.util.Base64;

import java.nio.charset.Charset;

public class StringEncoder {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
