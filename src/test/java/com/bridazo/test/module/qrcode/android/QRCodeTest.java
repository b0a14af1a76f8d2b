/*
 * Robolectric tests for the QR scanner. A code is encoded with ZXing, drawn pixel by pixel into a
 * PNG in the app's files directory, and handed to the capture screen as the result of its album
 * pick. The tests then check the decoded text, the clipboard copy, the browser hand-off, the
 * auto-copy setting and the done-page promotion. Native graphics mode lets real bitmaps be written
 * and decoded, and setUp grants camera and storage permissions before each test.
 */
package com.bridazo.test.module.qrcode.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;
import com.bridazo.test.module.qrcode.android.recommendrule.QRCodeScanRecommendActivity;
import com.bridazo.test.module.security.SecurityScanTest;
import com.drabevik.max.cleaner.booster.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QRCodeTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Writes a QR code of text as a PNG file, in the dark colour on the light one. */
    private File qrImage(String text, int dark, int light) throws Exception {
        // The 300 by 300 matrix maps one to one onto the bitmap: each set module becomes a dark
        // pixel, and each unset one a light pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? dark : light);
            }
        }
        // Every call writes the same qr.png, so a later scan overwrites the image of an earlier
        // one.
        File file = new File(app.getFilesDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the written image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the image through the album button and waits for the decoded text. */
    private Activity scanImage(String text) throws Exception {
        // Black on white is the default pair of colours.
        return scanImage(text, Color.BLACK, Color.WHITE);
    }

    /**
     * Builds a fresh capture screen, clicks brb, and expects a GET_CONTENT pick started for a
     * result. It answers that pick with a file Uri of the generated image, then polls until the
     * btl text differs from its text before the result. The wait ends only on a change of text.
     */
    private Activity scanImage(String text, int dark, int light) throws Exception {
        final Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.findViewById(R.id.brb).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Read before the result is delivered, so the wait compares against the text shown before
        // decoding.
        final String before = ((TextView) capture.findViewById(R.id.btl)).getText().toString();
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrImage(text, dark, light))));
        SecurityScanTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(((TextView) capture.findViewById(R.id.btl)).getText().toString());
            }
        });
        return capture;
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when the clipboard is empty; otherwise it returns the first item's text,
        // and String.valueOf turns a null text into the string null.
        return clipboard.hasPrimaryClip() ? String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()) : null;
    }

    /** A QR image picked from storage decodes; its URL is copied and opens in the private browser. */
    @Test
    public void imageQrDecodesAndOpensUrlInBrowser() throws Exception {
        Activity capture = scanImage("https://example.com/qr");
        assertEquals("https://example.com/qr", ((TextView) capture.findViewById(R.id.btl)).getText().toString());
        assertEquals("https://example.com/qr", clipboard());
        // The bli button must start the browser page with the decoded text in its
        // INTENT_EXTRA_INPUT extra.
        capture.findViewById(R.id.bli).performClick();
        Intent browser = shadowOf(capture).getNextStartedActivity();
        assertEquals(BrowsingMainPageActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/qr", browser.getStringExtra("INTENT_EXTRA_INPUT"));
    }

    /** A dark red code on a yellow background decodes as well. */
    @Test
    public void colouredImageQrDecodes() throws Exception {
        // Dark red (160, 0, 0) on yellow checks that decoding does not need black on white.
        Activity capture = scanImage("https://example.com/red", Color.rgb(160, 0, 0), Color.YELLOW);
        assertEquals("https://example.com/red", ((TextView) capture.findViewById(R.id.btl)).getText().toString());
    }

    /** The settings page switches auto-copy off, and the next scan leaves the clipboard alone. */
    @Test
    public void settingsTurnAutoCopyOff() throws Exception {
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The bug button starts the QR settings screen, and the started intent is reused to build
        // it.
        capture.findViewById(R.id.bug).performClick();
        Intent settings = shadowOf(capture).getNextStartedActivity();
        assertEquals(QRCodeSettingActivity.class.getName(), settings.getComponent().getClassName());
        Activity setting = Robolectric.buildActivity(QRCodeSettingActivity.class, settings).setup().get();
        // Auto-copy starts on, and a tap on the bki row turns the bvv switch off.
        assertTrue(((android.widget.Switch) setting.findViewById(R.id.bvv)).isChecked());
        com.bridazo.test.module.appprotect.AppLockTest.assertShowsWord(setting.findViewById(R.id.bxk), "bxk");
        com.bridazo.test.module.appprotect.AppLockTest.assertShowsWord(setting.findViewById(R.id.bki), "bki");
        setting.findViewById(R.id.bki).performClick();
        assertFalse(((android.widget.Switch) setting.findViewById(R.id.bvv)).isChecked());

        // The scan runs on a new capture screen built after the setting changed.
        scanImage("plain words");
        // The clipboard may be empty or hold something else, but it must not hold the scanned
        // text.
        assertTrue(clipboard() == null || !clipboard().equals("plain words"));
    }

    /** The done-page promotion's button opens the scanner through the main page. */
    @Test
    public void donePagePromotionOpensScanner() {
        Activity promo = Robolectric.buildActivity(QRCodeScanRecommendActivity.class).setup().get();
        // The bsa button sends the user to the main page with the QR-code jump extra, and the
        // promotion screen finishes itself.
        promo.findViewById(R.id.bsa).performClick();
        Intent next = shadowOf(promo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_QR_CODE", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(promo.isFinishing());
    }
}
