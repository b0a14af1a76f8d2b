/*
 * Computes MD5 digests as 32-digit hex strings for files, streams and strings. hashFile opens the
 * file and delegates to hashStream, and all three routes format the digest through digestToHex.
 * I/O errors and a missing MD5 algorithm come back as an empty string instead of an exception.
 */
package com.drabevik.max.cleaner.booster;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * A missing file throws FileNotFoundException, an IOException, so it also yields the empty
     * string.
     */
    public static String hashFile(String path) {
        String md5Str = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            md5Str = hashStream(fileInputStream);
            fileInputStream.close();
        } catch (IOException ex) {
            md5Str = "";
        }
        return md5Str;
    }

    public static String hashStream(InputStream inputStream) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads 8 KB chunks until read returns -1 (or 0). The caller owns the stream and must
            // close it.
            int len = inputStream.read(buffer);
            while (len > 0) {
                digest.update(buffer, 0, len);
                len = inputStream.read(buffer);
            }
            return digestToHex(digest);
        } catch (IOException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String hashString(String text) {
        String result = "";
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // The text is encoded with the platform default charset, so the same string can hash
            // differently across charsets.
            digest.update(text.getBytes());
            result = digestToHex(digest);
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    private static String digestToHex(MessageDigest digest) {
        // BigInteger drops leading zeros; for example, a digest whose first byte is 0x0a prints as
        // only 31 hex digits, and the padding below restores the missing ones.
        String md5 = new BigInteger(1, digest.digest()).toString(16);
        // In debuggable builds a result longer than 32 digits is only logged and returned
        // unpadded. Otherwise the loop pads the result, adding nothing when it already has 32 or
        // more digits.
        if (AppUtils.isDebuggable(AppContextHolder.getContext()) && md5.length() > 32) {
            String message = "md5's length > 32, the AssertionError indicated a bug in Autopilot SDK. Please contract Autopilot Support Team to report the bug";
            DebugLogger.log(AppContextHolder.getContext(), message);
        } else {
            // left-pad with zeros to 32 hex digits
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 32 - md5.length(); ++i) {
                builder.append('0');
            }
            md5 = builder.append(md5).toString();
        }
        return md5;
    }
}
