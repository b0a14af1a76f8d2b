/*
 * Maps the current CPU temperature from CpuTemperatureMonitor onto three bands set by two config
 * thresholds, and returns a colour or a label for the band. It also routes the user to the right
 * CPU-cooler screen. The thresholds are re-read from config on each call.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.cpucooler.CpuDetailActivity;
import com.bridazo.test.module.cpucooler.CpuScanActivity;

public class CpuTemperature {

    /**
     * Built when the class loads, so HSApplication.p() must already return the application
     * context. The entries are in low, middle, high band order.
     */
    private static final int[] TEMPERATURE_COLORS = new int[] { ThemeUtils.getAccentColor(), ContextCompat.getColor(HSApplication.p(), R.color.kk),
            ContextCompat.getColor(HSApplication.p(), R.color.kj) };

    public static int getHighTemperatureThreshold() {
        return ConfigHelper.getConfigIntDefault(60, new String[] { "Application", "Modules", "CPUCooler", "TemperatureLimit", "MiddleToHigh" });
    }

    public static boolean isTemperatureLow() {
        return CpuTemperatureMonitor.getInstance().getCpuTemperature() < CpuTemperature.getLowTemperatureThreshold();
    }

    public static int getLowTemperatureThreshold() {
        return ConfigHelper.getConfigIntDefault(55, new String[] { "Application", "Modules", "CPUCooler", "TemperatureLimit", "LowToMiddle" });
    }

    /**
     * Bands use strict less-than: with the defaults 55 and 60, 54.9 is low, 57 is middle and
     * exactly 60 is high.
     */
    public static int getTemperatureColor() {
        float temperature = CpuTemperatureMonitor.getInstance().getCpuTemperature();

        return temperature < CpuTemperature.getLowTemperatureThreshold()
                ? TEMPERATURE_COLORS[0]
                : temperature < CpuTemperature.getHighTemperatureThreshold()
                        ? TEMPERATURE_COLORS[1] : TEMPERATURE_COLORS[2];
    }

    /**
     * Uses the same bands as getTemperatureColor, wrapping each band word in the R.string.li
     * format.
     */
    public static String getTemperatureText(Context context) {
        float temperature = CpuTemperatureMonitor.getInstance().getCpuTemperature();

        return temperature < CpuTemperature.getLowTemperatureThreshold() ? context.getString(R.string.li, context.getString(R.string.le))
                : temperature < CpuTemperature.getHighTemperatureThreshold() ? context.getString(R.string.li, context.getString(R.string.lj))
                        : context.getString(R.string.li, context.getString(R.string.lh));
    }

    public static void openCpuCooler(Activity activity) {
        // A clean result still valid in this session shows the done page instead of scanning
        // again.
        if (!CpuCoolerStatus.getInstance().isCoolingNeeded()) {
            DialogHelper.startDonePage(activity, "CpuCooler", activity.getString(R.string.lk), activity.getString(R.string.lc),
                    activity.getString(R.string.lb));
        } else {
            // Skips the scan only when the last scan is under 2 minutes old and found at least one
            // app; otherwise the scan screen starts fresh.
            if (!CpuCoolerStatus.getInstance().isScanExpired() && (CpuCoolerStatus.getInstance().getAppMemoryList().size() > 0)) {
                activity.startActivity(new Intent(activity,
                        CpuDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                activity.startActivity(new Intent(activity,
                        CpuScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }
}
