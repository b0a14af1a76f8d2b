/*
 * Builds the battery card view for a placement and handles its button. createView logs a view
 * event and stores the current time under the key BatteryContentCreator.isValid reads for its
 * display interval. It then inflates a card whose body shows the battery temperature in the user's
 * chosen unit. A button click logs a click, registers a BatteryDynamicContent, notifies observers
 * of the placement Uri and passes "Battery" to the ad click callback.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Color;
import android.net.Uri;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryDynamicContent;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

public class BatteryPlacementContent implements ContentCard {
    /**
     * Holds the placement name given by BatteryContentCreator.createContent; it is parsed as a Uri
     * only when the button is clicked.
     */
    private String contentUri;

    public BatteryPlacementContent(String contentUri) {
        this.contentUri = contentUri;
    }

    @Override
    public View createView(final AdClickCallback adClickCallback) {
        Analytics.logEvent("Content_Viewed", new String[]{
                "Placement_Content", "SmartLock_Battery"
        });
        // Written before inflating, so the display interval starts as soon as a view is requested,
        // whether or not it is later shown.
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_battery_content").putLong("PREF_KEY_BATTERY_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
        return buildCardView(adClickCallback);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void release() {

    }

    @Override
    public String getName() {
        return "Battery";
    }

    private View buildCardView(final AdClickCallback adClickCallback) {
        return inflateCardView(adClickCallback);
    }

    private View inflateCardView(final AdClickCallback adClickCallback) {
        View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.nc, null);
        ImageView icon = (ImageView) view.findViewById(R.id.to);
        icon.setImageDrawable(VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.a1a, null));
        TextView bodyTextView = (TextView) view.findViewById(R.id.tv);
        bodyTextView.setText(buildTemperatureText());
        TextView title = (TextView) view.findViewById(R.id.tq);
        title.setText(HSApplication.p().getString(R.string.d_));
        Button actionButton = (Button) view.findViewById(R.id.tm);
        actionButton.setText(HSApplication.p().getString(R.string.l2));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryPlacementContent.this.onActionClicked(adClickCallback);
            }
        });
        return view;
    }

    private void onActionClicked(AdClickCallback adClickCallback) {
        Analytics.logEvent("Content_Clicked", new String[]{
                "Placement_Content", "SmartLock_Battery"
        });
        UserPresentPlacementProvider.registerDynamicContent(new BatteryDynamicContent(2));
        // A null observer argument means no observer is excluded from this change notification.
        HSApplication.p().getContentResolver().notifyChange(Uri.parse(contentUri), null);
        adClickCallback.onContentClicked("Battery");
    }

    private SpannableString buildTemperatureText() {
        // The cast truncates, so 37.8 becomes 37. A negative reading is shown as 40, matching the
        // fallback in BatteryContentCreator.isValid.
        int temperature = (int) BatteryInfoProvider.getInstance().getBatteryTemperature();
        if (temperature < 0) {
            temperature = 40;
        }
        String temperatureString;
        if (SettingProvider.isCelsiusTemperatureUnit(HSApplication.p())) {
            temperatureString = String.valueOf(temperature) + HSApplication.p().getString(R.string.ag9);
        } else {
            // Converts the truncated Celsius value and truncates again: 37 gives 98.6, shown as
            // 98, and 40 gives 104.
            float fahrenheitTemp = toFahrenheit(temperature);
            temperatureString = String.valueOf((int) fahrenheitTemp) + HSApplication.p().getString(R.string.ag_);
        }

        SpannableString spannableString = new SpannableString(temperatureString);
        ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f44336"));
        // The red span covers the whole text, number and unit suffix; INCLUSIVE_EXCLUSIVE would
        // also color text inserted at the start.
        spannableString.setSpan(redForegroundColorSpan, 0, temperatureString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private float toFahrenheit(float celsiusTemp) {
        return celsiusTemp * 1.8F + 32F;
    }
}
