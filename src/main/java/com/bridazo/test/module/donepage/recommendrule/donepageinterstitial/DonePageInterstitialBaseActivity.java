/*
 * Notifies the interstitial placement singleton when a content screen opens and closes:
 * onContentOpened in onCreate and onContentClosed in onDestroy bracket the activity's lifetime.
 */
package com.bridazo.test.module.donepage.recommendrule.donepageinterstitial;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.drabevik.max.cleaner.booster.DonePageInterstitialPlacement;
import com.bridazo.test.HSAppCompatActivity;

@SuppressLint("Registered")
public class DonePageInterstitialBaseActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DonePageInterstitialPlacement.getInstance().onContentOpened();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DonePageInterstitialPlacement.getInstance().onContentClosed();
    }
}
