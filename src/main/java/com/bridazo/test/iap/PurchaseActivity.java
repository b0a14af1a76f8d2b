/*
 * Shows a purchase screen with three product options, of which the first is selected at the start.
 * selectedProduct holds 1001, 1002 or 1003; optionClickListener changes it and calls
 * updateProductSelection, or starts the purchase, or closes the screen. updateProductSelection
 * highlights the chosen layout and sets the title and detail text, and startPurchase maps the same
 * code to an AdConfig2 product. A purchase listener is registered in onCreate and removed in
 * onDestroy, and it closes the screen when a purchase succeeds.
 */
package com.bridazo.test.iap;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;

import org.json.JSONObject;

public class PurchaseActivity extends HSAppCompatActivity {

    /**
     * Holds 1001, 1002 or 1003, for the first, second and third option; both
     * updateProductSelection and startPurchase switch on these values.
     */
    private int selectedProduct;
    private TextView titleView;
    private TextView detailView;
    private View priceNoteView;
    private RelativeLayout firstOptionLayout;
    private RelativeLayout secondOptionLayout;
    private RelativeLayout thirdOptionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.i1);


        TextView aiv = (TextView) findViewById(R.id.amf);
        // Each label left empty in the layout hides its paired view with INVISIBLE, which keeps
        // the view's space so the layout does not shift.
        if (TextUtils.isEmpty(aiv.getText())) {
            findViewById(R.id.amg).setVisibility(View.INVISIBLE);
        }
        TextView pcltv = (TextView) findViewById(R.id.amm);
        if (TextUtils.isEmpty(pcltv.getText())) {
            findViewById(R.id.amn).setVisibility(View.INVISIBLE);
        }
        TextView enptv = (TextView) findViewById(R.id.amj);
        if (TextUtils.isEmpty(enptv.getText())) {
            findViewById(R.id.amk).setVisibility(View.INVISIBLE);
        }

        TextView lopl = (TextView) findViewById(R.id.ap_);
        SpannableString string = new SpannableString(getResources().getString(R.string.a1p));
        // Only the first character of each option label is drawn at 16 dp, and the rest keeps the
        // TextView's own size.
        string.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lopl.setText(string);
        TextView lolif = (TextView) findViewById(R.id.apb);
        SpannableString y = new SpannableString(getResources().getString(R.string.a1r));
        y.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lolif.setText(y);
        TextView lohe = (TextView) findViewById(R.id.apa);
        SpannableString sp = new SpannableString(getResources().getString(R.string.a1q));
        sp.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lohe.setText(sp);

        // Split the text at its first space over two lines
        String agtt = getResources().getString(R.string.a1o);
        TextView agttfl = (TextView) findViewById(R.id.ap9);
        // The text is split around its first space, so for "Go Premium Now" the first line is "Go"
        // and the second line is "Premium Now".
        String agttfls = agtt.substring(0, agtt.indexOf(" "));
        agttfl.setText(agttfls);
        TextView agttsl = (TextView) findViewById(R.id.ap8);
        String agttsls = agtt.substring(agtt.indexOf(" ") + 1);
        agttsl.setText(agttsls);


        TextView ssv = (TextView) findViewById(R.id.y6);
        // These views use GONE instead, so an empty label also removes the space of its paired
        // view.
        if (TextUtils.isEmpty(ssv.getText())) {
            findViewById(R.id.y7).setVisibility(View.GONE);
        }
        TextView elbtv = (TextView) findViewById(R.id.y9);
        if (TextUtils.isEmpty(elbtv.getText())) {
            findViewById(R.id.y_).setVisibility(View.GONE);
        }
        TextView ocbav = (TextView) findViewById(R.id.y8);
        if (TextUtils.isEmpty(ocbav.getText())) {
            findViewById(R.id.y5).setVisibility(View.GONE);
        }

        titleView = (TextView) findViewById(R.id.apc);
        detailView = (TextView) findViewById(R.id.amp);
        priceNoteView = findViewById(R.id.ami);

        firstOptionLayout = (RelativeLayout) findViewById(R.id.t5);
        secondOptionLayout = (RelativeLayout) findViewById(R.id.t7);
        thirdOptionLayout = (RelativeLayout) findViewById(R.id.t6);


        findViewById(R.id.sd).setOnClickListener(optionClickListener);
        findViewById(R.id.mc).setOnClickListener(optionClickListener);
        // One listener serves all five clickable views and tells them apart by view id.
        firstOptionLayout.setOnClickListener(optionClickListener);
        secondOptionLayout.setOnClickListener(optionClickListener);
        thirdOptionLayout.setOnClickListener(optionClickListener);

        // The first option is selected by default, and updateProductSelection is called at once so
        // the highlight and texts match it before any click.
        selectedProduct = 1001;
        updateProductSelection();

        AdConfig2.getInstance().addListener(purchaseListener);
        AutopilotLogger.logTopicEvent("topic-1528891039920-324", "lr_premiunpage_viewed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdConfig2.getInstance().removeListener(purchaseListener);
    }


    private void startPurchase() {
        // The Play Store package is registered with AppLockProvider before the purchase request is
        // made.
        AppLockProvider.addIgnoredPackage("com.android.vending");
        // A value outside 1001 to 1003 starts no purchase, but the click is still logged below.
        switch (selectedProduct) {
            case 1001:
                AdConfig2.getInstance().purchase(AdConfig2.FIRST_OPTION_PRODUCT);
                break;
            case 1002:
                AdConfig2.getInstance().purchase(AdConfig2.SECOND_OPTION_PRODUCT);
                break;
            case 1003:
                AdConfig2.getInstance().purchase(AdConfig2.THIRD_OPTION_PRODUCT);
                break;
        }

        AnalyticsLogger.logEvent("RemoveAds_Remove_Clicked");
    }

    private void updateProductSelection() {
        Drawable dw = getResources().getDrawable(R.drawable.ta);
        Drawable nodw = getResources().getDrawable(R.drawable.t_);
        // Exactly one layout gets the selected background, and the other two get the unselected
        // one.
        firstOptionLayout.setBackgroundDrawable(selectedProduct == 1001 ? dw : nodw);
        secondOptionLayout.setBackgroundDrawable(selectedProduct == 1002 ? dw : nodw);
        thirdOptionLayout.setBackgroundDrawable(selectedProduct == 1003 ? dw : nodw);

        switch (selectedProduct) {
            case 1001:
                titleView.setText(getResources().getString(R.string.a1p));
                detailView.setText(getResources().getString(R.string.a0_));
                detailView.setVisibility(View.VISIBLE);
                priceNoteView.setVisibility(View.VISIBLE);
                break;
            case 1002:
                titleView.setText(getResources().getString(R.string.a1r));
                detailView.setText(getResources().getString(R.string.a0b));
                detailView.setVisibility(View.VISIBLE);
                priceNoteView.setVisibility(View.VISIBLE);
                break;
            case 1003:
                titleView.setText(getResources().getString(R.string.a1q));
                // For the third option, the detail and the price note are hidden with INVISIBLE,
                // keeping their space; the detail text is still set, so it is current if those
                // views are shown again.
                detailView.setVisibility(View.INVISIBLE);
                priceNoteView.setVisibility(View.INVISIBLE);
                detailView.setText(getResources().getString(R.string.a0a));
                break;
        }
    }

    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.t5:
                    selectedProduct = 1001;
                    PurchaseActivity.this.updateProductSelection();
                    break;
                case R.id.t7:
                    selectedProduct = 1002;
                    PurchaseActivity.this.updateProductSelection();
                    break;
                case R.id.t6:
                    selectedProduct = 1003;
                    PurchaseActivity.this.updateProductSelection();
                    break;

                // Only this button starts the purchase; clicking an option only changes the
                // selection.
                case R.id.mc:
                    AutopilotLogger.logTopicEvent("topic-1528891039920-324", "lr_premiunpage_btnclicked");
                    PurchaseActivity.this.startPurchase();
                    break;
                case R.id.sd:
                    PurchaseActivity.this.finish();
                    break;

            }
        }
    };

    /**
     * A successful purchase logs the payment and closes this screen; other purchase events use the
     * default behaviour of SimplePurchaseListener.
     */
    private AdConfig2.PurchaseListener purchaseListener = new AdConfig2.SimplePurchaseListener() {
        @Override
        public void onPurchaseSucceeded(String billingOrderId, JSONObject purchaseJson) {
            super.onPurchaseSucceeded(billingOrderId, purchaseJson);
            AutopilotLogger.logTopicEvent("topic-1528891039920-324", "payment_success");
            PurchaseActivity.this.finish();
        }
    };

}
