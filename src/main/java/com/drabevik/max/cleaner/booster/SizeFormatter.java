package com.drabevik.max.cleaner.booster;

/**
 * A byte count formatted as FileSizeFormatter does.
 */
public class SizeFormatter extends FileSizeFormatter {

    public SizeFormatter(long bytes) {
        super(bytes);
    }
}
