/*
 * Identifies the vendor Android skin by reading system properties through the getprop shell
 * command, or Build.DISPLAY for Flyme, and caches the result in static fields. getRomName tries
 * MIUI, EMUI, OPPO, VIVO, SMARTISAN and FLYME in that order and falls back to "unknown" with
 * Build.MANUFACTURER as the version. Once romName is set, later calls return it without probing.
 * isRom compares against that cached name, or runs only the probe that matches its argument. A
 * probe that finds nothing sets its Unavailable flag, so it does not spawn getprop again.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RomDetector {

    private static final String ROM_UTILS_LOG_TAG = "ROM_UTILS";

    /**
     * Acts as the cache: non-null means detection is finished, and it is set by the first probe
     * that succeeds or by the fallback.
     */
    private static String romName;
    private static String romVersion;

    /**
     * Set once a probe finds its property empty, so repeated isRom calls do not rerun the shell
     * command for that skin.
     */
    private static boolean miuiUnavailable = false;
    private static boolean emuiUnavailable = false;
    private static boolean oppoUnavailable = false;
    private static boolean vivoUnavailable = false;
    private static boolean smartisanUnavailable = false;
    private static boolean flymeUnavailable = false;

    /**
     * On success this fills the shared cache, so a later getRomName returns "OPPO" without probing
     * again.
     */
    private static boolean isOppoRom() {
        if (!oppoUnavailable) {
        	String oppoVersion = getSystemProperty("ro.build.version.opporom");
    
        	if (TextUtils.isEmpty(oppoVersion)) {
        		oppoUnavailable = true;
        	} else {
        		romName = "OPPO";
        		romVersion = oppoVersion;
        		return true;
        	}
        }

        return false;
    }
    
	private static boolean isVivoRom() {
        if (!vivoUnavailable) {
            String vivoVersion = getSystemProperty("ro.vivo.os.version");

            if (TextUtils.isEmpty(vivoVersion)) {
                vivoUnavailable = true;
            } else {
                romName = "VIVO";
                romVersion = vivoVersion;
                return true;
            }
        }

        return false;
    }
    
    private static boolean isSmartisanRom() {
        if (!smartisanUnavailable) {
            String smartisanVersion = getSystemProperty("ro.smartisan.version");

            if (TextUtils.isEmpty(smartisanVersion)) {
                smartisanUnavailable = true;
            } else {
                romName = "SMARTISAN";
                romVersion = smartisanVersion;
                return true;
            }
        }

        return false;        	
    }
    
    /**
     * Uses Build.DISPLAY instead of a property. A non-empty display string without "FLYME" leaves
     * the flag unset, so this check repeats on later calls.
     */
    private static boolean isFlymeRom() {
        if (!flymeUnavailable) {
            String buildDisplay = Build.DISPLAY;
            if (TextUtils.isEmpty(buildDisplay)) {
                flymeUnavailable = true;
            } else {
                // Compares in upper case, so a display such as "Flyme 6.1" matches, and the whole
                // display string becomes the version.
                if (buildDisplay.toUpperCase().contains("FLYME")) {
                    romName = "FLYME";
                    romVersion = buildDisplay;
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Runs "getprop <name>" and returns the first line of its output. The result is null when the
     * command fails or prints nothing, and callers treat null and empty alike through
     * TextUtils.isEmpty.
     */
    private static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Reads a single line, so only the first line of output is used.
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            Logger.log(ROM_UTILS_LOG_TAG, "Unable to read prop " + propName + ", exception msg = " + ex.getMessage());
        } finally {
            // The finally block closes the reader also on the exception path; the extra close
            // after a normal read has no further effect.
            try {
                if (input != null) {
                    input.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            if (p != null) {
                // Destroys the child process so it does not outlive the read.
                p.destroy();
            }
        }
        return line;
    }

    private static boolean isMiuiRom() {
        if (!miuiUnavailable) {
            String miuiVersion = getSystemProperty("ro.miui.ui.version.name");

            if (TextUtils.isEmpty(miuiVersion)) {
                miuiUnavailable = true;
            } else {
                romName = "MIUI";
                romVersion = miuiVersion;
                return true;
            }
        }

        return false;
    }

    //emui
    private static boolean isEmuiRom() {
        if (!emuiUnavailable) {
            String version = getSystemProperty("ro.build.version.emui");

            if (TextUtils.isEmpty(version)) {
                emuiUnavailable = true;
            } else {
                romName = "EMUI";
                romVersion = version;
                return true;
            }
        }

        return false;
    }

    /**
     * Every branch sets ret to true, so the result is always the non-null cached name. Example:
     * when the MIUI and EMUI properties are empty and the OPPO property is "V7.1", this returns
     * "OPPO" and sets the MIUI and EMUI flags.
     */
    public static String getRomName() {
        boolean ret = false;
        if (romName != null) {
            ret = true;
        } else if (isMiuiRom()) {
            ret = true;
        } else if (isEmuiRom()) {
            ret = true;
        } else if (isOppoRom()) {
            ret = true;
        } else if (isVivoRom()) {
            ret = true;
        } else if (isSmartisanRom()) {
            ret = true;
        } else if (isFlymeRom()) {
            ret = true;
        } else {
            // The fallback also fills the cache, so the vendor probes never run again after the
            // first call.
            romName = "unknown";
            romVersion = Build.MANUFACTURER;
            ret = true;
        }

        return ret ? romName : null;
    }

    /**
     * After detection this only compares names, so isRom("MIUI") returns false once "unknown" is
     * cached, and false for a null argument.
     */
    public static boolean isRom(String str) {
        boolean b = false;
        if (romName != null) {
            b = romName.equals(str);
        } else {
            // A string switch on null throws NullPointerException; a name outside the six cases
            // leaves false without probing.
            switch (str) {
                case "MIUI":
                    b = isMiuiRom();
                    break;
                case "EMUI":
                    b = isEmuiRom();
                    break;
                case "OPPO":
                    b = isOppoRom();
                    break;
                case "VIVO":
                    b = isVivoRom();
                    break;
                case "SMARTISAN":
                    b = isSmartisanRom();
                    break;
                case "FLYME":
                    b = isFlymeRom();
                    break;
            }

        }

        return b;
    }
}
