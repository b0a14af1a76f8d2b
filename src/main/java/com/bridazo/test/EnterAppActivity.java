package com.bridazo.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridazo.test.main.MainActivity;

/**
 * The launcher (and home screen shortcut) entry: opens the home screen with the extras it was
 * started with and closes.
 */
public class EnterAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
