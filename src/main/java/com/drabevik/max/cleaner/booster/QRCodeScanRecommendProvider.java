/*
 * Decides whether the QR scan recommendation may appear on a done page, and builds it. Both flags
 * live in the "optimizer_qr_code_scan" preference store. isValid needs the "Security" source,
 * neither the entered flag nor the recommended flag set, and the remote config switch turned on.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class QRCodeScanRecommendProvider implements ContentCreator3 {
    @Override
    public DonePageContent createDonePageContent() {
        PreferenceStore qrRecmDataStore = PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_qr_code_scan");
        // Creating the content records that it was recommended, so isValid returns false
        // afterwards and it shows at most once.
        qrRecmDataStore.putBoolean("PREF_KEY_NAME_HAVE_RECOMMEND", true);
        return new QRCodeScanRecommendItem();
    }

    @Override
    public boolean isValid(String s) {
        PreferenceStore qrRecmDataStore = PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_qr_code_scan");
        // s must not be null, since s.equals would throw; any source other than "Security" returns
        // false at once.
        return s.equals("Security") &&
                !qrRecmDataStore.getBoolean("PREF_KEY_NAME_HAVE_ENTER", false) &&
                !qrRecmDataStore.getBoolean("PREF_KEY_NAME_HAVE_RECOMMEND", false) &&
                RemoteConfig.getBooleanVariation("topic-6y9tz1h53", "if_open", false);
    }

    @Override
    public String getName() {
        return "QRCodeScan";
    }
}
