package com.drabevik.max.cleaner.booster;

import android.content.res.Resources;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.Locale;

/**
 * The language the app shows: the one picked in the language setting (stored as "language" or
 * "language_COUNTRY" under PREF_KEY_LANGUAGE_COUNTRY), else the system's.
 */
public class LocaleUtils {
    private static final String PREF_FILE = "optimizer_setting_language";
    private static final String PREF_KEY = "PREF_KEY_LANGUAGE_COUNTRY";

    /** The picked language ("" when the system language is used). */
    public static String getCurrentLanguage() {
        return MMKVStorage.getMultiProcess(HSApplication.getContext(), PREF_FILE).getString(PREF_KEY, "");
    }

    /** Stores the picked language ("" follows the system); open screens recreate in it. */
    public static void setCurrentLanguage(String language) {
        MMKVStorage.getMultiProcess(HSApplication.getContext(), PREF_FILE).putString(PREF_KEY, language);
    }

    private static Locale toLocale(String language) {
        String[] parts = language.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public static Locale getCurrentLocale() {
        String language = getCurrentLanguage();
        if (TextUtils.isEmpty(language)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        return toLocale(language);
    }

    /** The language code of the shown language, e.g. "en". */
    public static String getLanguage() {
        return getCurrentLocale().getLanguage();
    }

    /** The name of a language in that language; the system's language for "". */
    public static String getLanguageDisplayName(String language) {
        Locale locale = TextUtils.isEmpty(language) ? Resources.getSystem().getConfiguration().locale : toLocale(language);
        String name = locale.getDisplayName(locale);
        return TextUtils.isEmpty(name) ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
