/*
 * Done-page content that, when shown, starts the QR code scan recommendation activity and ignores
 * all the text and tracking arguments.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.qrcode.android.recommendrule.QRCodeScanRecommendActivity;

public class QRCodeScanRecommendItem implements DonePageContent {
    @Override
    public String getName() {
        return "QRCodeScan";
    }

    @Override
    public void show(Activity context, String screenName, String source, String trackingId, CharSequence text, CharSequence buttonText) {
        Intent intent = new Intent(context, QRCodeScanRecommendActivity.class);
        context.startActivity(intent);
        // Passing zero for both animations turns off the activity transition animation.
        context.overridePendingTransition(0, 0);
    }
}
