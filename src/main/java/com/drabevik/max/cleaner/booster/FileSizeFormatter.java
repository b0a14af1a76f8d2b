package com.drabevik.max.cleaner.booster;

/**
 * A byte count formatted as FormattedSize does, under the field names the screens use: the whole
 * text ("1.43 MB"), the number ("1.43") and the unit ("MB").
 */
public class FileSizeFormatter extends FormattedSize {
    public final String formattedSize;
    public final String sizeText;
    public final String sizeWithUnit;
    public final String formatted;
    public final String text;
    public final String fullText;
    public final String size;
    public final String sizeValue;
    public final String numberString;
    public final String value;
    public final String unit;
    public final String unitString;
    public final String unitText;

    public FileSizeFormatter(long bytes) {
        super(bytes);
        formattedSize = sizeText = sizeWithUnit = formatted = text = fullText = displaySize;
        size = sizeValue = numberString = value = sizeNumber;
        unit = unitString = unitText = sizeUnit;
    }
}
