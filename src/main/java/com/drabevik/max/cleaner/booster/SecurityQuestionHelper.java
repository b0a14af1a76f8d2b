/*
 * Stores and checks the app-lock security question and answer. Saving bit-flips both strings and
 * hands them to AppLockProvider, reading flips them back, and checkSecurityAnswer compares a
 * normalized input with the normalized stored answer. The class also reads two config flags and a
 * red-dot flag kept in the "optimizer_security_question" store.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.TextUtils;

import com.bridazo.test.module.appprotect.AppLockProvider;

public class SecurityQuestionHelper {

    // Stored values are obfuscated by flipping every bit of each char.
    private static String decodeString(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // XOR with -1 inverts all 16 bits of the char; for example, 'A' (0x0041) becomes
            // 0xFFBE, and applying the XOR again restores the original.
            chars[i] = (char) (chars[i] ^ -1);
        }
        return new String(chars);
    }

    public static boolean shouldShowGuidePage() {
        return ConfigHelper.getConfigBoolean(false, new String[]{"Application", "Modules", "AppLock", "SecurityQuestion", "IfShowGuideSetPage"});
    }

    public static String getSecurityAnswer() {
        String string = AppLockProvider.getEncodedSecurityAnswer();
        return decodeString(string);
    }

    private static String trimAnswer(String answer) {
        // Removes every whitespace character and lowercases the result, so " My Dog " becomes
        // "mydog".
        return answer.replaceAll("\\s*", "").toLowerCase();
    }

    public static void markRedDotClicked(Context context) {
        MMKVStorage.getSingleProcess(context, "optimizer_security_question").putBoolean("SettingMenuRedDotClicked", true);
    }

    /**
     * Uses the same transform as decodeString; the two are each other's inverse because the bit
     * flip is its own inverse.
     */
    private static String encodeString(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ -1);
        }
        return new String(chars);
    }

    public static boolean shouldShowEntrance() {
        return ConfigHelper.getConfigBoolean(true, new String[]{"Application", "Modules", "AppLock", "SecurityQuestion", "IfShowEntrance"});
    }

    public static String getSecurityQuestion() {
        String string = AppLockProvider.getEncodedSecurityQuestion();
        return decodeString(string);
    }

    public static void saveSecurityQuestion(String newSecurityQuestion, String newSecurityAnswer) {
        String encodedSecurityQuestion = encodeString(newSecurityQuestion);
        String encodedSecurityAnswer = encodeString(newSecurityAnswer);
        AppLockProvider.setEncodedSecurityQuestion(encodedSecurityQuestion);
        AppLockProvider.setEncodedSecurityAnswer(encodedSecurityAnswer);
        AppLockProvider.setSecurityQuestionSet(true);
        // The retry count is set to 3 only when the stored count is -1; any other stored count is
        // kept.
        if (AppLockProvider.getAnswerRetryCount() == -1) {
            AppLockProvider.setAnswerRetryCount(3);
        }
    }

    public static boolean isRedDotClicked(Context context) {
        return MMKVStorage.getSingleProcess(context, "optimizer_security_question").getBoolean("SettingMenuRedDotClicked", false);
    }

    public static boolean checkSecurityAnswer(String securityAnswer) {
        String answer = trimAnswer(getSecurityAnswer());
        String input = trimAnswer(securityAnswer);
        // Input that is empty after normalizing is rejected, even if the stored answer also
        // normalizes to empty.
        return !TextUtils.isEmpty(input) && input.equals(answer);
    }

}
