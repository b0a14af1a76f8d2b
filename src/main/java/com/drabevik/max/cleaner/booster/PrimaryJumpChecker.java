package com.drabevik.max.cleaner.booster;

import com.bridazo.test.main.MainActivity;

/**
 * A function the home screen is to jump to when it next resumes (a function name as in
 * EXTRA_KEY_FUNCTION_NAME_JUMP_TO). Reading it clears it.
 */
public class PrimaryJumpChecker {
    private static String pendingFunctionName;

    public static void setPendingFunctionName(String functionName) {
        pendingFunctionName = functionName;
    }

    public static boolean hasPendingJump() {
        return pendingFunctionName != null;
    }

    public static String getPendingFunctionName(MainActivity activity) {
        String functionName = pendingFunctionName;
        pendingFunctionName = null;
        return functionName;
    }
}
