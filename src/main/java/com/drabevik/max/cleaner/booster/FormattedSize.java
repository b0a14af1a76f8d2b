/*
 * Turns a byte count into a short display string. The value is divided by 1024 while it stays
 * above 900, up to five times, and each step picks the next unit string resource. The number is
 * then printed with fewer decimals as it grows.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.OptimizerApplication;

public class FormattedSize {
    public FormattedSize(long bytes) {
        float value = bytes;
        int unitId = R.string.fa;
        // Units switch above 900 rather than 1024 to keep numbers at three digits or fewer; e.g.
        // 950 bytes becomes 950/1024 = 0.93 of the next unit.
        float step = 900f;
        if (value > step) {
            unitId = R.string.ve;
            value /= 1024;
        }
        if (value > step) {
            unitId = R.string.wh;
            value /= 1024;
        }
        if (value > step) {
            unitId = R.string.rq;
            value /= 1024;
        }
        if (value > step) {
            unitId = R.string.aga;
            value /= 1024;
        }
        if (value > step) {
            unitId = R.string.a0p;
            value /= 1024;
        }
        this.sizeNumber = "0";
        // Two decimals below 10, one below 100, otherwise truncated to an integer; e.g. 12.34
        // gives "12.3" and 345.6 gives "345".
        if (value < 10) {
            this.sizeNumber = String.format("%.2f", (float)value);
        } else if (value < 100) {
            this.sizeNumber = String.format("%.1f", (float)value);
        } else {
            this.sizeNumber = String.valueOf(((Float)((float)value)).intValue());
        }
        this.sizeUnit = OptimizerApplication.p().getString(unitId);
        this.displaySize = sizeNumber + " " + sizeUnit;
    }

    public String displaySize;
    public String sizeNumber;
    public String sizeUnit;
}
