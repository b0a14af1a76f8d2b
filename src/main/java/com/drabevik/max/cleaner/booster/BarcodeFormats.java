/*
 * Groups ZXing barcode formats into named EnumSets: QR Code, Data Matrix, retail product
 * symbologies and industrial 1D symbologies. QrCodeUtils adds all four public sets to its decode
 * hints.
 */
package com.drabevik.max.cleaner.booster;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * 支持的条码格式的帮助类
 */
public final class BarcodeFormats {
    public static final Set<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);

    public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);

    public static final Set<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,BarcodeFormat.RSS_14,BarcodeFormat.RSS_EXPANDED);

    public static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = EnumSet.of(BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    /**
     * EnumSet.copyOf makes a separate set, so the static block's addAll extends this one without
     * changing PRODUCT_FORMATS.
     */
    private static final Set<BarcodeFormat> ALL_ONE_D_FORMATS = EnumSet.copyOf(PRODUCT_FORMATS);

    static {
        ALL_ONE_D_FORMATS.addAll(INDUSTRIAL_FORMATS);
    }
}
