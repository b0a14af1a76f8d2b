package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;

/**
 * Boost by shaking the phone: listens for shakes at the sensitivity set in Settings and, while
 * shake boost is switched on, opens the main page on the memory boost (origin "shake").
 */
public class ShakeBoostPromoteTrigger {

    private final ShakeDetector shakeDetector = new ShakeDetector();

    public void trigger() {
        shakeDetector.setSensitivity(SettingProvider.getShakeBoostSensitivityIndex(HSApplication.p()));
        shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                if (!SettingProvider.isShakeBoostOpened(HSApplication.p())) {
                    return;
                }
                shakeDetector.setSensitivity(SettingProvider.getShakeBoostSensitivityIndex(HSApplication.p()));
                Intent intent = new Intent(HSApplication.p(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "shake");
                HSApplication.p().startActivity(intent);
            }
        });
        shakeDetector.start();
    }
}
