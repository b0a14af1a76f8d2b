/*
 * Decodes the file named by the PICTURE_PATH extra and shows it scaled to fit inside the screen,
 * keeping its aspect ratio.
 */
package com.bridazo.test.module.whatsappclean;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.bridazo.test.HSAppCompatActivity;

/**
 * Shows one picture full screen (extra PICTURE_PATH).
 */
public class WhatsAppViewPictureActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile returns null for a missing or undecodable file, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("PICTURE_PATH")));
        setContentView(imageView);
    }
}
