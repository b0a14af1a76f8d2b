/*
 * Static helpers for the QR scanner feature. decodeImageFile decodes a scaled-down copy of an
 * image file through BitmapLuminanceSource, HybridBinarizer and a MultiFormatReader limited to the
 * BarcodeFormats sets. It returns null on any failure. createQrBitmap encodes text into a
 * black-and-white QR Bitmap. The other helpers pin a launcher shortcut to CaptureActivity,
 * recreate the activity once camera permission is granted, and copy text to the clipboard. No
 * state is kept between calls.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.qrcode.android.CaptureActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 *
 * 二维码相关的 工具类
 */
public class QrCodeUtils {

    /**
     * Returns null for a null or empty path, an unreadable file, or an image with no recognizable
     * code.
     */
    public static Result decodeImageFile(String filePath) {
        Result rawResult = null;//接扫描结果
        if (!TextUtils.isEmpty(filePath)) {
            Bitmap bitmap = null;
            int sampleSize;
            BitmapFactory.Options inJustDecodeBounds = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            inJustDecodeBounds.inJustDecodeBounds = true; // 先获取原大小
            BitmapFactory.decodeFile(filePath, inJustDecodeBounds);
            inJustDecodeBounds.inJustDecodeBounds = false; // 获取新的大小

            // Scales by height toward about 400 pixels, truncating: an image 1800 px tall gives 4,
            // and one 300 px tall gives 0, which is clamped to 1 below. The decoder rounds
            // inSampleSize down to a power of two, so 1200 px gives 3 and decodes at half size.
            sampleSize = (int) (inJustDecodeBounds.outHeight / (float) 400);

            if (sampleSize <= 0)
                sampleSize = 1;
            inJustDecodeBounds.inSampleSize = sampleSize;
            // Returns null for a file BitmapFactory can't decode. The BitmapLuminanceSource
            // constructor inside the try then throws, and the catch turns that into a null result.
            bitmap = BitmapFactory.decodeFile(filePath, inJustDecodeBounds);

            MultiFormatReader reader = new MultiFormatReader();//二维码内容获取

            Map<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
            Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
            if (decodeFormats.isEmpty()) {
                // 这里设置可扫描的类型，我这里选择了都支持
                decodeFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
                decodeFormats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
                decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
                decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
            }
            // POSSIBLE_FORMATS limits the reader to the product, industrial, QR Code and Data
            // Matrix formats added above.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            reader.setHints(hints);

            try {
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)));
                // decodeWithState keeps the hints set above, whereas decode(image) would reset
                // them. When no code is found it throws, and the catch maps that to null.
                rawResult = reader.decodeWithState(binaryBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                rawResult = null;
            }
        }
        return rawResult;

    }

    /**
     * Returns null if encoding throws, for example on empty content. The side is 300 dp in pixels,
     * so 900 x 900 on a 3x screen. Margin 0 lets the code fill the whole square.
     */
    public static Bitmap createQrBitmap(String content) {
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        //指定字符编码
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //指定纠错等级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        //指定边距
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            int size = DimensionUtils.dpToPx(300);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            // Row-major like BitmapLuminanceSource: pixel (x, y) is at y * size + x. Set modules
            // become opaque black and the others opaque white.
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * On Oreo and up it asks the launcher to pin shortcut id "qr_code_shortcut"; below that it
     * sends the legacy install broadcast. The toast shows in both cases without checking the
     * result.
     */
    public static void createQrShortcut(Context context) {
        Intent shortcutIntent = new Intent(context, CaptureActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // SINGLE_TOP with CLEAR_TOP brings an existing CaptureActivity in the task to the top
        // instead of stacking a new one.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_QR_CODE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutUtils.addPinnedShortcutWithResource(context, "qr_code_shortcut", R.drawable.am_, context.getString(R.string.ar7), shortcutIntent);
        } else {
            ShortcutUtils.sendLegacyShortcutBroadcast(context, shortcutIntent, R.string.ar7, R.drawable.am_);
        }
        Toast.makeText(HSApplication.getContext(), R.string.asr, Toast.LENGTH_SHORT).show();
    }

    /**
     * The scanner hid its camera views while it asked for the camera; it starts over with them.
     */
    public static void onCameraPermissionGranted(Activity activity) {
        activity.recreate();
    }

    /**
     * A null text is ignored, and failures getting or setting the clipboard are logged rather than
     * thrown. The clip gets no label.
     */
    public static void copyToClipboard(Context context, String text) {
        if (text != null) {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, text);
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
