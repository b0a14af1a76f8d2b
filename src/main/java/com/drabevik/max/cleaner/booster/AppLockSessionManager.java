package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the apps chosen in the app lock guide until the guide ends, then locks them and opens the
 * app lock home, or first the security question page when the config asks for it.
 */
public class AppLockSessionManager {
    private static final AppLockSessionManager instance = new AppLockSessionManager();

    private final Set<String> lockedPackages = new HashSet<>();

    public static AppLockSessionManager getInstance() {
        return instance;
    }

    public synchronized void setLockedPackages(Set<String> packages) {
        lockedPackages.clear();
        lockedPackages.addAll(packages);
    }

    public synchronized Set<String> getLockedPackages() {
        return new HashSet<>(lockedPackages);
    }

    public void goToAppLockHome(Activity activity) {
        for (String packageName : getLockedPackages()) {
            AppLockProvider.lockApp(packageName);
        }
        HSAppLockActivityWithLock.setVerified(true);
        // The security question page, when shown, opens the home itself after save or skip.
        Intent intent = SecurityQuestionHelper.shouldShowGuidePage()
                ? new Intent(activity, SecurityQuestionSetActivity.class).putExtra("EXTRA_START_BY_GUIDE_PAGE", true)
                : new Intent(activity, AppLockHomeActivity.class).putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
        activity.startActivity(intent
                .putExtra("INTENT_EXTRA_ENTRANCE", activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")));
        activity.finish();
    }
}
