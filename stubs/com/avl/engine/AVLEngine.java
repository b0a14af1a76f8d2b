// Stand-in for the Antiy AVL anti-virus engine (not available): it checks an installed package
// (by name and by the SHA-256/MD5 of its APK) or a file (by SHA-256/MD5) against the small list in
// AVLSignatures. A scan answers 0 for clean, otherwise the 1-based row of the matching signature.
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class AVLEngine {

    public static final String ENGINE_VERSION = "2.0.0";
    public static final String LIBRARY_VERSION = "20181101";

    private static volatile int abilityMode = 1;

    public static int getAbilityMode() {
        return abilityMode;
    }

    public static void setAbilityMode(int mode) {
        abilityMode = mode;
    }

    public static int Scan(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return 0;
        }
        return matchFile(file);
    }

    public static int Scan(Context context, String packageName) {
        int row = match("package", packageName);
        if (row != 0) {
            return row;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info.sourceDir != null && new File(info.sourceDir).isFile()) {
                return matchFile(new File(info.sourceDir));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return 0;
    }

    public static String getVirusName(int result) {
        return result > 0 && result <= AVLSignatures.ROWS.length ? AVLSignatures.ROWS[result - 1][2] : null;
    }

    public static int getDangerLevel(int result) {
        return result > 0 && result <= AVLSignatures.ROWS.length ? Integer.parseInt(AVLSignatures.ROWS[result - 1][3]) : 0;
    }

    public static String getDescriptionByVirusName(Context context, String virusName) {
        for (String[] row : AVLSignatures.ROWS) {
            if (row[2].equals(virusName)) {
                return row[4];
            }
        }
        return null;
    }

    private static int match(String kind, String value) {
        for (int i = 0; i < AVLSignatures.ROWS.length; i++) {
            if (AVLSignatures.ROWS[i][0].equals(kind) && AVLSignatures.ROWS[i][1].equalsIgnoreCase(value)) {
                return i + 1;
            }
        }
        return 0;
    }

    private static int matchFile(File file) {
        int row = match("sha256", digest(file, "SHA-256"));
        return row != 0 ? row : match("md5", digest(file, "MD5"));
    }

    private static String digest(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
