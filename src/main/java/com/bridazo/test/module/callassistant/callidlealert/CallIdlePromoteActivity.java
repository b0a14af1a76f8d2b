/*
 * Full-screen prompt that asks for the phone and contact permissions the call assistant needs and
 * switches that feature on. onCreate binds the views and starts the flashing button, then
 * refreshContent fills the texts, wires the button and records one more showing; onNewIntent
 * repeats refreshContent. The button turns the feature on at once if permission is already held.
 * Otherwise it asks the system for the permissions, or, once both request markers are set and no
 * rationale is due, sends the user to the app's details page in Settings. The permission result
 * finishes the screen in every case, the back key is ignored, and onStop also finishes it.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.ActivityHelper;
import com.drabevik.max.cleaner.booster.CallIdlePromoteHelper;
import com.drabevik.max.cleaner.booster.PermissionCompat;
import com.drabevik.max.cleaner.booster.PermissionHintTipManager;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;

/**
 * 在呼叫时同步必留电话，提示开启呼叫助手权限的弹窗界面
 */
public class CallIdlePromoteActivity extends ExternalAppCompatActivity {

    // On API 28+ also those that blocking needs: ending a call, and the ringing number.
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= 28
            ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG}
            : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE};

    private FlashButton flashBtn;
    private ImageView banner;
    private ImageView iconView;
    private TextView text;
    private TextView title;

    /**
     * Runs on create and on every new intent, so each call rewires the button and records another
     * show time and count.
     */
    private void refreshContent() {
        iconView.setVisibility(View.VISIBLE);

        StringBuilder builder = new StringBuilder();
        // The extra hint line is placed first, followed by a newline, only when
        // ActivityHelper.isShowExtraHint is true.
        if (ActivityHelper.isShowExtraHint()) {
            builder.append(getResources().getString(R.string.fk)).append("\n");
        }

        String message = builder.append(getResources().getString(R.string.fh)).toString();
        text.setText(message);

        title.setText(R.string.fl);

        // The two-line deadline text is set only on Marshmallow and later, where runtime
        // permissions exist. Older versions keep the layout's text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String deadlineMessage = this.getString(R.string.aq8) + "\n" + this.getString(R.string.jf);
            ((TextView) findViewById(R.id.bhc)).setText(deadlineMessage);
        }

        VectorDrawableCompat vd = VectorDrawableCompat.create(getResources(), R.drawable.ec, null);
        banner.setImageDrawable(vd);

        flashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("CallAss_Spread_Button_Clicked", new String[]{"SceneType", "Call", "AlertType", "Syn",
                        "osversion", String.valueOf(Build.VERSION.SDK_INT)});

                // If permission is already granted there is nothing to request, so the feature is
                // switched on and the prompt closes.
                if (ActivityHelper.isCallPermissionGranted()) {
                    Toast.makeText(getApplicationContext(), R.string.fc, Toast.LENGTH_SHORT).show();

                    SettingProvider.setCallAssistantSwitch(CallIdlePromoteActivity.this, true);
                    finish();

                } else {

                    // Checks three of the requested permissions. A true result means one of them
                    // was denied before but can still be asked for through the system dialog.
                    boolean shouldRationale = PermissionCompat.shouldShowRequestPermissionRationale(CallIdlePromoteActivity.this, Manifest.permission.READ_PHONE_STATE)
                            || PermissionCompat.shouldShowRequestPermissionRationale(CallIdlePromoteActivity.this, Manifest.permission.READ_CONTACTS)
                            || PermissionCompat.shouldShowRequestPermissionRationale(CallIdlePromoteActivity.this, Manifest.permission.CALL_PHONE);

                    Logger.debug("CallIdlePromoteActivity", "shouldRationale " + shouldRationale);
                    Logger.debug("CallIdlePromoteActivity", "!hasRequest " + !(PermissionUtils.wasPermissionRequested(1006) && PermissionUtils.wasPermissionRequested(1007)));

                    // A rationale is due, so the system dialog can still appear. Both markers are
                    // set so that later clicks take the branches below.
                    if (shouldRationale) {
                        PermissionCompat.requestPermissions(CallIdlePromoteActivity.this, PERMISSIONS, 1);
                        PermissionUtils.markPermissionRequested(1006);
                        PermissionUtils.markPermissionRequested(1007);
                    } else if (PermissionUtils.wasPermissionRequested(1006) && PermissionUtils.wasPermissionRequested(1007)) {
                        AppLockProvider.addIgnoredPackage("com.android.settings");
                        PermissionHintTipManager.getInstance().showPermissionToast(CallIdlePromoteActivity.this, 1006);

                        Intent i = new Intent();
                        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        i.setData(Uri.fromParts("package", CallIdlePromoteActivity.this.getPackageName(), null));
                        startActivity(i);

                        finish();
                    } else {
                        // RequestPermission.
                        PermissionCompat.requestPermissions(CallIdlePromoteActivity.this, PERMISSIONS, 1);

                        PermissionUtils.markPermissionRequested(1006);
                        PermissionUtils.markPermissionRequested(1007);
                    }
                }
            }
        });

        // Counted on every refresh, including when a new intent arrives while the prompt is
        // already shown.
        CallIdlePromoteHelper.recordShowTime();
        CallIdlePromoteHelper.incrementPromoteCount();

        Analytics.logEvent("CallAss_Spread_Viewed", new String[]{"SceneType", "Call", "AlertType", "Syn",
                "osversion", String.valueOf(Build.VERSION.SDK_INT)});


        // Fades in the refreshed content. onPause applies the same fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void setUpTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTransparent(this);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.e7;
    }

    /**
     * Left empty so the back key cannot dismiss the prompt. The close view, a permission result or
     * onStop end it instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ev);
        setUpTransparentStatusBar();
        banner = (ImageView) findViewById(R.id.atg);
        text = (TextView) findViewById(R.id.a2m);
        title = (TextView) findViewById(R.id.b0o);
        flashBtn = (FlashButton) findViewById(R.id.alr);
        // A repeat count of 10 is set before the flash starts. onDestroy stops it.
        flashBtn.setRepeatCount(10);
        flashBtn.startFlash();
        iconView = (ImageView) findViewById(R.id.sg);
        // The SRC_ATOP filter keeps the vector's shape but paints it in one color. If the vector
        // cannot be created, the layout's image stays.
        Drawable iconDrawable = VectorDrawableCompat.create(getResources(), R.drawable.qb, null);
        if (iconDrawable != null) {
            iconDrawable.setColorFilter(ColorHelper.getColor(this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
            iconView.setImageDrawable(iconDrawable);
        }
        findViewById(R.id.sh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshContent();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, while the button is still attached.
        flashBtn.stopFlash();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        refreshContent();

    }

    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the only one this screen sends. Success is judged by
            // isCallPermissionGranted rather than grantResults. On success, a broadcast limited to
            // this app's package announces the grant before the feature is switched on.
            case 1:
                if (ActivityHelper.isCallPermissionGranted()) {
                    Toast.makeText(getApplicationContext(), R.string.fc, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("CALL_PERMISSION_RECEIVER_ACTION");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    SettingProvider.setCallAssistantSwitch(CallIdlePromoteActivity.this, true);
                    finish();
                } else {
                    finish();
                }
                break;

            // Any other request code just closes the screen.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here ends the prompt whenever it is no longer visible, so a later call shows a
        // fresh one.
        finish();
    }
}
